package com.draletro.paper.android.telemetry;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * An id for this install, made once and kept in preferences, so the feedback server can tell one
 * device's reports together.
 */
public final class DeviceIdentifier {
    private static DeviceIdentifier instance;
    @NonNull
    public final String id;

    private DeviceIdentifier(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public static synchronized DeviceIdentifier get(@NonNull Context context) {
        if (instance == null) {
            SharedPreferences prefs = context.getSharedPreferences("ew_device", Context.MODE_PRIVATE);
            String id = prefs.getString("identifier", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("identifier", id).apply();
            }
            instance = new DeviceIdentifier(id);
        }
        return instance;
    }
}

/*
 * Keeps one identifier object per process, created lazily: the first call starts the SDK and reads
 * its manager's id, and every later call returns that same object, whatever context it passes.
 */
package com.draletro.paper.android.telemetry;

import android.content.Context;

import androidx.annotation.NonNull;

import sdk.core.SdkCore;

/**
 * The id of this install, so the feedback server can tell one device's reports together: the
 * SDK's user id, made on the first start and kept.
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
            SdkCore.init(context.getApplicationContext());
            instance = new DeviceIdentifier(SdkCore.getManager().getUuid());
        }
        return instance;
    }
}

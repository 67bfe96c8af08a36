// Stand-in for Firebase Analytics: keeps the events and user properties it is given in memory, in
// order, so a run or a test can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public static final List<Map.Entry<String, Bundle>> events = new ArrayList<>();
    public static final Map<String, String> userProperties = new HashMap<>();
    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new AbstractMap.SimpleEntry<>(name, params));
    }

    /**
     * A null value is stored under its name here, unlike Firebase, which removes the property.
     */
    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}

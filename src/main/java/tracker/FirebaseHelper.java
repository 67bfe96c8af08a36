/*
 * Sends events and user properties to Firebase Analytics through its per-process instance.
 */
package tracker;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics behind EventManager.
 */
public class FirebaseHelper {

    public static void logEvent(Context context, String eventName, Bundle params) {
        // getInstance is looked up on each call, so callers need only a context.
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
    }

    public static void setUserProperty(Context context, String name, String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
    }
}

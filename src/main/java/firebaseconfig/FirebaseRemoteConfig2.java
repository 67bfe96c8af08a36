/*
 * Static wrappers over the Firebase Remote Config singleton. fetchConfig sets the fetch interval,
 * then fetches and activates and reports the outcome to ConfigManager's listener, and getString
 * reads the active value.
 */
package firebaseconfig;

import androidx.annotation.NonNull;

import com.draletro.paper.lib.config.ConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Firebase Remote Config for ConfigManager: fetch and activate, then tell the listener whether new
 * values were activated.
 */
public class FirebaseRemoteConfig2 {

    /**
     * Debug fetches every time; otherwise Firebase keeps fetched values for an hour.
     */
    public static void fetchConfig(boolean debug, @NonNull ConfigManager.ConfigChangeListener listener) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(debug ? 0L : 3600L)
                .build());
        // Reports false both when the task fails and when it succeeds with a false result, meaning
        // nothing new was activated.
        config.fetchAndActivate().addOnCompleteListener(task ->
                listener.notifyChanged(task.isSuccessful() && Boolean.TRUE.equals(task.getResult())));
    }

    /**
     * "" when Firebase has no value for the key.
     */
    @NonNull
    public static String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }
}

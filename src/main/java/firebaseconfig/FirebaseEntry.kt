/*
 * Maps a Firebase value into a ConfigEntry at construction, for example VALUE_SOURCE_STATIC falls
 * to the else branch. The source is fixed at that point, although ConfigEntry lets it be
 * relabelled later.
 */
package firebaseconfig

import com.draletro.paper.remote_config.EwAnalyticsSDK.ValueSource
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import configvalue.ConfigEntry

/**
 * A Firebase value: a fetched value is REMOTE, an app default LOCAL, and no value STATIC.
 */
class FirebaseEntry(value: FirebaseRemoteConfigValue) : ConfigEntry(
    when (value.source) {
        FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> ValueSource.REMOTE
        FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT -> ValueSource.LOCAL
        else -> ValueSource.STATIC
    },
    value.asString()
)

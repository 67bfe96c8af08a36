/*
 * Wraps Firebase Remote Config's value for the key in a FirebaseEntry and never returns null.
 * Blank values are filtered later by DefaultDataManager.
 */
package com.draletro.paper.config.platform

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import configvalue.ConfigEntry
import firebaseconfig.FirebaseEntry

class FirebasePlatform : CachedPlatform() {
    override fun fetchRemote(key: String): ConfigEntry? {
        return FirebaseEntry(
            FirebaseRemoteConfig.getInstance().getValue(key)
        )
    }
}

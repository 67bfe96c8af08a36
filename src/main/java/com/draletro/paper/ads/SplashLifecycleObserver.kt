/*
 * Shows the splash ad when its lifecycle owner resumes after having been stopped.
 */
package com.draletro.paper.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class SplashLifecycleObserver: LifecycleEventObserver {

    private var wasInBackground = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                wasInBackground = true
            }
            Lifecycle.Event.ON_RESUME -> {
                if (wasInBackground) {
                    Ads.showSplash()
                }
                // Cleared on every resume, so only the first resume after a stop shows the splash,
                // and the very first resume never does.
                wasInBackground = false
            }
            else -> {}
        }
    }
}

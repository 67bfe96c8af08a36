/*
 * Shows the hot interstitial when the observed lifecycle resumes after having been stopped, and
 * pauses it on the first stop.
 */
package com.draletro.paper.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class HotSplashLifecycleObserver: LifecycleEventObserver {
    private var wasStopped = false
    private var stopHandled = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // A resume without an earlier stop, such as the first resume, shows nothing.
                if (wasStopped) {
                    Ads.showHotInterstitial()
                }
                wasStopped = false
            }
            Lifecycle.Event.ON_STOP -> {
                wasStopped = true
                // stopHandled is never reset, so pauseHotInterstitial runs only on the first
                // ON_STOP this observer sees.
                if (!stopHandled) {
                    stopHandled = true
                    Ads.pauseHotInterstitial()
                }
            }
            else -> {}
        }
    }
}

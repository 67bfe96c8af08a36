/*
 * Sends a "hot_launch" counting event when the observed lifecycle starts again at least 3 seconds
 * after it stopped.
 */
package com.draletro.paper.ads

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.draletro.paper.sdkx.EventEndPoint
import com.draletro.paper.sdkx.sdkX

class LifecycleObserver: LifecycleEventObserver {
    private var backgroundTimeMillis = Long.MAX_VALUE

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // While no stop is recorded, backgroundTimeMillis is Long.MAX_VALUE, so the
                // difference is negative and no event is sent. With a stop at 10000 ms and a start
                // at 14000 ms, the gap is 4000 and the event fires; resetting the timestamp keeps
                // a later start without a stop from firing again.
                if (SystemClock.elapsedRealtime() - backgroundTimeMillis >= 3000L) {
                    backgroundTimeMillis = Long.MAX_VALUE
                    sdkX.trackEvent(EventEndPoint.YF, "counting", mapOf("target_key" to "hot_launch"))
                }
            }
            Lifecycle.Event.ON_STOP -> {
                backgroundTimeMillis = SystemClock.elapsedRealtime()
            }
            else -> {}
        }
    }
}

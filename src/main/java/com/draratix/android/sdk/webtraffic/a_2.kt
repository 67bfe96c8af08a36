package com.draratix.android.sdk.webtraffic

import android.os.SystemClock

/**
 * Singleton providing the elapsed realtime counter when called.
 * It is a Function0<Long>.
 */
object a_2 : () -> Long {
    /**
     * Elapsed realtime keeps counting in deep sleep and ignores wall-clock changes.
     */
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}

/*
 * HandlerThread whose Handler is created by a() after start(). Tasks posted before a() runs are
 * dropped, since the handler is still null.
 */
package com.ironsource.environment.e

import android.os.Handler
import android.os.HandlerThread

/**
 * A [HandlerThread] with a pre-made [Handler]
 */

class b_2(name: String) : HandlerThread(name) {

    private var a: Handler? = null

    fun a() {
        a = Handler(looper)
    }

    fun a(task: Runnable, delayMillis: Long) {
        a?.postDelayed(task, delayMillis)
    }
}

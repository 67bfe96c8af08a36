/*
 * a(action, delay) and b(action) post to the main-thread handler. b(action, delay) and c(action)
 * post to a background b_2 thread that is started and prepared at load. a(action) removes pending
 * main-thread posts only.
 */
package com.ironsource.environment.e

import android.os.Handler
import android.os.Looper

/**
 * Background executor
 *
 */
object c_2 {

    private val b = Handler(Looper.getMainLooper())
    private val c = b_2("background").also { it.start(); it.a() }

    @JvmStatic
    fun a(action: Runnable) {
        b.removeCallbacks(action)
    }

    @JvmStatic
    fun a(action: Runnable, delay: Long) {
        b.postDelayed(action, delay)
    }

    @JvmStatic
    fun b(action: Runnable, delay: Long) {
        c.a(action, delay)
    }

    fun b(action: Runnable) {
        a(action, 0)
    }

    fun c(action: Runnable) {
        b(action, 0)
    }
}

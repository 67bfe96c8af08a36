package com.ironsource.environment.e

import android.os.Handler
import android.os.Looper

/**
 * Main Thread handler, background thread and callback thread
 * Structured to maintain a Main, Background and a callback thread with apis to post a runnable task to be executed
 */
object a_2 {

    private val b = Handler(Looper.getMainLooper())
    /**
     * Each thread is started before its handler is created, because a HandlerThread's looper
     * exists only once the thread runs.
     */
    private val c = b_2("isadplayer-background").also { it.start(); it.a() }
    private val d = b_2("isadplayer-publisher-callbacks").also { it.start(); it.a() }

    /**
     * @return the Looper of the background thread
     */
    @JvmStatic
    fun a(): Looper = c.looper

    /**
     * runs a runnable on the app's main thread
     *
     * @param action the runnable you want to run
     */
    fun a(action: Runnable) {
        // A zero delay still queues the task, so it never runs inline, even when called from the
        // main thread.
        b.postDelayed(action, 0)
    }

    /**
     * runs a runnable on the app's background thread (non UI)
     *
     * @param action the runnable you want to run
     */
    fun b(action: Runnable) {
        c.a(action, 0)
    }

    /**
     * runs a runnable on the app's publisher callbacks thread
     *
     * @param action the runnable you want to run
     */
    fun c(action: Runnable) {
        d.a(action, 0)
    }
}

/*
 * Base for ad wrappers: validates the ad unit ID at construction and holds a main-looper Handler
 * and a one-shot result callback.
 */
package com.draletro.paper.ads

import android.app.Activity
import android.os.Handler
import com.draletro.paper.sdkx.AdListener
import com.draletro.paper.sdkx.AdResult

abstract class AbstractAd(private val activity: Activity, private val adUnitId: String, private val listener: AdListener) {
    protected var callback: ((AdResult) -> Unit)? = null
    protected val initialRetryCount = 2
    protected val maxRetryCount = 7
    protected val handler = Handler(activity.mainLooper)

    abstract fun show(onResult: ((AdResult) -> Unit)? = null)

    init {
        checkAdUnitId(adUnitId)
    }
    /**
     * Clearing after invoking makes each callback fire at most once.
     */
    fun dispatchResult(result: AdResult) {
        callback?.invoke(result)
        callback = null
    }
}

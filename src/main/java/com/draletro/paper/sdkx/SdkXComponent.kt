/*
 * Defines the contract between the app and whatever SDK layer is injected into sdkX. Every member
 * but launchFlow has a default that lets the app carry on as if no SDK were present: exit calls
 * back at once, the gate checks answer true, the getters answer empty strings and hasAdCard
 * answers false.
 */
package com.draletro.paper.sdkx

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * The SDK services the app reaches through sdkX. Only launchFlow must be implemented; the rest
 * default to no gate (no real-name, school-age or play-time checks), no events and no ad card.
 */
interface SdkXComponent {
    /**
     * The only abstract member. No default exists here, so an implementation must invoke callback
     * itself.
     */
    fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>?,
        callback: (LaunchAction, Boolean) -> Unit
    )

    fun exit(activity: Activity, callback: () -> Unit) {
        callback()
    }

    /**
     * The default never calls callback, so a caller waiting on it would wait forever unless the
     * method is overridden.
     */
    fun showRealNameAuthDialog(activity: Activity, callback: (Boolean, Boolean) -> Unit) {}

    /**
     * The default returns true and never calls callback.
     */
    fun checkGameTime(ctx: Context, callback: () -> Unit): Boolean = true

    fun isGameTime(): Boolean = true

    fun showSchoolAgeDialog(activity: Activity, reportId: Int, callback: () -> Unit) {}

    fun showPrivatePolicy(activity: Activity) {}

    fun showTerms(activity: Activity) {}

    fun checkNetworkAvailable(activity: Activity): Boolean = true

    fun trackEvent(endPoint: EventEndPoint, key: String, eventParams: Map<String, Any?>?) {}

    fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {}

    fun getOnlineParam(key: String): String = ""

    fun getChannel(): String = ""

    fun verifyPurchase(purchase: Purchase) {}

    fun hasAdCard(): Boolean = false

    fun showAdCard(eventParams: Map<String, Any?>) {}

    fun showFeedback() {}
}

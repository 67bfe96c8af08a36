/*
 * Forwards each activity pause and resume to Adjust.onPause and Adjust.onResume.
 */
package com.draletro.paper.ads

import android.app.Activity
import com.adjust.sdk.Adjust

internal class AdjustActivityCallbacks: ActivityCallbacksAdapter() {

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }
}

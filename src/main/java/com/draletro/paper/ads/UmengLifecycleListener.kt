/*
 * Forwards each activity resume and pause to Umeng's MobclickAgent, which uses these paired calls
 * for session statistics.
 */
package com.draletro.paper.ads

import android.app.Activity
import com.umeng.analytics.MobclickAgent

class UmengLifecycleListener : ActivityCallbacksAdapter() {
    override fun onActivityResumed(activity: Activity) {
        MobclickAgent.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        MobclickAgent.onPause(activity)
    }

}

/*
 * Tracks activity lifecycle events that callers report through onCreate, onResume, onPause, onStop
 * and onDestroy. It keeps a stack of live activities, the activity created or resumed last, and a
 * resumed counter. The counter drives the foreground check. onStop uses that check to detect the
 * app going to background, then removes what-0 messages from the main handler and clears
 * ActivityCache. onDestroy untracks an activity and removes the same messages once the stack is
 * empty. All state is held in plain fields with no locking.
 */
package activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.draletro.paper.lib.log.EyewindLog
import java.util.Stack

@SuppressLint("StaticFieldLeak")
object ActivityManager2 {
    //主线程Handler
    @JvmStatic
    val mainHandler = Handler(Looper.getMainLooper())

    //当前界面
    private var currentActivity: Activity? = null
    private val activityStack = Stack<Activity>()

    /** The activity resumed last (or created last), null before any. */
    @JvmStatic
    fun getCurrentActivity(): Activity? = currentActivity

    /**
     * 是否在前台
     */
    @JvmStatic
    fun isForeground(): Boolean {
        return resumedCount > 0
    }

    @JvmStatic
    fun getHomeActivity(): Activity? {
        if (activityStack.isEmpty()) {
            EyewindLog.logLibError("ActivityManager", "getHomeActivity:null")
            return null
        }
        // last() is the most recently pushed entry. If that entry is finishing or destroyed, it is
        // dropped and null is returned, with no fallback to earlier entries.
        val activity = activityStack.last()
        if (activity.isFinishing || activity.isDestroyed) {
            activityStack.remove(activity)
            EyewindLog.logLibError("ActivityManager", "getHomeActivity:isDestroyed")
            return null
        }
        return activity
    }

    /**
     * onResume adds one and onPause subtracts one; isForeground treats any count above zero as
     * foreground.
     */
    private var resumedCount = 0

    /**
     * Activity的类名及hashCode
     */
    private fun getActivityName(activity: Activity): String {
        return "${activity::class.java.simpleName}(${activity.hashCode()})"
    }

    @JvmStatic
    fun onCreate(activity: Activity) {
        EyewindLog.logLibInfo("ActivityManager", "onCreate:" + getActivityName(activity))
        currentActivity = activity
        activityStack.push(activity)
        if (activityStack.size > 1) {
            val homeActivity = activityStack.last()
            if (homeActivity.isFinishing || homeActivity.isDestroyed) {
                onDestroy(homeActivity)
            }
        }
    }

    @JvmStatic
    fun onDestroy(activity: Activity) {
        // Unknown or already removed activities are ignored, so an onStop for a finishing activity
        // followed by its real destroy logs and removes it only once.
        if (activityStack.contains(activity)) {
            EyewindLog.logLibInfo("ActivityManager", "onDestroy:" + getActivityName(activity))
            activityStack.remove(activity)
            if (activityStack.isEmpty()) {
                EyewindLog.logLibInfo("ActivityManager", "exit")
                mainHandler.removeMessages(0)
            }
        }
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        EyewindLog.logLibInfo("ActivityManager", "onPause:" + getActivityName(activity))
        --resumedCount
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        EyewindLog.logLibInfo("ActivityManager", "onResume:" + getActivityName(activity))
        currentActivity = activity
        ++resumedCount
    }

    @JvmStatic
    fun onStop(activity: Activity) {
        EyewindLog.logLibInfo(
            "ActivityManager",
            "onStop:" + getActivityName(activity) + "===isFinishing:" + activity.isFinishing
        )
        if (activity.isFinishing) {
            onDestroy(activity)
        } else if (!isForeground()) {
            EyewindLog.logLibInfo("ActivityManager", "to background!")
            mainHandler.removeMessages(0)
            ActivityCache.clear()
        }
    }

}

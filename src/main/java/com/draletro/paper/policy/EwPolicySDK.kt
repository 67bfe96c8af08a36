/*
 * Gates use behind a stored privacy-policy acceptance flag and a minors' time window in GMT+8,
 * where a minor is inside the window only from 20:00 to 20:59 on Friday, Saturday, Sunday or a
 * holiday. PolicyInitializer.start loads the stored acceptance state and auth mode and starts a
 * background time and holiday fetch. When deferred is set, start also arms scheduleHealthTip and
 * an activity tracker. scheduleHealthTip posts main-thread notices at 20:00:01 and 21:00:01 that
 * fire the registered listeners. The initializer's listener then calls showPolicyIfNeeded on the
 * last resumed app activity, or marks the call pending until one resumes.
 */
package com.draletro.paper.policy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import callback.ConfirmListener
import callback.PolicyChangeListener
import com.draletro.paper.policy.dialog.HealthTipsDialog
import com.draletro.paper.policy.dialog.NetworkErrorDialog
import com.draletro.paper.policy.dialog.PrivatePolicyDialog
import com.draletro.paper.policy.util.AuthStateHolder
import com.draletro.paper.policy.util.BootTimeClock
import com.draletro.paper.policy.util.DebugFlags
import com.draletro.paper.policy.util.HolidayCalendar
import com.draletro.paper.policy.util.IdCardUtils
import com.draletro.paper.policy.util.ListenerRegistry
import com.draletro.paper.policy.util.NetworkHelper
import com.draletro.paper.policy.util.PolicyPrefs
import content.PolicyContentConfig
import prefs.SpFlagState
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object EwPolicySDK {
    /**
     * The area whose dialogs and pages show when a builder names none: 1 is mainland China, any
     * other value the Google Play area, where this app is published.
     */
    const val PUBLISH_AREA = 2

    @JvmStatic
    fun getPublishArea() = PUBLISH_AREA

    @JvmStatic
    fun getCurrentTime() : Long {
        // Every time check in this object reads this clock, so the window follows BootTimeClock,
        // whose boot reference start restores.
        return BootTimeClock.getCurrentTime()
    }

    /**
     * Persisted as its value under auth_state; start maps the stored int back to a mode, with
     * UnAuth (-1) as the default when nothing is stored.
     */
    enum class AuthMode(val value: Int){
        RealAuth(4),
        DatabaseCompareAuth(3),
        ServiceAutoPassAuth(2),
        LocalIDCardNoAuth(1),
        SkippedAuth(0),
        UnAuth(-1),
    }

    /**
     * 拒绝弹窗状态
     */
    enum class DisagreeState(val value: Int){
        OnBottom(2),
        OnLeft(3),
        Invisible(1),
        // 走在线
        OnLineCtrl(4)
    }

    /**
     * 拒绝隐私政策后的处理方式
     */
    enum class DisagreeAction(val value: Int){
        Exit(1),
        ShowDialog(2),
        ShowToast(3),
        // 走在线
        OnLineCtrl(4)
    }

    /**
     * EwPolicyWebView matches its policyAccount attribute against id; policyName repeats across
     * entries 9 and 12, so id is the unique key.
     */
    enum class PolicyAccount(val policyName: String, val id : Int){
        // 国内用户
        MAINLAND_CHINA("样例网络工作室", 1),
        GP_FOCUS_APPS("Northwind Studio", 2),
        GP_EYEWIND("Bluebird Labs", 3),
        GP_CREATIVE_APPS("Maple Soft", 4),
        GP_PUZZLE_GAME_FOR_FREE("Silver Tree Media", 5),
        GP_HAPPY_COLORING("Sunny Brush Studio", 6),
        GP_COLOR_FIT("Pine Works", 7),
        GP_DRAW_APP("River Stone Soft", 8),
        GP_Hydodo("Oak Leaf Interactive", 9),
        GP_COLOR_JOY("Lantern Studio", 10),
        GP_HUNDONG_SOULBOX("Harbor Lights", 11),
        GP_HAPPY_DRAW("Oak Leaf Interactive", 12),
    }

    /**
     * Set before a notice is posted and cleared when it fires, so scheduleHealthTip never has two
     * notices pending at once.
     */
    private var tipScheduled = false
    /**
     * Once true, isPolicyAccepted reuses the state that start already loaded instead of rereading
     * the policy_state prefs.
     */
    private var policyStored = false

    // 未成年人可游戏的日子：周五、周六、周日（另含节假日）
    private val allowedWeekDays = arrayOf<Int>(
        Calendar.FRIDAY,
        Calendar.SATURDAY,
        Calendar.SUNDAY
    )

    private val listeners = ListenerRegistry<PolicyChangeListener>()

    var mode = DisagreeState.OnBottom.value
        private set

    @JvmStatic
    fun setPolicyStored(stored: Boolean) {
        policyStored = stored
    }

    @JvmStatic
    fun showPolicyIfNeeded(
        context: Context,
        listener: ConfirmListener
    ): Boolean {
        // Shows the health-tips dialog only when none is enabled and the user is outside the
        // window; a false return means a dialog is already up or the user may continue.
        return if (!HealthTipsDialog.isEnabled && !isTipWindow(context)) {
            createPolicyDialog(context, listener).show()
            true
        } else {
            false
        }
    }

    /**
     * Both notify methods reset tipScheduled, so the next scheduleHealthTip call can post again.
     */
    private fun notifyTipDismissed() {
        listeners.notifyListeners {
            onChanged(false)
        }
        tipScheduled = false
    }

    private fun notifyTipShown() {
        listeners.notifyListeners {
            onChanged(true)
        }
        tipScheduled = false
    }

    @JvmStatic
    fun createWebBuilder(context: Context): PolicyContentConfig {
        return PolicyContentConfig(context)
    }

    @JvmStatic
    fun createDialogBuilder(
        context: Context
    ): PrivatePolicyDialog.Builder {
        return PrivatePolicyDialog.Builder(context)
    }

    @JvmStatic
    fun createActivityDialogBuilder(
        activity: FragmentActivity
    ): PrivatePolicyDialog.Builder {
        return PrivatePolicyDialog.Builder(activity)
    }

    @JvmStatic
    fun createPolicyDialog(
        context: Context,
        listener: ConfirmListener,
    ): HealthTipsDialog.Builder {
        return HealthTipsDialog.Builder(context)
            .setListener(listener)
    }

    @JvmStatic
    fun isPolicyAccepted(context: Context): Boolean {
        if (!policyStored) {
            val spState = SpFlagState(context, "policy_state")
            AuthStateHolder.getState().loadState(spState)
        }
        // Acceptance is the 1L flag of the shared auth state, read after the prefs load when start
        // has not run.
        return AuthStateHolder.getState().hasState(1L)
    }

    @JvmStatic
    fun isTipWindow(context: Context): Boolean {
        // DebugFlags.birthDate, when set, overrides the stored birthday, which defaults to 0L when
        // none is saved.
        val birthday = DebugFlags.birthDate ?: PolicyPrefs.getLong(context, "user_birthday", 0L)
        val isAuth = IdCardUtils.isMinor(birthday)

        // Adults are always inside the window; for a minor, Saturday 20:30 gives true, Saturday
        // 19:00 false, and a non-holiday Tuesday false at any hour.
        if (!isAuth) return true

        val current = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
        current.time = Date(getCurrentTime())
        val day = current.get(Calendar.DAY_OF_WEEK)

        if (!(allowedWeekDays.contains(day) || HolidayCalendar.isHoliday(current))) return false
        // Only hour 20 counts, so the window runs from 20:00:00 to 20:59:59.
        return current[Calendar.HOUR_OF_DAY] == 20
    }

    @JvmStatic
    fun isMinor(context: Context): Boolean {
        val birthday = DebugFlags.birthDate ?: PolicyPrefs.getLong(context, "user_birthday", 0L)
        return IdCardUtils.isMinor(birthday)
    }

    @JvmStatic
    fun createSimpleDialogBuilder(
        context: Context
    ): NetworkErrorDialog.Builder {
        return NetworkErrorDialog.Builder(context)
    }

    @JvmStatic
    fun addListener(listener: PolicyChangeListener) {
        listeners.addListener(listener)
    }

    /**
     * Nothing is posted for adults, on other days, or from 21:00 on, and a call at 21:00 or later
     * leaves the next day unarmed until this is called again.
     */
    fun scheduleHealthTip(context: Context) {
        if (tipScheduled) return
        if (!isMinor(context)) return

        val current = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
        current.time = Date(getCurrentTime())
        val hour = current[Calendar.HOUR_OF_DAY]

        val day = current.get(Calendar.DAY_OF_WEEK)
        if (!(allowedWeekDays.contains(day) || HolidayCalendar.isHoliday(current))) return
        if (hour >= 21) return

        tipScheduled = true
        // 20 点内则在 21 点整通知，否则在 20 点整通知
        // One second past the hour: the server calibrates the clock to whole seconds, and a notice
        // that fires a moment before the hour would find the window unchanged.
        if (hour == 20) {
            // At 20:15 the delay is 3,600,000 − 900,000 (+ 1,000) ms, so it fires at 21:00:01. The
            // epoch modulo equals the local minutes because GMT+8 is a whole-hour offset.
            Handler(Looper.getMainLooper()).postDelayed({
                notifyTipDismissed()
            }, 3600000L - (getCurrentTime() % 3600000L) + 1000L)
        } else {
            // At 18:30 the delay is 2 × 3,600,000 − 1,800,000 (+ 1,000) ms, so it fires at
            // 20:00:01.
            Handler(Looper.getMainLooper()).postDelayed({
                notifyTipShown()
                // Arms the 21:00 notice that ends the window just opened.
                scheduleHealthTip(context)
            }, (20 - hour) * 3600000L - (getCurrentTime() % 3600000L) + 1000L)
        }
    }

    /**
     * The setters take effect only if called before start, which reads checkAuth and deferred when
     * it runs; the listener is read later, when a notice fires.
     */
    class PolicyInitializer(private val application: Application) {
        private var listener: ConfirmListener? = null
        private var checkAuth = false
        /**
         * Holds the last resumed app activity weakly so a finished activity is not kept alive;
         * onActivityPaused clears it.
         */
        private var activityRef: WeakReference<Activity>? = null
        /**
         * Records a notice that arrived with no tracked activity, so the next qualifying
         * onActivityResumed can replay it.
         */
        private var pendingShow = false
        private var deferred = false

        fun setListener(listener: ConfirmListener) = apply { this.listener = listener }

        fun setCheckAuth(checkAuth: Boolean) = apply { this.checkAuth = checkAuth }

        fun setDeferred(deferred: Boolean) = apply { this.deferred = deferred }

        private fun registerCallbacks() {
            scheduleHealthTip(application)
            addListener(object : PolicyChangeListener {
                override fun onChanged(state: Boolean) {
                    // With no ConfirmListener the notice is dropped, not deferred.
                    val cli = listener ?: return
                    val activity = activityRef?.get()
                    if (activity != null) {
                        showPolicyIfNeeded(activity, cli)
                    } else {
                        pendingShow = true
                    }
                }
            })

            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                // Activities whose class name begins with any of these prefixes are never tracked,
                // so the dialog is never shown over them.
                private val packagePrefixes = arrayOf(
                    "com.bytedance", "com.mbridge", "com.anythink", "cn.com.chinatelecom",
                    "cn.m4399", "com.kwad", "com.qq", "com.ss.android", "com.tencent",
                    "com.huawei", "com.baidu", "com.google", "com.android",
                    "com.applovin", "com.chartboost", "com.inmobi", "com.legbook",
                    "com.vungle", "com.smaato", "com.adcolony", "com.ironsource", "com.fyber", "com.unity3d",
                    "com.alxad", "com.amazon", "net.pubnative.lite"
                )

                override fun onActivityPaused(activity: Activity) {
                    // Only the tracked activity clears the reference, so pausing an untracked one
                    // leaves it in place.
                    if (activityRef?.get() == activity) activityRef = null
                }

                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {
                    val className = activity.javaClass.name
                    for (packagePrefix in packagePrefixes) {
                        if (className.startsWith(packagePrefix)) {
                            return
                        }
                    }

                    if (activityRef?.get() != activity) {
                        activityRef = WeakReference(activity)
                    }
                    if (pendingShow) {
                        // If listener is null, the method returns before pendingShow is cleared,
                        // so the pending show survives until a listener exists.
                        val cli = listener ?: return
                        showPolicyIfNeeded(activity, cli)
                        pendingShow = false
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }

        private fun openPolicyLink() {
            // With no network nothing is fetched, not even holidays.
            if (!NetworkHelper.isNetworkAvailable(application)) return
            NetworkHelper.fetchServerTime("https://www.apple.com", 3, application)
            if (checkAuth) {
                // Holidays are loaded only when auth checking is on.
                HolidayCalendar.loadHolidays(application)
            }
        }

        fun start() {
            val spState = SpFlagState(application, "policy_state")
            AuthStateHolder.getState().loadState(spState)

            // From here on, isPolicyAccepted trusts the state just loaded.
            setPolicyStored(true)

            if (checkAuth) {
                // An int that matches no AuthMode value leaves AuthStateHolder.authMode unchanged.
                val authValue = PolicyPrefs.getInt(application, "auth_state", AuthMode.UnAuth.value)
                for (mode in AuthMode.values()) {
                    if (mode.value == authValue) {
                        AuthStateHolder.authMode = mode
                        break
                    }
                }
            }

            BootTimeClock.restoreBootTime(application)

            // Runs on a new thread so the network calls stay off the caller's thread.
            Thread(Runnable {
                openPolicyLink()
            }).start()

            // Without deferred, neither the health-tip schedule nor the listener and activity
            // tracking are set up here.
            if (deferred) registerCallbacks()
        }
    }
}

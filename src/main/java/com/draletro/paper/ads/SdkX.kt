/*
 * Connects ad, analytics, policy, feedback and purchase SDKs behind the SdkXComponent interface as
 * a single shared object. init, given the Application, configures and starts AppLovin and queues
 * the ad card and purchase helper on background tasks. launchFlow then runs the requested launch
 * actions one after another; when all succeed it starts Ads, either at once or through onFinished
 * once AppLovin reports ready. sdkInitialized and onFinished pass that readiness between the
 * AppLovin callback and the launch flow, while showPolicy sets policyStarted and autoShowAds for
 * runSequence to read. Events and user properties are routed by EventEndPoint.
 */
package com.draletro.paper.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import callback.AcceptCallback
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.draletro.paper.ad.card.EyewindAdCard
import com.draletro.paper.policy.EwPolicySDK
import com.draletro.paper.sdkx.EventEndPoint
import com.draletro.paper.sdkx.LaunchAction
import com.draletro.paper.sdkx.Purchase
import com.draletro.paper.sdkx.SdkXComponent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.yifants.sdk.purchase.VerifyHelper
import feedback.FeedbackConfig

/**
 * Needed because launchFlow declares a local actions that hides its nullable parameter of the same
 * name.
 */
@Suppress("NAME_SHADOWING")
object SdkX : SdkXComponent {
    private lateinit var app: Application
    private var analytics: FirebaseAnalytics? = null
    /**
     * Deferred Ads start set by runSequence when launch ends before AppLovin is ready; it runs at
     * most once because onAppLovinInitialized clears it after invoking it.
     */
    private var onFinished: (() -> Unit)? = null
    /**
     * Volatile because it is written from the AppLovin initialization callback and read by launch
     * code, which may run on a different thread.
     */
    @Volatile private var sdkInitialized = false
    /**
     * Set only after the ad card task finishes initializing, so hasAdCard and showAdCard do
     * nothing until then.
     */
    @Volatile private var adCardReady = false
    /**
     * True once showPolicy has run; runSequence then skips its own onLaunchReady call, since
     * showPolicy has already made one.
     */
    private var policyStarted = false
    /**
     * Cleared when the policy has not yet been accepted, so the splash is not shown automatically
     * at the end of that launch.
     */
    private var autoShowAds = true
    /**
     * Holds the first action of the launch list, and that is the action reported on success; an
     * empty list leaves CHECK_GAME_TIME.
     */
    private var currentAction: LaunchAction = LaunchAction.CHECK_GAME_TIME

    fun init(context: Application) {
        app = context
        loadConfig(context)
        registerNetworkListener(context)

        val s = AppLovinSdkSettings(context).apply {
            setExceptionHandlerEnabled(false)
            // The creative debugger stays enabled in test mode and is switched off otherwise.
            if (!isTestMode()) {
                setCreativeDebuggerEnabled(false)
            }
        }
        // When no ids are resolved, the settings keep AppLovin's default initialization ad units.
        val resolved = resolveAdUnitIds(context)
        if (resolved != null) {
            s.setInitializationAdUnitIds(resolved)
        }

        AppLovinSdk.getInstance(s, context).apply {
            setMediationProvider("max")
            initializeSdk { configuration -> onAppLovinInitialized(configuration) }
        }

        initSdk(context, doReadProperties = false, autoHook = true)
        context.registerActivityLifecycleCallbacks(SdkLifecycleObserver())
        initRemovableComponent(context)
        startServices(context)
    }

    private fun onAppLovinInitialized(configuration: AppLovinSdkConfiguration) {
        sdkInitialized = true
        onFinished?.invoke()
        onFinished = null
        logInfo("AppLovinSdk inited", true)
    }

    private fun initRemovableComponent(context: Context) {
        // Skipped entirely when the configured app id is not a valid value; adCardReady is set
        // last, after init has succeeded.
        getConfig("sdkX_eyewind_app_id").takeIf { isValidValue(it) }?.also { appId ->
            runTask {
                if (isTestMode()) {
                    EyewindAdCard.setDebug(true)
                }
                EyewindAdCard.init(context, appId, getChannel())
                EyewindAdCard.initYFDataAgent()
                adCardReady = true
            }
        }
        runTask {
            VerifyHelper.g().h(context)
        }
    }

    /**
     * The two flags select the work to do. Remote config is fetched when analytics exists and
     * either flag is true, and Umeng and Ads start when appTapExtra is true or appTapHost is
     * false. For example, an unaccepted policy passes (true,false) and fetches config only;
     * accepting it passes (false,false) and starts Umeng and Ads without a second fetch.
     */
    private fun onLaunchReady(activity: AppCompatActivity, appTapHost: Boolean, appTapExtra: Boolean) {
        if (analytics != null && (appTapExtra || appTapHost)) {
            FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L)
                    .build()
            )
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        }
        if (appTapExtra || !appTapHost) {
            initUmeng(activity)
            if (sdkInitialized) {
                Ads.init(activity)
            }
        }
    }

    override fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>?,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        currentActivity = activity
        // A null list runs only the policy step, while an empty list runs no steps and finishes at
        // once.
        val actions = actions ?: listOf(LaunchAction.SHOW_POLICY)
        // Only SHOW_POLICY does any work; every other mapped action reports success immediately.
        val handlerMap = mapOf<LaunchAction, (AppCompatActivity, (Boolean) -> Unit) -> Unit>(
            LaunchAction.CHECK_PERMISSIONS to ::skipAction,
            LaunchAction.SHOW_POLICY to ::showPolicy,
            LaunchAction.LOGIN to ::skipAction,
            LaunchAction.CHECK_REAL_NAME to ::skipAction,
            LaunchAction.CHECK_GAME_TIME to ::skipAction,
        )
        if (actions.isNotEmpty()) {
            currentAction = actions.first()
        }
        // Looked up before the steps run, so the first onLaunchReady already fetches remote config.
        run {
            val id = ResourceStringLoader(activity).getStringByName("google_app_id")
            if (isValidValue(id)) {
                // analytics stays null without a valid google_app_id, which makes Firebase
                // tracking a no-op and getOnlineParam return an empty string.
                analytics = FirebaseAnalytics.getInstance(activity)
            }
        }
        // An action with no entry in handlerMap makes !! throw a NullPointerException before any
        // step runs.
        val items = actions.map { action ->
            handlerMap[action]!! to action
        }
        runSequence(items, 0, activity, callback)
    }

    /**
     * Steps run in order: each step's callback either recurses to the next index or stops the
     * chain, reporting the failing action with false. Past the last index, Ads are started and the
     * launch reports success.
     */
    private fun runSequence(
        items: List<Pair<(AppCompatActivity, (Boolean) -> Unit) -> Unit, LaunchAction>>,
        index: Int,
        activity: AppCompatActivity,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        if (index < items.size) {
            items[index].first.invoke(activity) { ok ->
                if (ok) {
                    runSequence(items, index + 1, activity, callback)
                } else {
                    callback(items[index].second, false)
                }
            }
            return
        }
        // When showPolicy ran, it has already called onLaunchReady, so only Ads are started here;
        // otherwise onLaunchReady runs with both flags true.
        if (policyStarted) {
            if (sdkInitialized) {
                Ads.init(activity)
            }
        } else {
            onLaunchReady(activity, appTapHost = true, appTapExtra = true)
        }
        // If AppLovin is not ready, Ads start later from onAppLovinInitialized; if it is ready,
        // the splash is shown on the main thread unless autoShowAds was cleared.
        if (!sdkInitialized) {
            // Ads start once AppLovin reports it is initialized
            onFinished = { Ads.init(activity) }
        } else if (autoShowAds) {
            ContextCompat.getMainExecutor(activity).execute {
                enableAdsOnMain()
            }
        }
        Ads.setSplashEnabled(false)
        callback(currentAction, true)
    }

    private fun skipAction(ctx: AppCompatActivity, callback: (Boolean) -> Unit) {
        callback(true)
    }

    private fun showPolicy(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        policyStarted = true
        // The policy counts as accepted if the policy SDK reports it or if the flag stored by
        // PolicyCallback.onAccept is set.
        val accepted = EwPolicySDK.isPolicyAccepted(activity)
            || getAdsPreferences(activity).getBoolean("isAcceptPolicy", false)
        if (!accepted) {
            autoShowAds = false
            onLaunchReady(activity, appTapHost = true, appTapExtra = false)
            // The policy callback is the one that decides whether the launch chain continues.
            showDialogBuilder(
                EwPolicySDK.createActivityDialogBuilder(activity).setStyle(2)
                    .setCallback(PolicyCallback(activity, callback))
            )
        } else {
            onLaunchReady(activity, appTapHost = true, appTapExtra = true)
            callback(true)
        }
    }

    private fun enableAdsOnMain() {
        Ads.showSplash(true)
    }

    private class PolicyCallback(
        private val activity: AppCompatActivity,
        private val callback: (Boolean) -> Unit
    ) : AcceptCallback {
        override fun onAccept() {
            // Storing the flag lets the next launch take the accepted branch of showPolicy and
            // skip the dialog.
            getAdsPreferences(activity).edit {
                putBoolean("isAcceptPolicy", true)
            }
            sdk.core.SdkCore.setPrivacyAgreed(true) // the SDK core's privacy-agreed flag
            onLaunchReady(activity, appTapHost = false, appTapExtra = false)
            callback(true)
        }

        /**
         * Reporting false stops runSequence, and the launch ends with SHOW_POLICY and false.
         */
        override fun dismiss() {
            UMConfigure.submitPolicyGrantResult(activity, false)
            callback(false)
        }
    }

    override fun exit(activity: Activity, callback: () -> Unit) {
        super.exit(activity, callback)
    }

    override fun showPrivatePolicy(activity: Activity) {
        showPrivacyDialog(activity, true)
    }

    override fun showTerms(activity: Activity) {
        showPrivacyDialog(activity, false)
    }

    override fun showRealNameAuthDialog(
        activity: Activity,
        callback: (Boolean, Boolean) -> Unit
    ) {
        super.showRealNameAuthDialog(activity, callback)
    }

    override fun checkGameTime(ctx: Context, callback: () -> Unit): Boolean {
        return super.checkGameTime(ctx, callback)
    }

    override fun isGameTime(): Boolean {
        return super.isGameTime()
    }

    override fun checkNetworkAvailable(activity: Activity): Boolean {
        return checkNetworkConnected(activity)
    }

    override fun showSchoolAgeDialog(
        activity: Activity,
        reportId: Int,
        callback: () -> Unit
    ) {
        super.showSchoolAgeDialog(activity, reportId, callback)
    }

    /**
     * Firebase receives an empty Bundle when params are null. Adjust gets only the key, YF is used
     * only after isInitSuccess, and Umeng sends params only when there are some. Other endpoints
     * are ignored.
     */
    override fun trackEvent(endPoint: EventEndPoint, key: String, eventParams: Map<String, Any?>?) {
        when (endPoint) {
            EventEndPoint.FIREBASE -> {
                analytics?.logEvent(key, when {
                    eventParams == null -> Bundle()
                    else -> {
                        toBundle(*eventParams.toList().toTypedArray())
                    }
                })
            }
            EventEndPoint.ADJUST -> {
                Adjust.trackEvent(AdjustEvent(key))
            }
            EventEndPoint.YF -> {
                if (isInitSuccess) {
                    YFDataAgent.trackEvents(key, eventParams)
                }
            }
            EventEndPoint.UMENG -> {
                if (eventParams != null && eventParams.isNotEmpty()) {
                    MobclickAgent.onEventObject(app, key, eventParams)
                } else {
                    MobclickAgent.onEvent(app, key)
                }
            }
            else -> {}
        }
    }

    override fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {
        when (endPoint) {
            EventEndPoint.FIREBASE -> {
                // Firebase user properties take strings, so the value is converted with toString.
                analytics?.setUserProperty(key, value.toString())
            }
            EventEndPoint.YF -> {
                if (isInitSuccess) {
                    trackUserProperty(key, value)
                }
            }
            else -> {}
        }
    }

    override fun getOnlineParam(key: String): String {
        return if (analytics == null) {
            ""
        } else {
            FirebaseRemoteConfig.getInstance().getString(key)
        }
    }

    override fun getChannel(): String {
        return "Google Play"
    }

    override fun verifyPurchase(purchase: Purchase) {
        // The purchase type is passed in lower case, with the remaining Purchase fields in this
        // order.
        VerifyHelper.g().r(
            purchase.type.toString().lowercase(),
            purchase.skuId,
            purchase.price,
            purchase.priceMicros,
            purchase.currencyCode,
            purchase.orderId,
            purchase.purchaseToken,
            purchase.purchaseTime,
            null
        )
    }

    /**
     * Both conditions must hold: ad card init has finished and the ad card reports an ad for the
     * current activity.
     */
    override fun hasAdCard(): Boolean {
        return adCardReady && EyewindAdCard.hasAd(currentActivity)
    }

    override fun showAdCard(eventParams: Map<String, Any?>) {
        if (adCardReady) {
            // Calls made before the ad card is ready are dropped rather than queued.
            currentActivity.runOnUiThread { showAdCardOnUi(eventParams) }
        }
    }

    private fun showAdCardOnUi(eventParams: Map<String, Any?>) {
        // Every entry is set as a global variable before show, so the card can read these values.
        eventParams.forEach { (key, value) ->
            EyewindAdCard.setGlobalVariable(key, value)
        }
        EyewindAdCard.show(currentActivity)
    }

    override fun showFeedback() {
        // Does nothing when the current activity is not an AppCompatActivity.
        val activity = currentActivity as? AppCompatActivity ?: return
        val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        activity.runOnUiThread {
            showFeedbackDialog(activity, versionName)
        }
    }

    private fun showFeedbackDialog(activity: AppCompatActivity, versionName: String?) {
        // The same config key that enables the ad card supplies the app id for feedback.
        FeedbackConfig.show(activity, versionName, getConfig("sdkX_eyewind_app_id"))
    }
}

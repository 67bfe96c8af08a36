/*
 * Holds the SDK's process-wide state: a string config map, a connectivity flag with its listener
 * list, the cached Adjust attribution and the last tracked app activity. loadConfig must run
 * before initSdk, initAdjust, initUmeng and the dialogs, because they all read keys through
 * getConfig. Adjust attribution and YFDataAgent initialization can finish in either order, so
 * attribution is cached until isInitSuccess is set and is then replayed. The policy helpers read
 * the account keys to choose the account the policy HTML is built for, and whether dialog links
 * open inside the app.
 */
package com.draletro.paper.ads

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.imei.AdjustImei
import com.adjust.sdk.oaid.AdjustOaid
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack
import com.draletro.paper.policy.EwPolicySDK
import com.draletro.paper.policy.dialog.PrivatePolicyDialog
import com.draletro.paper.sdkx.EventEndPoint
import com.draletro.paper.sdkx.channel
import com.draletro.paper.sdkx.sdkX
import com.umeng.analytics.MobclickAgent
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.commonsdk.UMConfigure

import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

import kotlin.concurrent.thread
import com.draletro.paper.ads.show2 as showWithSpans

fun isBlankValue(s: String) = !isValidValue(s)

/**
 * A value counts only when it is non-empty and is not the placeholder "dummy".
 */
fun isValidValue(s: String) = s.isNotEmpty() && s != "dummy"

/**
 * Set by YFDataAgent's success callback in initSdk. Until then, Adjust attribution is cached
 * instead of being sent.
 */
var isInitSuccess = false

/**
 * Logs under the tag SdkX only when a log system property was on at startup, unless always forces
 * it.
 */
fun logInfo(msg: String, always: Boolean = false) {
    if (logEnabled || always) {
        Log.i("SdkX", msg)
    }
}

fun logError(msg: String, always: Boolean = false) {
    if (logEnabled || always) {
        Log.e("SdkX", msg)
    }
}

/**
 * The private preferences file ".ads". initSdk keeps its one-time hasSetChannel flag here.
 */
fun getAdsPreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences(".ads", Context.MODE_PRIVATE)
}

/**
 * Copies every listed key from ConfigReader into valueMap, replacing any earlier value, including
 * values set through putConfig. It then settles sdkX_single_activity and attaches the process
 * lifecycle observer.
 */
fun loadConfig(context: Context) {
    val keys = arrayOf(
        //广告位设置
        "sdkX_videoId",
        "sdkX_interstitialId",
        "sdkX_bannerId",
        "sdkX_splashId",
        "sdkX_nativeId",
        "sdkX_appId",
        "sdkX_appKey",
        "sdkX_appSecret",
        "sdkX_adLtvKey",
        "sdkX_mediaId",
        "sdkX_admobId",
        "sdkX_facebookId",
        "sdkX_umengId",
        "sdkX_umengPushSecret",
        "sdkX_adjustId",
        "sdkX_easId",
        //闪屏copywriter
        "sdkX_splashDesc",
        "sdkX_splashTitle",
        "sdkX_videoBizId",
        "sdkX_interstitialBizId",
        "sdkX_bannerBizId",
        "sdkX_splashBizId",
        //亚马逊
        "sdkX_amazon_appId",
        "sdkX_amazon_bannerId",
        "sdkX_amazon_bannerId2",
        "sdkX_hotInterstitialId",
        "sdkX_admob_splashId",

        //mintegral
        "sdkX_mintegral_appId",
        "sdkX_mintegral_appKey",
        //pangle
        "sdkX_pangle_appId",
        "sdkX_eyewind_app_id",
        // account
        "sdkX_account",
        "sdkX_custom_account",
        "sdkX_custom_email",
        "sdkX_single_activity", "sdkX_policy_checkbox",
        // init ad unit ids
        "sdkX_initAdUnitIds", "sdkX_anti_addiction"
    )

    val reader = ConfigReader(context)
    for (key in keys) {
        valueMap[key] = reader.getString(key)
    }

    // The loop above stored every key, so !! cannot fail here.
    val single = valueMap["sdkX_single_activity"]!!
    // A blank or "dummy" value means auto-detect. Any other configured value is kept as it is.
    if (!isValidValue(single )) {
        val classes = arrayOf(
            "com.unity3d.player.UnityPlayer",
            "org.cocos2dx.lib.Cocos2dxActivity",
            "org.egret.egretnativeandroid.EgretNativeAndroid"
        )
        var found = false
        // Class.forName throws when an engine class is absent, and runSafely swallows that, so
        // found stays false. For example, with only the Cocos class present, the first probe fails
        // and the second sets found, which stops the loop and stores "true".
        for (clazz in classes) {
            runSafely {
                Class.forName(clazz)
                found = true
            }
            if (found) {
                break
            }
        }
        // initSdk reads this value with toBoolean, so "true" turns activity tracking off.
        valueMap["sdkX_single_activity"] = found.toString()
    }

    registerProcessLifecycleObserver(context)
}

/**
 * Adds or overrides a key at runtime. A later loadConfig replaces any of the keys it lists.
 */
fun putConfig(key: String, value: String) {
    valueMap[key] = value
}

/**
 * Seeds the connected flag from the current active network. It then keeps the flag updated and
 * passes each change to every listener added through addNetworkCallback, including
 * NetworkExecutor's listener.
 */
fun registerNetworkListener(context: Context) {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    connected = manager.activeNetworkInfo?.isConnected == true
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        manager.registerNetworkCallback(NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // onAvailable means some network came up, so the flag is set to true without
                // asking the manager.
                connected = true
                getCachedNetworkListeners().forEach { it.invoke(true) }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                // Losing one network does not mean being offline, since another network may still
                // be active. The flag is therefore re-read from the manager before the listeners
                // are told.
                connected = manager.activeNetworkInfo?.isConnected == true
                getCachedNetworkListeners().forEach { it.invoke(isNetworkConnected()) }
            }
        })
    } else {
        // Before API 21 the connectivity broadcast is used instead. Each broadcast re-reads the
        // flag and notifies the listeners with it.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action != null && intent.action.startsWith(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    connected = manager.activeNetworkInfo?.isConnected == true
                    getCachedNetworkListeners().forEach { it.invoke(isNetworkConnected()) }
                }
            }

        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}

/**
 * Catches every Throwable, errors included. It prints the stack trace, logs the message (only when
 * logging is on), then runs fallback, which itself is not guarded.
 */
fun runSafely(fallback: () -> Unit = {}, action: () -> Unit) {
    try {
        action()
    } catch (e: Throwable) {
        e.printStackTrace()
        logInfo(e.message.toString())
        fallback()
    }
}

/**
 * The last activity recorded by trackCurrentActivity. Reading it before any assignment throws
 * UninitializedPropertyAccessException.
 */
lateinit var currentActivity: Activity

/**
 * Builds a fingerprint of the app's signers: one Base64 SHA digest per signer, sorted so that
 * signer order does not matter, joined with spaces. A failure returns the entries gathered so far,
 * and no signers give an empty string.
 */
private fun getSignatureHash(context: Context): String {
    val signed = ArrayList<String>()
    try {
        var signatures =
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        // On Android P and later, falls back to the signing-certificate API when the legacy field
        // is null or empty.
        if (signatures.isNullOrEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            @Suppress("DEPRECATION")
            signatures = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.apkContentsSigners
        }

        signatures?.forEach { signature ->
            val md = MessageDigest.getInstance("SHA")
            md.update(signature.toByteArray())
            // Base64.DEFAULT wraps lines, so each entry ends with a newline before the join.
            val signatureHash = Base64.encodeToString(md.digest(), Base64.DEFAULT)
            signed.add(signatureHash)
        }
        signed.sort()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return signed.joinToString(" ")
}

/**
 * first_channel is set only once, so the first value recorded is kept. Any other key is
 * overwritten on each call.
 */
fun trackUserProperty(key: String, value: Any) {
    if (key == "first_channel") {
        YFDataAgent.trackUserSetOnce(mapOf(key to value))
    } else {
        YFDataAgent.trackUserSet(mapOf(key to value))
    }
}

/**
 * Set only while isInitSuccess is false. Later attribution changes go straight to user properties
 * and do not update this value, which getAdjustAttribution returns.
 */
private var attribution: AdjustAttribution? = null

/**
 * Listeners that are called on each connectivity change with the current state. Copy-on-write lets
 * a notification iterate over the list while another thread adds to it.
 */
private val networkCallbacks: CopyOnWriteArrayList<(Boolean) -> Unit> = CopyOnWriteArrayList()

/**
 * Reads the cached flag, not the live network. When offline, it posts the policy's simple dialog
 * to the UI thread and still returns false at once.
 */
fun checkNetworkConnected(activity: Activity): Boolean {
    val isConnected = isNetworkConnected()
    if (!isConnected) {
        activity.runOnUiThread { showPolicyOnActivity(activity) }
    }

    return isConnected
}

private fun showPolicyOnActivity(activity: Activity) {
    EwPolicySDK.createSimpleDialogBuilder(activity).show()
}

private fun registerProcessLifecycleObserver(context: Context) {
    ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleObserver())
}

/**
 * Forwards a resume to Adjust and Umeng. initAdjust calls this for an activity that was already
 * resumed before its callbacks were registered.
 */
fun resumeAnalytics(context: Context) {
    Adjust.onResume()
    MobclickAgent.onResume(context)
}

/**
 * Each created, started or resumed activity becomes currentActivity, unless its class name
 * contains one of the ignored package names.
 */
private fun trackCurrentActivity(application: Application) {
    application.registerActivityLifecycleCallbacks(object : ActivityCallbacksAdapter() {
        private val ignorePkg = arrayOf(
            "com.bytedance",
            "com.mbridge",
            "com.anythink",
            "cn.com.chinatelecom",
            "cn.m4399",
            "com.kwad",
            "com.qq",
            "com.ss.android",
            "com.tencent",
            "com.huawei",
            "com.baidu",
            "com.google",
            "com.android",
            "com.applovin",
            "com.chartboost",
            "com.inmobi",
            "com.legbook",
            "com.vungle",
            "com.smaato",
            "com.adcolony",
            "com.ironsource",
            "com.fyber",
            "com.unity3d",
            "com.alxad",
            "com.amazon",
            "net.pubnative.lite",
        )

        fun checkActivity(activity: Activity) {
            val className = activity.javaClass.name
            // This is a substring match, not a prefix match: "com.tencent.x.AdActivity" is
            // skipped, while "com.draletro.paper.MainActivity" is stored.
            if (ignorePkg.none { className.contains(it) }) {
                currentActivity = activity
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            checkActivity(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            checkActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            checkActivity(activity)
        }
    })
}

/**
 * Configures Adjust from sdkX_adjustId and sends attribution changes to the listener and to
 * YFDataAgent user properties. It also registers the Adjust and Umeng activity callbacks.
 */
fun initAdjust(context: Context,
               listener: ((AdjustAttribution) -> Unit)? = null) {
    val adjustConfig = AdjustConfig(
        context,
        getConfig("sdkX_adjustId"),
        if (testMode) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        })
    if (testMode || logEnabled) {
        adjustConfig.setLogLevel(LogLevel.VERBOSE)
    }
    adjustConfig.setOnAttributionChangedListener {
        listener?.invoke(it)
        // Before YFDataAgent is ready, the attribution is only cached; initSdk's success callback
        // sends it later.
        if (isInitSuccess) {
            sdkX.apply {
                setUserProperty(EventEndPoint.YF, "adjust_tracker_name", it.trackerName)
                setUserProperty(EventEndPoint.YF, "adjust_id", it.adid)
            }
        } else {
            attribution = it
        }
    }
    Adjust.onCreate(adjustConfig)
    val application = context.applicationContext as Application
    registerLifecycleCallbacks(application)
    // Activity callbacks only see later events, so an activity that is already resumed needs its
    // resume forwarded by hand.
    if (context is AppCompatActivity && context.lifecycle.currentState == Lifecycle.State.RESUMED) {
        resumeAnalytics(context)
    }
}

/**
 * Pre-initializes Umeng and starts YFDataAgent. When autoHook is set and the app is not
 * single-activity, it also tracks the current activity.
 */
fun initSdk(application: Application, doReadProperties: Boolean, autoHook: Boolean) {
    // Only in this case are IMEI and OAID read and Umeng remote config set to auto-update.
    if (doReadProperties) {
        AdjustImei.readImei()
        AdjustOaid.readOaid()

        val configSettings: com.umeng.cconfig.RemoteConfigSettings = RemoteConfigSettings.Builder()
            .setAutoUpdateModeEnabled(true)
            .build()
        UMRemoteConfig.getInstance().setConfigSettings(configSettings)
    }
    UMConfigure.preInit(application, getConfig("sdkX_umengId"), sdkX.channel)
    // With no APP_STORE meta-data, YFDataAgent gets a MetaInjectApplication; otherwise it gets the
    // plain application.
    val context = if (isAppStoreMissing(application)) {
        MetaInjectApplication(application) as Context
    } else {
        application as Context
    }
    if (logEnabled || testMode) {
        YFDataAgent.setLogSwitch(true)
    }
    YFDataAgent.init(context, object : AcquInitCallBack() {
        override fun onInitSuccess() {
            logInfo("YFDataAgent onInitSuccess")
            isInitSuccess = true
            // Replays attribution that Adjust delivered before this callback.
            attribution?.let {
                sdkX.apply {
                    setUserProperty(EventEndPoint.YF, "adjust_id", it.adid)
                    setUserProperty(EventEndPoint.YF, "adjust_tracker_name", it.trackerName)
                }
            }
            // The flag is written before the properties are set, so first_channel and
            // latest_channel are sent at most once for as long as the app data is kept.
            if (!getAdsPreferences(context).getBoolean("hasSetChannel", false)) {
                getAdsPreferences(context).edit {
                    putBoolean("hasSetChannel", true)
                }
                sdkX.apply {
                    val channel = sdkX.channel
                    setUserProperty(EventEndPoint.YF, "first_channel", channel)
                    setUserProperty(EventEndPoint.YF, "latest_channel", channel)
                }
            }

            // Sent on every successful init, unlike the channel properties.
            sdkX.setUserProperty(EventEndPoint.YF, "sign_hash", getSignatureHash(application))
        }

        override fun onInitFailed(errorMsg: String) {
            logError("YFDataAgent onInitFailed $errorMsg")
        }
    })

    // toBoolean is true only for "true", in any letter case, so a missing key leaves tracking on.
    if (autoHook && !getConfig("sdkX_single_activity").toBoolean()) {
        trackCurrentActivity(application)
    }
}

/**
 * True when the meta-data is absent or holds no APP_STORE string.
 */
private fun isAppStoreMissing(context: Context): Boolean {
    val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    return info.metaData?.getString("APP_STORE") == null
}

// Initializes Umeng on a background thread.
fun initUmeng(context: Context) {
    thread {
        // Policy consent is reported before Umeng's init runs.
        UMConfigure.submitPolicyGrantResult(context, true)

        val pushSecret = getConfig("sdkX_umengPushSecret")
        // A blank or "dummy" push secret is passed as null.
        UMConfigure.init(context, getConfig("sdkX_umengId"), sdkX.channel, UMConfigure.DEVICE_TYPE_PHONE, if (!isValidValue(pushSecret)) {
            null
        } else {
            pushSecret
        })
    }
}

/**
 * The system properties are read once, when this file's state loads, so a change takes effect only
 * after a process restart. Either the sdkx name or the eyewind name turns the switch on.
 */
var testMode = readBooleanProperty("debug.sdkx.test") || readBooleanProperty("debug.eyewind.test")

private var logEnabled = readBooleanProperty("debug.sdkx.log") || readBooleanProperty("debug.eyewind.log")

/**
 * Created when this file's state loads. networkCallbacks is declared earlier, so it already exists
 * when the executor registers its listener.
 */
val networkExecutor: Executor = NetworkExecutor()

/**
 * Starts true, so work runs as if online until registerNetworkListener reads the real state.
 */
private var connected = true

fun getAdjustAttribution() = attribution

fun getCachedNetworkListeners() = networkCallbacks

/**
 * An unloaded or unknown key gives "", which isValidValue rejects.
 */
fun getConfig(name: String) =  valueMap[name] ?: ""

fun isNetworkConnected() = connected

/**
 * The match ignores case: "1", "TRUE" and "On" count as on, while "yes", an unset property or a
 * failed read count as off.
 */
private fun readBooleanProperty(name: String) = listOf("1", "true", "on").contains(getSystemProperty(name).lowercase())

/**
 * Reads the property by reflection on android.os.SystemProperties.get. Any failure prints the
 * stack trace and returns "".
 */
fun getSystemProperty(key: String): String {
    return try {
        val c = Class.forName("android.os.SystemProperties")
        val get = c.getMethod("get", String::class.java)
        get.invoke(null, key).toString()
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Maps config keys to values. loadConfig and putConfig fill it, and getConfig reads it.
 */
private val valueMap: MutableMap<String, String> = mutableMapOf()

private fun registerLifecycleCallbacks(application: Application) {
    application.registerActivityLifecycleCallbacks(AdjustActivityCallbacks())
    application.registerActivityLifecycleCallbacks(UmengLifecycleListener())
}

/**
 * Makes dialog links open in the app only when an account is configured: either sdkX_account
 * alone, or both the custom account and the custom email. Otherwise no converter is set.
 */
fun PrivatePolicyDialog.Builder.show2() {
    if (isValidValue(getConfig("sdkX_account")) || (isValidValue(getConfig("sdkX_custom_account")) && isValidValue(getConfig("sdkX_custom_email")))) {
        setSpanConverter(SpanConverter)
    }
    show()
}

/**
 * On the main thread, builds and shows a full-screen dialog holding a WebView with the policy HTML
 * and a close button. isPrivate selects type 1; otherwise type 2 is used.
 */
fun showPrivacyDialog(context: Context, isPrivate: Boolean) {
    val selfContext = context
    ContextCompat.getMainExecutor(context).execute(fun() {
        val container = FrameLayout(selfContext)
        val channel = sdkX.channel
        val isZhiboChannel = channel == "zhibo"
        var theme = R.style.SdkX_FullScreenDialog
        // Only the zhibo channel looks up a host style by name, where 0 means no such style exists
        // and the SDK theme stays. That channel also uses a plain AppCompatDialog instead of an
        // AlertDialog.
        if (isZhiboChannel) {
            val resId = selfContext.resources.getIdentifier("ZhiboFullScreenDialog", "style", selfContext.packageName)
            if (resId != 0) {
                theme = resId
            }
        }
        var dialog: AppCompatDialog? = null
        if (isZhiboChannel) {
            dialog = AppCompatDialog(selfContext, theme).also {
                it.setContentView(container)
            }
        } else {
            dialog = AlertDialog.Builder(selfContext, theme)
                .setView(container).create()
        }
        val webView = WebView(selfContext)
        val builder = EwPolicySDK.createWebBuilder(selfContext).withType(if (isPrivate) 1 else 2)
        // The "Google Play" and "huawei" channels choose GP_EYEWIND; every other channel chooses
        // MAINLAND_CHINA.
        val hasAccount = arrayOf("Google Play", "huawei").contains(channel)
        var hasConfig = false
        // Account order: sdkX_account first, then the custom account plus email, then the channel
        // default. sdkX_account must be the exact name of a PolicyAccount constant for valueOf.
        if (isValidValue(getConfig("sdkX_account"))) {
            hasConfig = true
            builder.setAccount(EwPolicySDK.PolicyAccount.valueOf(getConfig("sdkX_account")))
        } else {
            val account = getConfig("sdkX_custom_account")
            if (isValidValue(account) && isValidValue(getConfig("sdkX_custom_email"))) {
                hasConfig = true
                builder.setAccount(if (hasAccount) EwPolicySDK.PolicyAccount.GP_EYEWIND else EwPolicySDK.PolicyAccount.MAINLAND_CHINA)
                builder.setCustomAccount(account, getConfig("sdkX_custom_email"), !hasAccount)
            }
        }
        if (!hasConfig) {
            builder.setAccount(if (hasAccount) EwPolicySDK.PolicyAccount.GP_EYEWIND else EwPolicySDK.PolicyAccount.MAINLAND_CHINA)
            logInfo("policy account not set, default value used")
        }
        webView.loadDataWithBaseURL(null, builder.buildHtml(), "text/html; charset=utf-8", "utf-8", null)
        // -1 is MATCH_PARENT in both directions, so the WebView fills the dialog.
        container.addView(webView, FrameLayout.LayoutParams(-1, -1))
        val button = ImageButton(selfContext)
        button.setBackgroundResource(R.drawable.sdkx_close)
        button.setOnClickListener {
            // Both branches above assign dialog before any click can occur, so !! holds.
            dialog!!.dismiss()
        }

        // -2 sizes the button to its content, and the gravity pins it to the top right.
        with(FrameLayout.LayoutParams(-2, -2)) {
            gravity = Gravity.RIGHT or Gravity.TOP
            // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px margins.
            val margin =  (selfContext.resources.displayMetrics.density * 16).toInt()
            rightMargin = margin
            topMargin = margin
            container.addView(button, this)
        }
        dialog!!.show()
    })
}

/**
 * Appends to the shared list, so a listener added twice is notified twice.
 */
fun addNetworkCallback(callback: (Boolean) -> Unit) {
    getCachedNetworkListeners().add(callback)
}

/**
 * A separate JVM name avoids a clash with the top-level isValidValue(String), which compiles to
 * the same static signature; the same applies to getAdsPreferences below.
 */
@JvmName("isValidValueOf")
fun String.isValidValue() = isValidValue(this)

@JvmName("getAdsPreferencesOf")
fun Context.getAdsPreferences() = getAdsPreferences(this)

fun isTestMode() = testMode

/**
 * Reports the log switch, not test mode.
 */
fun isDebugMode() = logEnabled

/**
 * Runs the action on a background thread; an exception is logged, never thrown.
 */
fun runTask(action: () -> Unit) {
    thread { runSafely(action = action) }
}

/**
 * Starts the attribution service, which nothing else starts on the SdkX side, and the policy's
 * services where anti-addiction is on (sdkX_anti_addiction, read by nothing else).
 */
fun startServices(context: Context) {
    initAdjust(context)
    // Anti-addiction apps start the policy's clock, holiday calendar and play-time notices; the
    // notice's "I know" closes the app.
    if (getConfig("sdkX_anti_addiction").toBoolean()) {
        // The listener finishes currentActivity, so trackCurrentActivity must have recorded one by
        // that time. toBoolean needs the literal "true", in any letter case.
        EwPolicySDK.PolicyInitializer(context.applicationContext as Application).setCheckAuth(true)
            .setDeferred(true).setListener { currentActivity.finish() }.start()
    }
}

/**
 * Shows the policy dialog through the show2 extension above, so the configured account links
 * open in the app (the builder's own show2 member would hide the extension).
 */
fun showDialogBuilder(builder: PrivatePolicyDialog.Builder) = builder.showWithSpans()

/**
 * A blank or "dummy" ad unit id is logged; the ad is still built and simply never fills.
 */
fun checkAdUnitId(adUnitId: String) {
    if (!isValidValue(adUnitId)) {
        // always set to true logs this even when logging is off.
        logError("invalid adUnitId:$adUnitId", true)
    }
}

/*
 * Routes string updates that arrive from a JavaScript engine to typed, per-placement Kotlin event
 * flows. The engine calls postUpdate with a topic, placement, instance id and JSON text. The topic
 * picks one of four EventTopicFlow instances, and each flow turns the JSON into a typed event
 * through its mapper. The banner, browser and fullscreen mappers return EventResult values, so bad
 * or unknown payloads become ParseError results instead of exceptions. Consumers read the results
 * through the four *Events(placementName) accessors, and all dispatch work runs on the scope
 * passed to the constructor.
 */
package com.draratix.android.sdk.bus

import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.banner.UnusedAdAvailableParser
import com.draratix.android.sdk.banner.UnusedAdNotAvailableParser
import com.draratix.android.sdk.banner.UnusedBindViewParser
import com.draratix.android.sdk.banner.UnusedLoadAdParser
import com.draratix.android.sdk.banner.UnusedLoadAdWithDelayParser
import com.draratix.android.sdk.banner.UnusedUnbindViewParser
import com.draratix.android.sdk.banner.UnusedUnloadAdParser
import com.draratix.android.sdk.fullscreen.UnusedCloseFullscreenWithFailureParser
import com.draratix.android.sdk.fullscreen.UnusedCloseFullscreenWithSuccessParser
import com.draratix.android.sdk.fullscreen.UnusedCloseParser
import com.draratix.android.sdk.fullscreen.UnusedFullscreenBindViewParser
import com.draratix.android.sdk.fullscreen.UnusedIsReadyParser
import com.draratix.android.sdk.fullscreen.UnusedNotifyCancelParser
import com.draratix.android.sdk.fullscreen.UnusedPresentBrowserViewParser
import com.draratix.android.sdk.fullscreen.UnusedSkipOfferwallParser
import com.draratix.android.sdk.fullscreen.UnusedWebviewRequestClosePromptParser
import com.draratix.android.sdk.overlay.UnusedBrowserDismissedParser
import com.draratix.android.sdk.overlay.UnusedBrowserUnloadParser
import com.draratix.android.sdk.overlay.UnusedExternalUrlOpenedParser
import com.draratix.android.sdk.overlay.UnusedForegroundViewParser
import com.draratix.android.sdk.overlay.UnusedIOSNavigationViewWillBeDisplayedParser
import com.draratix.android.sdk.overlay.UnusedProvideBrowserViewParser
import com.draratix.android.sdk.utility.DraraTixLog
import events.EventBus
import events.EventResult
import events.parseBindView
import events.parseDismissed
import events.parseLoad
import events.parseLoadWithDelay
import events.parseNotAvailable
import events.parsePresentView
import events.parseReadyState
import events.parseUnbindView
import events.parseUnload
import jsengine.JsEngine
import draratix.web.WebViewEvent
import draratix.web.WebViewEventParser
import fullscreenevents.FullscreenEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.json.JSONObject
import browserevents.BrowserEvent
import bannerevents.BannerEvent

/**
 * The class delegates CoroutineScope to the injected scope, so the bare launch in postUpdate runs
 * there; cancelling that scope also stops any updates that are still waiting to be routed.
 */
internal class DraraTixEventBus(jsEngine: JsEngine, private val scope: CoroutineScope) : EventBus,
    CoroutineScope by scope {

    /**
     * Each topic string here must equal, character for character, the topic the engine sends;
     * postUpdate compares them with ==, and an update whose topic matches none of them is only
     * logged.
     */
    private val bannerFlow = EventTopicFlow<BannerEvent>(
        topic = "EVENT_TOPIC.BANNER_PRESENTER",
        mapper = BannerEventMapper,
        jsApi = jsEngine,
        scope = scope
    )

    private val webViewFlow = EventTopicFlow<WebViewEvent>(
        topic = "EVENT_TOPIC.WEB_VIEW_PRESENTER",
        mapper = WebViewEventMapper,
        jsApi = jsEngine,
        scope = scope
    )

    private val browserFlow = EventTopicFlow<BrowserEvent>(
        topic = "EVENT_TOPIC.DRARATIX_BROWSER_PRESENTER",
        mapper = BrowserEventMapper,
        jsApi = jsEngine,
        scope = scope
    )

    private val fullscreenFlow = EventTopicFlow<FullscreenEvent>(
        topic = "EVENT_TOPIC.FULLSCREEN_AD_PRESENTER",
        mapper = FullscreenEventMapper,
        jsApi = jsEngine,
        scope = scope
    )

    /**
     * Property initializers and init blocks run in textual order, so all four flows exist before
     * this object is handed to the engine; moving this block above them would let an early engine
     * callback reach flows that are not yet built.
     */
    init {
        jsEngine.addJavascriptInterface(this, "HYPREventBus")
    }

    /**
     * Each accessor hands the placement name to its topic's flow, so a collector receives only
     * events that were posted for that placement under that topic.
     */
    override fun bannerEvents(placementName: String): Flow<BannerEvent> =
        bannerFlow.eventsFor(placementName)

    override fun browserEvents(placementName: String): Flow<BrowserEvent> =
        browserFlow.eventsFor(placementName)

    override fun webViewEvents(placementName: String): Flow<WebViewEvent> =
        webViewFlow.eventsFor(placementName)

    override fun fullscreenEvents(placementName: String): Flow<FullscreenEvent> =
        fullscreenFlow.eventsFor(placementName)

    @RetainMethodSignature
    override fun postUpdate(
        topic: String, placementName: String, instanceId: String, data: String
    ): Boolean {
        // Routing and parsing run in a coroutine, so the engine's call returns before any mapper
        // runs and is not held up by JSON parsing.
        launch {
            DraraTixLog.d("postUpdate for $topic and placement $placementName with data $data")
            when {
                topic == bannerFlow.topic -> bannerFlow.post(placementName, instanceId, data)
                topic == webViewFlow.topic -> webViewFlow.post(placementName, instanceId, data)
                topic == browserFlow.topic -> browserFlow.post(placementName, instanceId, data)
                topic == fullscreenFlow.topic -> fullscreenFlow.post(placementName, instanceId, data)
                else -> DraraTixLog.d("Could not find flow for topic $topic and placement $placementName")
            }
        }
        // The method returns true before the launched work runs, so the caller cannot tell whether
        // the topic matched or the payload parsed.
        return true
    }

    /**
     * Maps a String data event to a [BannerEvent]
     */
    private object BannerEventMapper : (String, String) -> EventResult {

        // ktlint-disable max-line-length
        override fun invoke(id: String, data: String): EventResult {
            // The whole parse sits in one try block, so malformed JSON and missing or mistyped
            // nested fields both end as a ParseError instead of escaping into the coroutine.
            try {
                val json = JSONObject(data)
                // Keys are checked in order and the first match wins; a payload holding both
                // "loadAdSuccess" and "loadAdFailure" yields LoadAdSuccess. Only key presence is
                // tested, so {"onAdClicked":null} still maps to AdClicked.
                when {
                    json.has("loadAdSuccess") -> return BannerEvent.LoadAdSuccess(id)
                    // If "loadAdFailure" is present but has no "error" string, getString throws;
                    // the catch then turns it into a ParseError that carries the JSON exception
                    // message.
                    json.has("loadAdFailure") -> {
                        val error = json.getJSONObject("loadAdFailure").getString("error")
                        return BannerEvent.LoadAdFailure(id, error)
                    }
                    json.has("onAdClicked") -> return BannerEvent.AdClicked(id)
                    json.has("notifyAdClosed") -> return BannerEvent.AdClosed(id)
                }

                // Check if the json matches one of the remaining event parsers
                parseUnload(id, json, UnusedUnloadAdParser)?.let { return it }
                // Each parse helper returns null when it does not match, and the chain moves on to
                // the next one; the first non-null result is returned, so the order of these lines
                // sets the priority when several keys are present.
                parseLoadWithDelay(id, json, UnusedLoadAdWithDelayParser)?.let { return it }
                parseLoad(id, json, UnusedLoadAdParser)?.let { return it }
                parseBindView(id, json, UnusedBindViewParser)?.let { return it }
                parseUnbindView(id, json, UnusedUnbindViewParser)?.let { return it }
                parseReadyState(id, json, UnusedAdAvailableParser)?.let { return it }
                parseNotAvailable(id, json, UnusedAdNotAvailableParser)?.let { return it }
            } catch (e: Exception) {
                // localizedMessage can be null, so an empty message is used instead; the id is
                // kept so the error can still be tied to its event.
                return EventResult.ParseError(id, e.localizedMessage ?: "")
            }
            // This point is reached only when the JSON parsed but no key or helper matched. The
            // raw data is appended with no separator: for data {} the message is "No matching
            // events found{}".
            return EventResult.ParseError(id, "No matching events found${data}")
        }
        // ktlint-enable max-line-length
    }

    /**
     * Maps a String data event to a [BrowserEvent]
     */
    private object BrowserEventMapper : (String, String) -> EventResult {

        // ktlint-disable max-line-length
        override fun invoke(id: String, data: String): EventResult {
            // The pattern matches the banner mapper: ordered key checks, then the helper chain,
            // with any exception turned into a ParseError.
            try {
                val json = JSONObject(data)
                when {
                    json.has("closeBrowser") -> return BrowserEvent.CloseBrowser(id)
                    // enableBack, enableForward and title are all required. A missing field throws
                    // and the whole event becomes a ParseError; no partial NavigationViewChange is
                    // built. org.json getBoolean also accepts the strings "true" and "false".
                    json.has("navigationViewChange") -> {
                        val enableBack =
                            json.getJSONObject("navigationViewChange").getBoolean("enableBack")
                        val enableForward =
                            json.getJSONObject("navigationViewChange").getBoolean("enableForward")
                        val title = json.getJSONObject("navigationViewChange").getString("title")

                        return BrowserEvent.NavigationViewChange(id, enableBack, enableForward, title)
                    }
                    json.has("openShareSheet") -> {
                        val shareSheetData = json.getJSONObject("openShareSheet").getString("data")
                        return BrowserEvent.OpenShareSheet(id, shareSheetData)
                    }
                    json.has("presentBrowserView") -> return BrowserEvent.PresentBrowserView(id)
                    // The url comes from a nested "data" object. A payload such as
                    // {"presentationStateChange":{"from":"a","to":"b"}} has no "data", so
                    // getJSONObject throws and the result is a ParseError even though from and to
                    // were present.
                    json.has("presentationStateChange") -> {
                        val from = json.getJSONObject("presentationStateChange").getString("from")
                        val to = json.getJSONObject("presentationStateChange").getString("to")
                        val url =
                            json.getJSONObject("presentationStateChange").getJSONObject("data")
                                .getString("url")
                        return BrowserEvent.PresentationStateChange(id, from, to, url)
                    }
                }

                // Check if the json matches one of the remaining event parsers
                parseDismissed(id, json, UnusedBrowserDismissedParser)?.let { return it }
                // This chain uses a different set of helpers and parsers than the banner mapper,
                // so the same helper name can produce a different event depending on which topic
                // the payload came from.
                parsePresentView(id, json, UnusedIOSNavigationViewWillBeDisplayedParser)?.let { return it }
                parseReadyState(id, json, UnusedBrowserUnloadParser)?.let { return it }
                parseBindView(id, json, UnusedForegroundViewParser)?.let { return it }
                parseUnbindView(id, json, UnusedExternalUrlOpenedParser)?.let { return it }
                parseNotAvailable(id, json, UnusedProvideBrowserViewParser)?.let { return it }
            } catch (e: Exception) {
                return EventResult.ParseError(id, e.localizedMessage ?: "")
            }
            return EventResult.ParseError(id, "No matching events found${data}")
        }
        // ktlint-enable max-line-length
    }

    /**
     * Maps a String data event to a [FullscreenEvent]
     */
    private object FullscreenEventMapper : (String, String) -> EventResult {
        // ktlint-disable max-line-length
        override fun invoke(id: String, data: String): EventResult {
            // The fullscreen mapper checks its six payload-carrying keys first, then tries nine
            // helper-based events in the order shown below.
            try {
                val json = JSONObject(data)
                when {
                    json.has("webViewLoadStarted") -> {
                        val url = json.getJSONObject("webViewLoadStarted").getString("url")
                        return FullscreenEvent.WebViewLoadStarted(id, url)
                    }
                    json.has("webViewLoadFinished") -> {
                        val url = json.getJSONObject("webViewLoadFinished").getString("url")
                        return FullscreenEvent.WebViewLoadFinished(id, url)
                    }
                    json.has("webViewError") -> {
                        val message = json.getJSONObject("webViewError").getString("message")
                        // Only code is optional: optInt returns 0 when "code" is absent or not
                        // numeric, while a missing message or url still throws and yields a
                        // ParseError.
                        val code = json.getJSONObject("webViewError").optInt("code")
                        val url = json.getJSONObject("webViewError").getString("url")
                        return FullscreenEvent.WebViewError(id, message, code, url)
                    }
                    // url, params and query are all read as required strings, so any one of them
                    // missing turns a catalogFrameReload payload into a ParseError.
                    json.has("catalogFrameReload") -> {
                        val url = json.getJSONObject("catalogFrameReload").getString("url")
                        val params = json.getJSONObject("catalogFrameReload").getString("params")
                        val query = json.getJSONObject("catalogFrameReload").getString("query")
                        return FullscreenEvent.CatalogFrameReload(id, url, params, query)
                    }
                    json.has("setRecoveryParams") -> {
                        val params = json.getJSONObject("setRecoveryParams").getString("params")
                        return FullscreenEvent.SetRecoveryParams(id, params)
                    }
                    // isClosable and disableDialog are both required.
                    // {"setClosable":{"isClosable":true}} throws on disableDialog and yields a
                    // ParseError, not a SetClosable with a default value.
                    json.has("setClosable") -> {
                        val isClosable = json.getJSONObject("setClosable").getBoolean("isClosable")
                        val disableDialog =
                            json.getJSONObject("setClosable").getBoolean("disableDialog")
                        return FullscreenEvent.SetClosable(id, isClosable, disableDialog)
                    }
                }

                // Check if the json matches one of the remaining event parsers
                parseReadyState(id, json, UnusedIsReadyParser)?.let { return it }
                // Helper order matters here as elsewhere; a payload that satisfies more than one
                // helper is claimed by the earliest line in this chain.
                parseUnload(id, json, UnusedWebviewRequestClosePromptParser)?.let { return it }
                parseLoadWithDelay(id, json, UnusedNotifyCancelParser)?.let { return it }
                parseLoad(id, json, UnusedSkipOfferwallParser)?.let { return it }
                parseBindView(id, json, UnusedCloseFullscreenWithSuccessParser)?.let { return it }
                parseUnbindView(id, json, UnusedFullscreenBindViewParser)?.let { return it }
                parseDismissed(id, json, UnusedCloseFullscreenWithFailureParser)?.let { return it }
                parsePresentView(id, json, UnusedPresentBrowserViewParser)?.let { return it }
                parseNotAvailable(id, json, UnusedCloseParser)?.let { return it }
            } catch (e: Exception) {
                return EventResult.ParseError(id, e.localizedMessage ?: "")
            }
            return EventResult.ParseError(id, "No matching events found${data}")
        }
        // ktlint-enable max-line-length
    }

    /**
     * Maps a String data event to a [WebViewEvent]
     */
    private object WebViewEventMapper : (String, String) -> WebViewEvent {
        /**
         * Unlike the other three mappers, this one returns a WebViewEvent rather than an
         * EventResult and has no try/catch, so handling of bad input is left entirely to
         * WebViewEventParser.parse.
         */
        override fun invoke(id: String, data: String): WebViewEvent =
            WebViewEventParser.parse(id, data)
    }
}

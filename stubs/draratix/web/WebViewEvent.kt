// Stand-in for the HyprMX SDK (renamed DraraTix in this code): the web view presenter's events, which scripts
// post to the bus: {"loadUrl":{"url":…,"userAgent":…}}, {"evaluateScript":{"script":…}}, {"goBack":{}},
// {"goForward":{}}.
package draratix.web

import events.EventResult
import org.json.JSONObject

sealed interface WebViewEvent : EventResult {
    data class LoadUrl(override val id: String, val url: String, val userAgent: String?) : WebViewEvent
    data class EvaluateScript(override val id: String, val script: String) : WebViewEvent
    data class GoBack(override val id: String) : WebViewEvent
    data class GoForward(override val id: String) : WebViewEvent
    class ParseError(id: String, reason: String) : EventResult.ParseError(id, reason), WebViewEvent
}

object WebViewEventParser {
    fun parse(id: String, data: String): WebViewEvent = try {
        val json = JSONObject(data)
        when {
            json.has("loadUrl") -> json.getJSONObject("loadUrl").let {
                WebViewEvent.LoadUrl(id, it.getString("url"), it.optString("userAgent").ifEmpty { null })
            }
            json.has("evaluateScript") ->
                WebViewEvent.EvaluateScript(id, json.getJSONObject("evaluateScript").getString("script"))
            json.has("goBack") -> WebViewEvent.GoBack(id)
            json.has("goForward") -> WebViewEvent.GoForward(id)
            else -> WebViewEvent.ParseError(id, "No matching events found$data")
        }
    } catch (e: Exception) {
        WebViewEvent.ParseError(id, e.localizedMessage ?: "")
    }
}

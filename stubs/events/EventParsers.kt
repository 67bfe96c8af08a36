// Stand-in for the HyprMX SDK (renamed DraraTix in this code): the parse helpers the bus tries after its fixed keys: each hands the payload to the given parser,
// which answers when the payload holds its event's key, else null.
package events

import org.json.JSONObject

open class UnusedEventParser(val key: String) {
    fun parse(id: String, json: JSONObject): EventResult? =
        if (json.has(key)) EventResult.Unused(id, key) else null
}

fun parseUnload(id: String, json: JSONObject, parser: UnusedEventParser) = parser.parse(id, json)
fun parseLoadWithDelay(id: String, json: JSONObject, parser: UnusedEventParser) = parser.parse(id, json)
fun parseLoad(id: String, json: JSONObject, parser: UnusedEventParser) = parser.parse(id, json)
fun parseBindView(id: String, json: JSONObject, parser: UnusedEventParser) = parser.parse(id, json)
fun parseUnbindView(id: String, json: JSONObject, parser: UnusedEventParser) = parser.parse(id, json)
fun parseReadyState(id: String, json: JSONObject, parser: UnusedEventParser) = parser.parse(id, json)
fun parseNotAvailable(id: String, json: JSONObject, parser: UnusedEventParser) = parser.parse(id, json)
fun parseDismissed(id: String, json: JSONObject, parser: UnusedEventParser) = parser.parse(id, json)
fun parsePresentView(id: String, json: JSONObject, parser: UnusedEventParser) = parser.parse(id, json)

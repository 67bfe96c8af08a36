/*
 * Turns one JSON trigger config into ordered rules plus one Watcher per rule. Each rule's
 * requiredKeys holds only its own watch key, which ties the rule back to the watcher that tests
 * its filter.
 */
package configrule

import org.json.JSONObject

/**
 * One trigger config: its rules in order and the value when none holds. Read from
 * {"default": "v0", "rules": [{"filter": {...}, "value": "v1", "action": ["name", "text"]}]};
 * each rule's filter is watched under "<configKey>#<index>".
 */
class RemoteConfig(private val rules: List<Rule>, private val defaultValue: String) {

    class Rule(
        private val requiredKeys: List<String>,
        private val value: String,
        private val action: Pair<String, String>?
    ) {
        fun requiredKeys(): List<String> = requiredKeys
        fun value(): String = value
        fun action(): Pair<String, String>? = action
    }

    fun rules(): List<Rule> = rules

    fun defaultValue(): String = defaultValue

    companion object {
        /**
         * Returns the config and, by watch key, the watchers of its rules' filters.
         */
        fun parse(configKey: String, json: JSONObject): Pair<RemoteConfig, Map<String, Watcher>> {
            // A linked map, so the watchers come out in rule order.
            val watchers = LinkedHashMap<String, Watcher>()
            val rules = ArrayList<Rule>()
            val array = json.optJSONArray("rules")
            // A missing "rules" array gives zero passes, so the !! below never runs on null; for
            // config key "k" with two rules the watch keys are "k#0" and "k#1".
            for (i in 0 until (array?.length() ?: 0)) {
                val rule = array!!.getJSONObject(i)
                val watchKey = "$configKey#$i"
                // A rule without a filter gets an empty one.
                watchers[watchKey] = Watcher(rule.optJSONObject("filter") ?: JSONObject())
                // Only the first two entries of "action" are read, so the array needs at least two
                // strings; an absent array leaves the action null.
                val action = rule.optJSONArray("action")?.let { Pair(it.getString(0), it.getString(1)) }
                rules.add(Rule(listOf(watchKey), rule.optString("value"), action))
            }
            // A missing "value" or "default" reads as "" through optString.
            return Pair(RemoteConfig(rules, json.optString("default")), watchers)
        }
    }
}

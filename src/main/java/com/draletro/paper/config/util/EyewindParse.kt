/*
 * Keeps trigger configs whose rule conditions depend on JSON filters over status values, and
 * serves the value of the first rule whose conditions hold. loadConfigs evaluates each watcher
 * filter once and stores the Boolean result in the memory pool under the watcher key. While
 * watchers remain, status changes re-evaluate only the watchers whose key mask covers the changed
 * key. resolve reads just those stored Booleans, so filters never run at lookup time.
 */
package com.draletro.paper.config.util

import com.draletro.paper.remote_config.EwAnalyticsSDK
import com.draletro.paper.status.CompositeStatusPool
import com.draletro.paper.status.EwTriggerSDK
import com.draletro.paper.status.imp.MemoryStatusPool
import com.draletro.paper.status.imp.PrefsStatusPool
import com.draletro.paper.status.imp.StatusPool
import configrule.RemoteConfig
import configrule.Watcher
import configvalue.ConfigEntry
import configvalue.ValueEntry
import keyindex.KeyIndex
import org.json.JSONObject
import statuslistener.StatusListener

class EyewindParse: StatusListener {
    // 内存池
    private val memoryPool = MemoryStatusPool()

    // 配置池
    private val configPool = PrefsStatusPool("ew_config_status_pool")


    // 状态变化时需要重新匹配的配置过滤条件
    private val watchers: HashMap<String, Watcher> = hashMapOf()


    private var configs: HashMap<String, RemoteConfig> = hashMapOf()

    override fun onStatusChanged(
        key: String,
        newValue: Any,
        oldValue: Any?,
        pool: StatusPool
    ) {
        if (watchers.isEmpty()) return
        // Bit for the changed key, tested against each watcher's mask of the keys its filter read
        // last time.
        val changedBit = KeyIndex.bitOf(key)

        val iterator = watchers.entries.iterator()
        while (iterator.hasNext()) {
            val (configKey, watcher) = iterator.next()
            if (!KeyIndex.hasBit(watcher.ids(), changedBit)) {
                continue // 快速跳过：当前查询与变更无关
            }
            // Collects every state key the filter reads during this pass; that set replaces the
            // watcher's mask below.
            val dependentStates = HashSet<String>()

            val isMatch = JsonParser.matches(watcher.filter()) { stateKey ->
                dependentStates.add(stateKey)
                if (stateKey == key) newValue else findValue(stateKey) // 返回 Any?; the pool still holds the old value
            }

            // Stored under the watcher key so resolve can test it through requiredKeys; findValue
            // also finds it first.
            memoryPool.setBoolean(configKey, isMatch)


            // A filter that read no state key cannot change its result on later events, so its
            // watcher is dropped, and the listener unregisters once none remain.
            if (dependentStates.isEmpty()) {
                iterator.remove()
                if (watchers.isEmpty()) {
                    EwTriggerSDK.statusListeners.remove(this)
                }
            } else {
                watcher.setIds(KeyIndex.maskOf(dependentStates))
            }
        }
    }

    /**
     * 查找属性存储的值，依次查内存池、配置池、本地池，得到任意【非空】值，当作最终结果。
     */
    private fun findValue(key: String): Any? {
        // 1. 内存池优先
        memoryPool.getValue(key)?.let { return it }

        // 2. 配置池
        configPool.getValue(key)?.let { return it }

        // 3. 本地池
        CompositeStatusPool.getValue(key)?.let { return it }

        return null
    }

    /*Trigger配置结果应用*/
    fun resolve(key: String): ConfigEntry? {
        val handler = configs[key] ?: return null

       // Rules are tried in order; the first whose required keys are all true in the memory pool
       // wins, and its action pair is passed to changeListener before returning.
       for (rule in handler.rules()){
           val allMet = rule.requiredKeys().all { stateKey ->
               memoryPool.getBoolean(stateKey) == true  // 用 == true 处理 null
           }
           if (allMet) {
               rule.action()?.let {
                   changeListener?.invoke(it.first, it.second)
               }
               return ValueEntry(
                   source = EwAnalyticsSDK.ValueSource.REMOTE,
                   value = rule.value()
               )
           }
       }
        // No rule matched, or the config has no rules, so the config's default value is returned.
        return ValueEntry(
            source = EwAnalyticsSDK.ValueSource.REMOTE,
            value = handler.defaultValue()
        )
    }

    /**
     * Loads trigger configs, one entry per config key (see RemoteConfig.parse), evaluates their
     * filters now and listens for status changes to evaluate them again.
     */
    fun loadConfigs(json: JSONObject) {
        for (configKey in json.keys()) {
            val (config, configWatchers) = RemoteConfig.parse(configKey, json.getJSONObject(configKey))
            configs[configKey] = config
            for ((watchKey, watcher) in configWatchers) {
                watchers[watchKey] = watcher
                // Initial evaluation from current pool values; a later config with the same watch
                // key replaces the earlier watcher and its result.
                memoryPool.setBoolean(watchKey, JsonParser.matches(watcher.filter()) { findValue(it) })
            }
        }
        if (watchers.isNotEmpty()) {
            EwTriggerSDK.statusListeners.addListener(this)
        }
    }

    fun setChangeListener(listener: ((configKey: String, fallbackMessage: String) -> Unit)?) {
        changeListener = listener
    }

    private var changeListener: ((String, String) -> Unit)? = null

}

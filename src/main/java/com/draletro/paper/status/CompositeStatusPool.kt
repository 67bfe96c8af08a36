/*
 * Merges three pools behind one StatusPool: writes through its own setters go only to the
 * persistent preferences pool. On first use it seeds the memory pool with locale, platform and
 * date values, then registers with EwTriggerSDK so that later changes in any pool reach
 * onStatusChanged.
 */
package com.draletro.paper.status

import com.draletro.paper.status.imp.MemoryStatusPool
import com.draletro.paper.status.imp.PrefsStatusPool
import com.draletro.paper.status.imp.StatusPool
import statuslistener.StatusListener
import r3.DateUtil
import java.util.Date
import java.util.Locale

object CompositeStatusPool : StatusPool(), StatusListener {

    private val memoryPool = MemoryStatusPool()
    private val prefsPool = PrefsStatusPool("ew_status_pool")
    private val dailyPool = PrefsStatusPool("ew_daily_status_pool")

    init {
        memoryPool.setString("language", Locale.getDefault().language)
        memoryPool.setString("region", Locale.getDefault().country)
        memoryPool.setString("platform", "android")
        val date = Date()
        val dateString = DateUtil.getDateString(date)
        memoryPool.setString("date", dateString)
        // Registered after the seeding above, so those four seed writes notify listeners before
        // this object is one of them.
        EwTriggerSDK.statusListeners.addListener(this)
    }


    /**
     * Recomputes the in-memory "days" value whenever "InstallDate" changes; if DateUtil cannot
     * parse the new value, "days" keeps its previous value.
     */
    override fun onStatusChanged(key: String, newValue: Any, oldValue: Any?, pool: StatusPool?) {
        if (key == "InstallDate") {
            val installDate = DateUtil.parseDate(newValue.toString())
            if (installDate != null) {
                val days = DateUtil.daysBetween(installDate, Date())
                memoryPool.setInt("days", days)
            }
        }
    }

    // Looks up memory first, then the daily pool, then the persistent pool
    override fun getValue(key: String): Any? {
        return memoryPool.getValue(key) ?: dailyPool.getValue(key) ?: prefsPool.getValue(key)
    }

    /**
     * Only the persistent pool is written, so a key also held in memory or the daily pool keeps
     * returning that earlier value from getValue.
     */
    override fun <T> putValue(key: String, value: T) {
        prefsPool.putValue(key, value)
    }

}

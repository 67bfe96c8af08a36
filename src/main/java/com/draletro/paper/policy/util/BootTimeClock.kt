/*
 * Produces the current time as a stored boot-time offset plus SystemClock.elapsedRealtime, so
 * later changes to the device clock do not affect it. adjustBootTime sets the offset from a server
 * time, and PolicyPrefs persists it so that restoreBootTime can reuse it when no reboot is
 * detected.
 */
package com.draletro.paper.policy.util

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

object BootTimeClock {
    /**
     * Starts from the local clock when the object is initialized, before any restore or server
     * adjustment.
     */
    private var bootTimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    /**
     * On API 24+ a reboot means the system BOOT_COUNT differs from the saved bootCount, and the
     * new count is stored. Otherwise the shutdown flag decides, defaulting to true. On a reboot
     * the flag is cleared and a fresh local-clock offset is saved.
     */
    private fun detectReboot(context: Context): Boolean {
        val ret = if (Build.VERSION.SDK_INT >= 24) {
            try {
                val bootCount = Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
                val count = PolicyPrefs.getInt(context, "bootCount")
                if (count == bootCount) {
                    false
                } else {
                    PolicyPrefs.putValue(context, "bootCount", intValue = bootCount)
                    true
                }
            } catch (e: Settings.SettingNotFoundException) {
                PolicyPrefs.getBoolean(context, "shutdown", true)
            }
        } else {
            PolicyPrefs.getBoolean(context, "shutdown", true)
        }

        if (ret) {
            PolicyPrefs.putBoolean(context, "shutdown", false)
            val bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
            saveBootTime(context, bootTime)
        }

        return ret
    }

    private fun saveBootTime(context: Context, bootTime: Long) {
        bootTimeOffset = bootTime
        PolicyPrefs.putLong(context, "bootTime", bootTime)
    }

    fun getCurrentTime(): Long {
        return if (DebugFlags.isLocalTime) {
            System.currentTimeMillis()
        } else {
            // Example: offset 1,000,000 and elapsedRealtime 5,000 give 1,005,000 ms.
            bootTimeOffset + SystemClock.elapsedRealtime()
        }
    }

    fun adjustBootTime(context: Context, time: Long) {
        val local = System.currentTimeMillis()
        // Later getCurrentTime calls return the server time plus the uptime elapsed since this
        // call. The offset is saved only when it changes.
        val offset = time - SystemClock.elapsedRealtime()
        if (bootTimeOffset != offset) {
            saveBootTime(context, offset)
        }
    }

    fun restoreBootTime(context: Context) {
        val bootTime = PolicyPrefs.getLong(context, "bootTime")
        val bootTime2 = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        // A saved offset different from the local one is reused unless a reboot happened. After a
        // reboot, detectReboot has already saved a fresh offset.
        if (bootTime2 != bootTime) {
            if (!detectReboot(context)) {
                bootTimeOffset = bootTime
            }
            val currentBoot = SystemClock.elapsedRealtime()
            val currentLocal = System.currentTimeMillis()
        }
    }
}

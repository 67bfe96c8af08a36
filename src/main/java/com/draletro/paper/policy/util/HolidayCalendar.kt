package com.draletro.paper.policy.util

import android.content.Context
import com.draletro.paper.config.EwConfigSDK
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Holiday calendar utilities.
 * Holidays of the current month are kept as a day-of-month bit mask, cached in preferences
 * and loaded from remote holiday data; a remote config list adds further dates.
 */
object HolidayCalendar {

  /**
   * Bit n set means day n of the loaded month is a holiday, e.g. day 5 sets 1L shl 5 = 32.
   */
  private var holidayBits: Long = 0

  fun loadHolidays(context: Context) {
    // The month of the policy's clock in GMT+8, the month that isHoliday is asked about.
    val monthKey = SimpleDateFormat("yyyyMM", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT+8") }
      .format(Date(BootTimeClock.getCurrentTime()))
    val prefs = PolicyPrefs.getPrefs(context)

    // A cached month, even one with no holidays, skips the network.
    if (prefs.hasKey(monthKey)) {
      holidayBits = prefs.getLong(monthKey, 0L)
    } else if (monthKey.length == 6) {
      holidayBits = 0
      val year = monthKey.substring(0, 4)
      val month = monthKey.substring(4)
      val json = NetworkHelper.fetchJson("https://cdn.service.example/holiday/$year/$month.json")
        ?: return

      val keys = json.keys()
      while (keys.hasNext()) {
        val key = keys.next()
        // The day is read from index 3, so "05-12" for month "05" sets bit 12.
        if (!key.startsWith(month) || key.length != 5) continue
        try {
          val dayStr = key.substring(3)
          holidayBits = holidayBits or (1L shl dayStr.toInt())
        } catch (e: Exception) {
        }
      }

      // Reached only after a successful fetch; a null fetch returns before anything is cached.
      prefs.openEditor().apply {
        putLong(monthKey, holidayBits)
      }.apply()
    }
  }

  fun isHoliday(cal: Calendar): Boolean {
    val day = cal[Calendar.DAY_OF_MONTH]
    // Only the day of month is tested, so cal must fall in the month loadHolidays loaded.
    if (holidayBits and (1L shl day) != 0L) return true
    // Plain substring match on the raw config text, e.g. "20240501".
    val remoteHolidays = EwConfigSDK.defaultSource.getString("ewHolidays", "[]")
    return remoteHolidays.contains(
      SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(cal.time)
    )
  }
}

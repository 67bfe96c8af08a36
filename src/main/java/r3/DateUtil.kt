/*
 * Turns dates into yyyy-MM-dd strings and back. It counts calendar days by cutting both dates to
 * local midnight through that round trip.
 */
package r3

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Dates of the status pools, as yyyy-MM-dd in the device's time zone.
 */
object DateUtil {
    /**
     * Builds a fresh formatter on each call, since a SimpleDateFormat holds state and cannot be
     * shared across threads.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    @JvmStatic
    fun getDateString(date: Date): String = format().format(date)

    @JvmStatic
    fun parseDate(text: String): Date? = try {
        format().parse(text)
    } catch (e: ParseException) {
        null
    }

    /**
     * Whole calendar days from start to end: yesterday to today is 1.
     */
    @JvmStatic
    fun daysBetween(start: Date, end: Date): Int {
        val from = parseDate(getDateString(start))!!.time
        val to = parseDate(getDateString(end))!!.time
        // Rounding absorbs days of 23 or 25 hours at clock changes. For example, 23:00 on one day
        // to 01:00 the next still gives 1, and an end before the start gives a negative count.
        return Math.round((to - from).toDouble() / TimeUnit.DAYS.toMillis(1)).toInt()
    }
}

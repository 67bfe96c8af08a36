/*
 * Validates and parses 18-character ID numbers: the regex checks their shape, a weighted mod-11
 * checksum covers the first 17 digits, characters 6 to 13 hold the birth date and the 17th digit
 * gives the sex. matchesIdPattern guards getBirthDate and isFemale. isChecksumValid and
 * isBirthDateValid need at least 18 characters. A birth time from getBirthDate can be passed to
 * isMinor.
 */
package com.draletro.paper.policy.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Standalone ID card validation and parsing utilities.
 */
object IdCardUtils {

  fun matchesIdPattern(id: String): Boolean {
    // Only checks the shape: years 1900–2039, months 01–12, days 01–31. Impossible days such as
    // 0230 pass here and are rejected by isBirthDateValid.
    return "^[1-9]\\d{5}(19\\d{2}|20[0-3]\\d)((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$".toRegex().matches(id)
  }

  fun isChecksumValid(id: String): Boolean {
    val coefficients = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    val validator = intArrayOf(1, 0, 10, 9, 8, 7, 6, 5, 4, 3, 2)
    var sum = 0
    try {
      for (i in 0..16) {
        sum += id[i].toString().toInt() * coefficients[i]
      }
    } catch (e: NumberFormatException) {
      return false
    }
    // The sum mod 11 selects the expected check value, and 10 stands for X; for example, a sum of
    // 200 gives 200 % 11 = 2, so the 18th character must be X.
    val check = validator[sum % 11]
    if (id[17] == 'x' || id[17] == 'X') {
      if (check != 10) return false
    } else {
      try {
        if (id[17].toString().toInt() != check) return false
      } catch (e: NumberFormatException) {
        return false
      }
    }
    return true
  }

  fun isBirthDateValid(id: String): Boolean {
    val birthStr = id.substring(6, 14)
    val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    return try {
      val birth = sdf.parse(birthStr) ?: return false
      if (birth.after(Date())) return false
      // SimpleDateFormat is lenient by default, so 20230230 parses as March 2. Formatting it back
      // gives 20230302, which no longer matches the input and is rejected.
      sdf.format(birth) == birthStr
    } catch (e: ParseException) {
      false
    }
  }

  fun getBirthDate(id: String): Long? {
    if (!matchesIdPattern(id)) return null
    val birthStr = id.substring(6, 14)
    val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    return try {
      sdf.parse(birthStr)?.time
    } catch (e: ParseException) {
      null
    }
  }

  /** An even 17th digit marks a female holder. */
  fun isFemale(id: String): Boolean? {
    if (!matchesIdPattern(id)) return null
    // Safe to convert because the pattern guarantees that position 16 is a digit.
    return id[16].toString().toInt() % 2 == 0
  }

  /** True while fewer than 18 years have passed since [birthTime]. */
  fun isMinor(birthTime: Long): Boolean {
    val cal = Calendar.getInstance()
    cal.time = Date(birthTime)
    cal.add(Calendar.YEAR, 18)
    return cal.time.after(Date())
  }
}

/*
 * Evaluates a query-style JSON filter against values from a lookup function, returning true when
 * every top-level entry holds. Keys $and, $or, $not and $nor combine nested filter objects
 * recursively. Any other key names a field, fetched through the lookup and tested by matchesField.
 * An entry whose operand is missing or of the wrong JSON type is skipped, so an empty filter
 * matches.
 */
package com.draletro.paper.config.util

import com.vdurmont.semver4j.Semver
import org.json.JSONArray
import org.json.JSONObject

object JsonParser {

    fun matches(jObject: JSONObject, map: (String) -> Any?): Boolean {
        return matchesObject(jObject, map)
    }

    /**
     * Entries are ANDed: the first failing entry returns false, so later keys are neither
     * evaluated nor passed to the lookup.
     */
    private fun matchesObject(obj: JSONObject, getValue: (String) -> Any?): Boolean {
        for (key in obj.keys()) {
            when (key) {
                "\$and" -> {
                    val arr = obj.optJSONArray(key)
                    if (arr != null && !matchesAll(arr, getValue)) return false
                }
                "\$or" -> {
                    val arr = obj.optJSONArray(key)
                    if (arr != null && !matchesAny(arr, getValue)) return false
                }
                "\$not" -> {
                    val sub = obj.optJSONObject(key)
                    if (sub != null && !negate(sub, getValue)) return false
                }
                "\$nor" -> {
                    val arr = obj.optJSONArray(key)
                    if (arr != null && !matchesNone(arr, getValue)) return false
                }
                else -> {
                    val value = obj.opt(key)
                    if (value != null && !matchesField(key, value, getValue)) return false
                }
            }
        }
        return true
    }

    private fun matchesAll(arr: JSONArray, getValue: (String) -> Any?): Boolean {
        for (i in 0 until arr.length()) {
            val sub = arr.optJSONObject(i)
            if (!matchesObject(sub, getValue)) return false
        }
        return true
    }

    private fun matchesAny(arr: JSONArray, getValue: (String) -> Any?): Boolean {
        for (i in 0 until arr.length()) {
            val sub = arr.optJSONObject(i)
            if (matchesObject(sub, getValue)) return true
        }
        return false
    }

    private fun matchesNone(arr: JSONArray, getValue: (String) -> Any?): Boolean {
        for (i in 0 until arr.length()) {
            val sub = arr.optJSONObject(i)
            if (matchesObject(sub, getValue)) return false
        }
        return true
    }

    private fun negate(sub: JSONObject, getValue: (String) -> Any?): Boolean {
        return !matchesObject(sub, getValue)
    }

    private fun matchesField(
        field: String,
        condition: Any,
        getValue: (String) -> Any?
    ): Boolean {
        val actual = getValue(field)

        // A one-key object is read as operator plus operand, e.g. {"$gte": 3}; objects with any
        // other key count fall through to plain equality at the end.
        if (condition is JSONObject && condition.length() == 1) {
            val opEntry = condition.keys().next()
            val operand = condition.opt(opEntry) ?: return condition == actual
            // An unknown operator makes the whole condition object compare with the actual value.
            // For $null and $notNull the operand selects the sense: {"$null": false} matches any
            // non-null value. Field-level $not negates the nested condition on the same field.
            return when (opEntry) {
                "\$eq" -> operand == actual
                "\$ne" -> operand != actual
                "\$lt" -> compareValues(operand, actual, { a, o -> a < o }, { a, o -> a.isLowerThan(o) })
                "\$lte" -> compareValues(operand, actual, { a, o -> a <= o }, { a, o -> a.isLowerThanOrEqualTo(o) })
                "\$gt" -> compareValues(operand, actual, { a, o -> a > o }, { a, o -> a.isGreaterThan(o) })
                "\$gte" -> compareValues(operand, actual, { a, o -> a >= o }, { a, o -> a.isGreaterThanOrEqualTo(o) })
                "\$in" -> matchesIn(operand, actual)
                "\$notIn" -> matchesNotIn(operand, actual)
                "\$null" -> (actual == null) == (operand == true)
                "\$notNull" -> (actual != null) == (operand == true)
                "\$regex" ->
                    actual != null && operand.toString().toRegex().containsMatchIn(actual.toString())
                "\$contains" -> matchesString(operand, actual) { a, o -> a.contains(o) }
                "\$notContains" -> matchesString(operand, actual) { a, o -> !a.contains(o) }
                "\$startsWith" -> matchesString(operand, actual) { a, o -> a.startsWith(o) }
                "\$endsWith" -> matchesString(operand, actual) { a, o -> a.endsWith(o) }
                "\$between" -> matchesBetween(operand, actual)
                "\$not" -> !matchesField(field, operand, getValue)
                else -> condition == actual
            }
        }

        // A bare array is shorthand for $in, so {"tier": [1, 2]} matches when tier equals 1 or 2.
        if (condition is JSONArray) {
            return matchesIn(condition, actual)
        }

        return condition == actual
    }

    private fun matchesIn(list: Any?, actual: Any?): Boolean {
        // Elements are compared with boxed equality, so an Integer 3 does not match a Long 3.
        if (list !is JSONArray) return false
        if (actual == null) return false
        for (i in 0 until list.length()) {
            if (list.opt(i) == actual) return true
        }
        return false
    }

    private fun matchesNotIn(list: Any?, actual: Any?): Boolean {
        if (list !is JSONArray) return false
        // A missing value counts as not in the list.
        if (actual == null) return true
        for (i in 0 until list.length()) {
            if (list.opt(i) == actual) return false
        }
        return true
    }

    private fun compareValues(
        bound: Any,
        actual: Any?,
        numeric: (Double, Double) -> Boolean,
        semver: (Semver, String) -> Boolean
    ): Boolean {
        // Two numbers compare as doubles. Otherwise both sides are read as semantic versions: $lt
        // "1.10.0" with actual "1.2.0" gives Semver("1.2.0").isLowerThan("1.10.0"), which is true,
        // while a plain string compare would say false.
        if (actual == null) return false
        return if (actual is Number && bound is Number) {
            numeric(actual.toDouble(), bound.toDouble())
        } else {
             // Assuming semver comparison
             semver(Semver(actual.toString()), bound.toString())
        }
    }
    
    private fun matchesString(op: Any?, actual: Any?, op2: (String, String) -> Boolean): Boolean {
        // The operand goes through toString, so a number operand 5 is tested as "5".
        if (actual == null) return false
        return op2(actual.toString(), op.toString())
    }
    
    private fun matchesBetween(range: Any?, actual: Any?): Boolean {
        // The range is [min, max], both inclusive: [1, 3] with actual 3 passes 3 >= 1 and 3 <= 3.
        if (range !is JSONArray || range.length() < 2) return false
        if (actual == null) return false
        val min = range.opt(0) ?: return false
        val max = range.opt(1) ?: return false
        return compareValues(min, actual, { a, b -> a >= b }, { a, b -> a.isGreaterThanOrEqualTo(b) }) &&
               compareValues(max, actual, { a, b -> a <= b }, { a, b -> a.isLowerThanOrEqualTo(b) })
    }
}

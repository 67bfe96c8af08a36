package com.ironsource.mediationsdk.c

import com.ironsource.mediationsdk.logger.IronLog

object a_2 {
    /**
     * second is returned only when first is null, so both null gives null.
     */
    @JvmStatic
    fun <T> a(first: T?, second: T?): T? = first ?: second

    /**
     * Logs [errorMessage] as an API error if [condition] is null and returns whether it is non-null.
     *
     * @return true if [condition] is not null, false otherwise
     */
    @JvmStatic
    fun a(condition: Any?, errorMessage: String): Boolean {
        // Only null counts as failure, so an empty value passes.
        return if (condition != null) {
            true
        } else {
            IronLog.API.error(errorMessage)
            false
        }
    }
}

/*
 * Holds one in-app or subscription purchase and can rebuild it from a JSON string whose keys match
 * the property names.
 */
package com.draletro.paper.sdkx

import org.json.JSONObject
import java.util.Locale

data class Purchase(
    val skuId: String,
    val type: Type,
    val price: String,
    val priceMicros: Long,
    val currencyCode: String,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long
) {
    enum class Type {
        INAPP,
        SUBS
    }

    companion object {
        /**
         * Throws JSONException if the text is not JSON or any key is missing or not convertible,
         * and IllegalArgumentException if type is not inapp or subs in some letter case; for
         * example "Subs" becomes SUBS.
         */
        fun fromJson(jsonString: String): Purchase {
            val json = JSONObject(jsonString)
            return Purchase(
                json.getString("skuId"),
                Type.valueOf(
                    json.getString("type").uppercase(Locale.ROOT)
                ),
                json.getString("price"),
                json.getLong("priceMicros"),
                json.getString("currencyCode"),
                json.getString("orderId"),
                json.getString("purchaseToken"),
                json.getLong("purchaseTime")
            )
        }
    }
}

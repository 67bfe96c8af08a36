/*
 * Gathers data for the keys from a_2.a() through getDataByKeys. It then passes the result through
 * the companion a(), which replaces "md" when the call on it returns non-null. The same JSONObject
 * is changed in place and returned.
 */
package com.ironsource.environment.f

import com.ironsource.mediationsdk.r_2
import org.json.JSONException
import org.json.JSONObject

class b_2 {

    val mTokenKeyList = a_2.a()
    private val mGlobalDataReader: r_2 = r_2()

    @Throws(JSONException::class)
    fun a(): JSONObject {
        return a(mGlobalDataReader.getDataByKeys(mTokenKeyList))
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun a(
            commonTokenRelatedData: JSONObject
        ): JSONObject {
            val metaData = commonTokenRelatedData.optJSONObject("md")

            val filteredMetaData = com.ironsource.environment.c.b_2.a(metaData)
            // When the call returns null, the original "md" value, or its absence, is left
            // unchanged.
            filteredMetaData?.let {
                commonTokenRelatedData.put("md", it)
            }

            return commonTokenRelatedData
        }
    }
}

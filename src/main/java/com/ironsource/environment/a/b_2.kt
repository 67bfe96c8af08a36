/*
 * Reads values for a key list that is copied once at construction, using r_2's getDataByKeys. If
 * the call on the "md" object returns non-null, that result replaces "md" in the same JSONObject,
 * which is then returned.
 */
package com.ironsource.environment.a

import com.ironsource.mediationsdk.r_2
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * Auction Data Reader fetches the auction related data
 */
class b_2 {
    private val mAuctionKeyList = ArrayList(a_2().a)
    private val mGlobalDataReader: r_2 = r_2()

    @Throws(JSONException::class)
    fun a(): JSONObject {
        val eventsData = mGlobalDataReader.getDataByKeys(mAuctionKeyList)
        val metaData = eventsData.optJSONObject("md")

        // optJSONObject yields null when "md" is absent. In that case "md" changes only if this
        // call still returns a value.
        com.ironsource.environment.c.b_2.a(metaData)?.let {
            eventsData.put("md", it)
        }

        return eventsData
    }
}

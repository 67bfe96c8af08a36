/*
 * Returns getDataByKeys results for a key list copied once from a_2().a. Unlike the auction
 * reader, it does not touch "md".
 */
package com.ironsource.environment.b

import com.ironsource.mediationsdk.r_2
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * Events Data Reader fetches the events related data
 */
class b_2 {
    private val mEventsKeyList = ArrayList(a_2().a)
    private val mGlobalDataReader: r_2 = r_2()

    @Throws(JSONException::class)
    fun a(): JSONObject {
        return mGlobalDataReader.getDataByKeys(mEventsKeyList)
    }
}

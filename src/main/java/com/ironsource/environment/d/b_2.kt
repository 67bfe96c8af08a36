package com.ironsource.environment.d

import com.ironsource.mediationsdk.r_2
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * Init Data Reader fetches the initialization related data
 */
class b_2 {

    private val mInitKeyList = ArrayList(a_2().a)
    private val mGlobalDataReader: r_2 = r_2()

    /**
     * @return JSONObject that contains the data of the initialization keys
     */
    @Throws(JSONException::class)
    fun a(): JSONObject {
        // Unlike the auction reader, the data is returned unfiltered, including any "md" entry.
        return mGlobalDataReader.getDataByKeys(mInitKeyList)
    }
}

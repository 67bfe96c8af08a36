/*
 * Static accessors return the SDK version from SDKUtils, the OMID_LIB_VERSION constant of a_2, and
 * the fixed string "7".
 */
package com.ironsource.c

import com.ironsource.sdk.utils.SDKUtils
import com.ironsource.sdk.e.a.a_2

class b_2 {
    companion object {
        @JvmStatic
        fun a(): String {
            return SDKUtils.getSDKVersion()
        }
        @JvmStatic
        fun b(): String {
            return a_2.OMID_LIB_VERSION
        }
        @JvmStatic
        fun c(): String {
            return "7"
        }
    }
}

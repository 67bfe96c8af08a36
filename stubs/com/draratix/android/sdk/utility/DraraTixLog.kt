// Stand-in for the HyprMX SDK (renamed DraraTix in this code): the SDK's log.
package com.draratix.android.sdk.utility

import android.util.Log

object DraraTixLog {
    fun d(message: String) {
        Log.d("DraraTix", message)
    }
}

/*
 * Wraps a PackageManager so that every getApplicationInfo result carries an APP_STORE meta-data
 * entry set to the sdkX channel.
 */
package com.draletro.paper.ads

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import com.draletro.paper.sdkx.sdkX

class ChannelPackageManager(manager: PackageManager): PackageManagerWrapper(manager) {
    @Throws(PackageManager.NameNotFoundException::class)
    override fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
        val applicationInfo = super.getApplicationInfo(packageName, flags)
        // metaData is null when no meta-data is declared, so a new Bundle is needed before
        // putString.
        if (applicationInfo.metaData == null) {
            applicationInfo.metaData = Bundle()
        }
        applicationInfo.metaData.putString("APP_STORE", sdkX.getChannel())
        return applicationInfo
    }
}

/*
 * Common base for config backends. Each subclass supplies fetchRemote and onValueChanged, and can
 * use reportProperty to push a config value as a user property through the event SDK.
 */
package com.draletro.paper.config.platform

import android.app.Application
import com.draletro.paper.config.util.RemoteSourceResolver
import com.draletro.paper.event.EwEventSDK
import com.draletro.paper.status.CompositeStatusPool
import configvalue.ConfigEntry
import configvalue.ConfigValue
import sdk.core.SdkCore

abstract class BasePlatform {
    /**
     * While the field is null, each read re-derives the Application from SdkCore's app context; it
     * is null if that context is missing or not an Application.
     */
    private var application: Application? = null
        get() = field ?: SdkCore.getAppContext()?.applicationContext as? Application

    abstract fun onValueChanged(key: String, value: ConfigValue, fromCurrentTunnel: Boolean)

    abstract fun fetchRemote(key: String): ConfigEntry?

    protected fun reportProperty(propertyName: String, propertyValue: String) {
        val app = application ?: return
        // Reports only when the custom source is available and the value differs from the string
        // CompositeStatusPool holds for that name.
        if (RemoteSourceResolver.isCustomAvailable()
            && propertyValue != CompositeStatusPool.getString(propertyName)
        ) {
            EwEventSDK.setUserPropertyText(app, propertyName, propertyValue)
            // The Yifan property is always named "abtest", whatever propertyName is.
            EwEventSDK.yifanPlatform.setUserProperty(app, "abtest", propertyValue)
        }
    }
}

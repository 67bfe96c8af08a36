/*
 * Runs at app startup through androidx.startup. Each third-party SDK is set up inside its own
 * runSafely block; then the Ads and SdkX components are injected and SdkX is initialized with the
 * Application.
 */
package com.draletro.paper.ads

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.ironsource.lifecycle.IronsourceLifecycleProvider
import com.legbook.FacebookSdk
import com.draletro.paper.sdkx.InternalApi
import com.draletro.paper.sdkx.injectAdsComponent
import com.draletro.paper.sdkx.injectSdkXComponent
import com.smaato.sdk.core.lifecycle.ProcessLifecycleOwnerInitializer
import com.squareup.picasso.PicassoProvider
import com.vungle.warren.utility.ActivityManager

@InternalApi
class SdkXInitializer: Initializer<SdkXInitializer> {

    private fun init(context: Context) {
        runSafely { FacebookSdk.sdkInitialize(context) }
        runSafely { }
        runSafely { ActivityManager.getInstance().init(context) }
        // Hand the context to PicassoProvider through reflection
        runSafely {
            val field = PicassoProvider::class.java.getDeclaredField("context")
            field.isAccessible = true
            // The null receiver sets a static field; getDeclaredField throws if no field named
            // context exists.
            field.set(null, context)
        }
        runSafely { ProcessLifecycleOwnerInitializer().attachInfo(context, null) }
        runSafely { IronsourceLifecycleProvider().attachInfo(context, null) }

        // Both components are injected before SdkX.init runs.
        injectAdsComponent(Ads)
        injectSdkXComponent(SdkX)
        val app = context.applicationContext as Application
        SdkX.init(app)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // No other initializer has to run before this one.
        return emptyList()
    }

    override fun create(context: Context): SdkXInitializer {
        init(context)
        // init works on the context passed in; the value returned is a new instance.
        return SdkXInitializer()
    }
}

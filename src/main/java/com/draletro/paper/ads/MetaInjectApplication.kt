/*
 * Wraps an existing Application. It uses that application as its base context and forwards
 * lifecycle, memory and callback-registration calls to it. Its package manager is wrapped in
 * ChannelPackageManager, so application info read through this object carries the channel
 * meta-data.
 */
package com.draletro.paper.ads

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentCallbacks
import android.content.pm.PackageManager
import android.content.res.Configuration

/**
 * The overrides don't call super because each one forwards to baseApplication instead.
 */
@SuppressLint("MissingSuperCall")
class MetaInjectApplication(private val baseApplication: Application): Application() {
    init {
        // The base context is attached during construction, so context calls made on this object
        // reach baseApplication from the start.
        this.attachBaseContext(baseApplication)
    }

    override fun onCreate() {
        baseApplication.onCreate()
    }

    override fun getPackageManager(): PackageManager {
        // Each call returns a new wrapper around the base package manager.
        return ChannelPackageManager(super.getPackageManager())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        baseApplication.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        baseApplication.onLowMemory()
    }

    override fun onTerminate() {
        baseApplication.onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        baseApplication.onTrimMemory(level)
    }

    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        // Callbacks are registered on baseApplication so they fire with its events, and they must
        // be unregistered through the same forwarding.
        baseApplication.registerActivityLifecycleCallbacks(callback)
    }

    override fun registerComponentCallbacks(callback: ComponentCallbacks) {
        baseApplication.registerComponentCallbacks(callback)
    }

    override fun registerOnProvideAssistDataListener(callback: OnProvideAssistDataListener) {
        baseApplication.registerOnProvideAssistDataListener(callback)
    }

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        baseApplication.unregisterActivityLifecycleCallbacks(callback)
    }

    override fun unregisterComponentCallbacks(callback: ComponentCallbacks) {
        baseApplication.unregisterComponentCallbacks(callback)
    }

    override fun unregisterOnProvideAssistDataListener(callback: OnProvideAssistDataListener) {
        baseApplication.unregisterOnProvideAssistDataListener(callback)
    }
}

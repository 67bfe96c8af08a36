// Stand-in for the AppLovin SDK's settings: holds what the app sets.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkSettings {
    List<String> initializationAdUnitIds = new ArrayList<>();

    public AppLovinSdkSettings(Context context) {
    }

    /**
     * Ignored here, like the creative debugger switch below; the real settings apply both.
     */
    public void setExceptionHandlerEnabled(boolean enabled) {
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
    }

    public void setInitializationAdUnitIds(List<String> adUnitIds) {
        initializationAdUnitIds = adUnitIds;
    }
}

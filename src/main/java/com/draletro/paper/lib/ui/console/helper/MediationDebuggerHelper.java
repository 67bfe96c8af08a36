/*
 * Shows the AppLovin mediation debugger for the SDK instance tied to the given context.
 */
package com.draletro.paper.lib.ui.console.helper;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class MediationDebuggerHelper {

    public static void showMediationDebugger2(Context context) {
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }

}

// Stand-in for the IronSource SDK: the SDK's log, one tag per area.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public enum IronLog {
    API, INTERNAL, CALLBACK, ADAPTER_API, ADAPTER_CALLBACK, NETWORK, NATIVE;

    public void error(String message) {
        Log.e("IronSource" + name(), message);
    }
}

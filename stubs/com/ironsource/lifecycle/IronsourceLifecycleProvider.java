// Stand-in for the IronSource SDK: the provider that tracks the app's lifecycle for the SDK; SdkXInitializer attaches it by hand, and attaching does nothing here.
package com.ironsource.lifecycle;

import android.content.Context;
import android.content.pm.ProviderInfo;

public class IronsourceLifecycleProvider {
    public void attachInfo(Context context, ProviderInfo info) {
    }
}

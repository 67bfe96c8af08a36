// Stand-in for the Smaato SDK's process-lifecycle provider; SdkXInitializer attaches it by hand, and attaching does nothing here.
package com.smaato.sdk.core.lifecycle;

import android.content.Context;
import android.content.pm.ProviderInfo;

public class ProcessLifecycleOwnerInitializer {
    public void attachInfo(Context context, ProviderInfo info) {
    }
}

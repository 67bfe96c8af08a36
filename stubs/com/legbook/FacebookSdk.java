// Stand-in for the Facebook SDK (under the code's com.legbook name): sdkInitialize only remembers
// the application context.
package com.legbook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

}

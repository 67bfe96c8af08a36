// Stand-in for Fresco's pipeline entry (under the code's com.legbook name): initialize only
// remembers the application context; the app shows its pictures without Fresco views.
package com.legbook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}

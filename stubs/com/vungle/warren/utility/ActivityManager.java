// Stand-in for the Vungle SDK's activity tracker: init only remembers the context.
package com.vungle.warren.utility;

import android.content.Context;

public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private Context context;

    public static ActivityManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}

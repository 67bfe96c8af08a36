/*
 * Callback interface that receives an Activity through its single onCreate method.
 */
package com.draletro.paper.lib.console.imp;

import android.app.Activity;

public interface LauncherCallback {
    void onCreate(Activity activity);
}

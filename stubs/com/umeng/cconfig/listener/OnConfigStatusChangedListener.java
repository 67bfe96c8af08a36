// Stand-in for Umeng's online parameters (cconfig): told when the parameters are initialised or
// updated.
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {
    void onConfigUpdateStatusChanged(String status);

    void onInitializationStatusChanged(String status);
}

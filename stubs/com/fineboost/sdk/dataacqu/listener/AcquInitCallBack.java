// Stand-in for the Yifan data agent SDK's init callback.
package com.fineboost.sdk.dataacqu.listener;

public abstract class AcquInitCallBack {
    public abstract void onInitSuccess();

    public abstract void onInitFailed(String errorMsg);
}

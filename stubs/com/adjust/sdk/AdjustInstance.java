// Stand-in for the Adjust SDK's instance: keeps the install referrer it is sent.
package com.adjust.sdk;

import android.content.Context;

public class AdjustInstance {
    public String referrer;

    public void sendReferrer(String referrer, Context context) {
        this.referrer = referrer;
    }
}

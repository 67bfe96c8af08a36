// Stand-in for the Yifan purchase verification service (com.yifants.sdk.purchase, obfuscated names kept):
// a server-side receipt check. The stand-in has no server and refuses every purchase.
package com.yifants.sdk.purchase;

import android.content.Context;

public final class VerifyHelper {
    /** Told whether the server accepted the purchase. */
    public interface VerifyCallback {
        void onResult(boolean verified);
    }

    private static final VerifyHelper instance = new VerifyHelper();

    public static VerifyHelper g() {
        return instance;
    }

    /** Init with the app context: the stand-in has nothing to set up. */
    public void h(Context context) {
    }

    /** Verifies one purchase; the stand-in refuses it. */
    public void r(String a, String b, String c, long d, String e, String f, String g, long h, VerifyCallback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }
}

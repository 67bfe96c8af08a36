// Stand-in for Google Mobile Ads' ad inspector error.
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public static final int ERROR_CODE_FAILED_TO_LOAD = 1;

    public AdInspectorError(int code, String message) {
        super(code, message);
    }
}

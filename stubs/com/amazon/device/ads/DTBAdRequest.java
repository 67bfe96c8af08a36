// Stand-in for Amazon Publisher Services' bid request: with no bidder to ask, every request is
// answered, on the main thread, with no bid.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    /**
     * This stub ignores the sizes, while the real request sends them with the bid.
     */
    public void setSizes(DTBAdSize... sizes) {
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new AdError("no bid")));
    }
}

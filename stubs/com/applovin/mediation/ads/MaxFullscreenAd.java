// Stand-in for AppLovin MAX's full-screen ads: a load is answered on the main thread; a shown ad
// is a plain placeholder view over the activity, and a tap on it closes the ad.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class MaxFullscreenAd {
    /** The placeholder's content description, so a run or a test finds the shown ad. */
    public static final String PLACEHOLDER = "ad placeholder";
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected final MaxAd ad;
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean loaded;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format, Activity activity) {
        this.activity = activity;
        this.ad = new MaxAd(adUnitId, format);
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        // Every load succeeds one main-thread turn later; the real SDK can instead report
        // onAdLoadFailed.
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) {
            listener.onAdDisplayFailed(ad, new MaxError(-23, "Ad not ready"));
            return;
        }
        loaded = false;
        TextView view = new TextView(activity);
        view.setText("Ad\n" + ad.getAdUnitId());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setContentDescription(PLACEHOLDER);
        view.setOnClickListener(v -> {
            ((ViewGroup) v.getParent()).removeView(v);
            onClosing();
            listener.onAdHidden(ad);
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdDisplayed(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    /** Called when the placeholder is tapped, before the ad reports it is hidden. */
    void onClosing() {
    }
}

/*
 * A do-nothing ad adapter that never shows anything. Each capability, readiness and show method it
 * overrides returns false, and init, the lifecycle callbacks, preloadAd and hideBannerAd have
 * empty bodies. Callers that check capabilities first therefore skip it, and direct show calls
 * report failure. Members it does not override come from BaseAdAdapter.
 */
package com.draletro.paper.lib.ad.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.lib.ad.info.SceneInfo;

public class EmptyAdAdapter extends BaseAdAdapter {

    @Override
    public void init(@NonNull Application application) {

    }

    @Override
    public int getPriority(@NonNull Context context) {
        // Constant priority of 0 that ignores the context; how 0 ranks against other adapters is
        // decided by whoever compares priorities.
        return 0;
    }

    @Override
    public String getAdName() {
        return "EmptyAd";
    }

    @Override
    public boolean canShowInterstitial(@NonNull Context context) {
        return false;
    }

    @Override
    public boolean canShowVideo(@NonNull Context context) {
        return false;
    }

    @Override
    public boolean canShowSplash(@NonNull Context context) {
        return false;
    }

    @Override
    public void onCreate(@NonNull Activity activity) {

    }

    @Override
    public void onDestroy(@NonNull Activity activity) {

    }

    /**
     * Both readiness queries report false, so a caller waiting for this adapter to load will never
     * see it become ready.
     */
    @Override
    public boolean isReady(@NonNull Context context) {
        return false;
    }

    @Override
    public boolean isLoaded(@NonNull Context context) {
        return false;
    }

    @Override
    public void hideBannerAd(@NonNull Context context, @NonNull SceneInfo sceneInfo) {

    }

    @Override
    public void preloadAd(@NonNull Context context, @NonNull SceneInfo sceneInfo) {

    }

    /**
     * Returns false without touching parentView, so a null container is accepted here just as the
     * Nullable annotation allows.
     */
    @Override
    public boolean showBannerAd(@NonNull Context context, @Nullable ViewGroup parentView, @NonNull SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public boolean showInterstitialAd(@NonNull Context context, @NonNull SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public boolean showSplashAd(@NonNull Context context, @Nullable ViewGroup viewGroup, @NonNull SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public boolean showVideoAd(@NonNull Context context, @NonNull SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public boolean showNativeAd(@NonNull Context context, @Nullable ViewGroup parentView, @NonNull SceneInfo sceneInfo) {
        return false;
    }
}

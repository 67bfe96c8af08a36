/*
 * Contract for one ad platform's adapter, generic over T, the payload type its AdEventListener
 * callbacks carry. An adapter is set up with an Application, follows activity lifecycle events,
 * answers capability checks per ad kind, and loads and shows ads for a SceneInfo. Load and show
 * results flow back through listeners passed to the load methods or registered with
 * setLoadCallback and setShowCallback. wrapContext, onPause and onResume have defaults, so
 * implementations need not provide them.
 */
package com.draletro.paper.lib.ad.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.draletro.paper.lib.ad.info.SceneInfo;

import listener.AdEventListener;

public interface IAdAdapter<T> {

    void init(@NonNull Application context);

    boolean showWithView(@NonNull Context context, @NonNull ViewGroup viewGroup, @NonNull SceneInfo sceneInfo, @NonNull AdEventListener<T> adCallback);

    int getPriority(@NonNull Context context);

    boolean canShowBanner(@NonNull Context context, ViewGroup viewGroup, @NonNull SceneInfo sceneInfo);

    String getAdName();

    boolean loadAd(@NonNull Context context, @NonNull SceneInfo sceneInfo, @NonNull AdEventListener<T> adCallback);

    void showInterstitial(@NonNull Context context, @NonNull SceneInfo sceneInfo);

    boolean loadAdWithCallback(@NonNull Context context, @NonNull SceneInfo sceneInfo, @NonNull AdEventListener<T> adCallback);

    void setShowCallback(@NonNull AdEventListener<T> adCallback);

    boolean canShowInterstitial(@NonNull Context context);

    boolean canShowVideo(@NonNull Context context);

    boolean canShowNative(@NonNull Context context, @NonNull ViewGroup parentView, @NonNull SceneInfo sceneInfo);

    /**
     * By default this delegates to AdAdapterHelper.attachContext, which hands back context
     * unchanged, so adapters that don't override it get the original context.
     */
    default Context wrapContext(@NonNull Context context, @NonNull Activity activity) {
        return AdAdapterHelper.attachContext(this, context, activity);
    }

    boolean canShowSplash(@NonNull Context context);

    void onCreate(@NonNull Activity activity);

    void onDestroy(@NonNull Activity activity);

    /**
     * Empty default lifecycle hooks; only adapters that react to pause and resume need to override
     * them.
     */
    default void onPause(@NonNull Activity activity) {
    }

    default void onResume(@NonNull Activity activity) {
    }

    void onAdClose(@NonNull Context context, @NonNull SceneInfo sceneInfo);

    boolean isReady(@NonNull Context context);

    boolean isLoaded(@NonNull Context context);

    void setLoadCallback(@NonNull AdEventListener<T> adCallback);

}

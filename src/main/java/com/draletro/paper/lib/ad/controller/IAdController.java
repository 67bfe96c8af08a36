/*
 * Each canShow method answers for one ad format in a given scene. The notifications and
 * canCloseBanner follow the same policy, and the last two methods describe its state as text and
 * as JSON, either of which may be null.
 */
package com.draletro.paper.lib.ad.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.lib.ad.info.AdInfo;
import com.draletro.paper.lib.ad.info.SceneInfo;

/**
 * Ad policy that EyewindAd asks before each show and tells of each show and close.
 */
public interface IAdController {
    boolean canShowInterstitial(@NonNull SceneInfo sceneInfo);

    boolean canShowInterstitialVideo(@NonNull SceneInfo sceneInfo);

    boolean canShowVideo(@NonNull SceneInfo sceneInfo);

    boolean canShowBanner(@NonNull SceneInfo sceneInfo);

    boolean canShowSplash(@NonNull SceneInfo sceneInfo);

    boolean canShowNative(@NonNull SceneInfo sceneInfo);

    void onAdShow(AdInfo adInfo);

    void onAdClose(AdInfo adInfo);

    boolean canCloseBanner();

    /**
     * True when every ad slot is switched on.
     */
    boolean onCheck();

    @Nullable
    String onGetExplain();

    @Nullable
    String onGetConfigJson();
}

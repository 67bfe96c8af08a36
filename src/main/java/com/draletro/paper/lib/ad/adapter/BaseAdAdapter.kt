/*
 * An abstract ad adapter that stores the scene and the per-call listener for each ad kind in
 * SceneAdCache, under the keys "splash", "banner", "interstitial" and "video", before handing off
 * to a subclass's show method. Subclasses report ad events through innerListener. Each event first
 * reaches the callback stored for the ad's type, with that scene stamped onto the AdInfo, and then
 * every listener added through setLoadCallback. Close and show-fail events drop the type's cache
 * entry, and the adapter-level onAdClose starts preloadAd.
 */
package com.draletro.paper.lib.ad.adapter

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import activity.SceneAdCache
import listener.AdEventListener
import com.draletro.paper.lib.ad.info.AdInfo
import com.draletro.paper.lib.ad.info.SceneInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 基础广告源
 *
 */
abstract class BaseAdAdapter : IAdAdapter<AdInfo> {

    // 供子类使用的内部广告事件监听，事件经它统一分发
    protected val innerListener = InnerOnAdListener()


    // 使用 CopyOnWriteArrayList 保证在遍历时可以安全地进行添加和移除操作
    private val adListeners = CopyOnWriteArrayList<AdEventListener<AdInfo>>()

    /**
     * Called from onAdClose, so a subclass should be ready to load the next ad right after one
     * closes.
     */
    abstract fun preloadAd(context: Context, sceneInfo: SceneInfo)

    /**
     * 添加广告事件监听
     *
     * @param listener 监听
     */
    override fun setLoadCallback(listener: AdEventListener<AdInfo>) {
        // Duplicates are kept, so a listener added twice receives every event twice.
        adListeners.add(listener)
    }

    /**
     * 展示开屏接口
     *
     * @param ctx 上下文
     * @param fl 容器
     * @param sceneInfo 场景信息
     * @param listener 监听
     */
    override fun showWithView(
        ctx: Context, fl: ViewGroup, sceneInfo: SceneInfo, listener: AdEventListener<AdInfo>
    ): Boolean {
        // The entry is stored before showing, so events fired during the show can already find
        // this scene and listener.
        SceneAdCache.register("splash", sceneInfo, listener)
        return showSplashAd(ctx, fl, sceneInfo)
    }

    // 实现具体开屏广告展示逻辑
    abstract fun showSplashAd(
        ctx: Context, fl: ViewGroup?, sceneInfo: SceneInfo
    ): Boolean

    /**
     * 展示Banner接口
     *
     * @param ctx 上下文
     * @param fl 容器
     * @param sceneInfo 场景信息
     */
    override fun canShowBanner(
        ctx: Context, fl: ViewGroup?, sceneInfo: SceneInfo
    ): Boolean {
        // Banners store no per-call listener, so banner events reach only the listeners added
        // through setLoadCallback.
        SceneAdCache.register("banner", sceneInfo, null)
        return showBannerAd(ctx, fl, sceneInfo)
    }

    // 实现具体Banner广告展示逻辑
    abstract fun showBannerAd(
        ctx: Context, fl: ViewGroup?, sceneInfo: SceneInfo
    ): Boolean

    abstract fun hideBannerAd(ctx: Context, sceneInfo: SceneInfo)

    /**
     * 展示插屏接口
     *
     * @param ctx 上下文
     * @param sceneInfo 场景信息
     * @param listener 监听
     */
    override fun loadAd(
        ctx: Context, sceneInfo: SceneInfo, listener: AdEventListener<AdInfo>
    ): Boolean {
        SceneAdCache.register("interstitial", sceneInfo, listener)
        return showInterstitialAd(ctx, sceneInfo)
    }

    // 实现具体插屏广告展示逻辑
    abstract fun showInterstitialAd(
        ctx: Context, sceneInfo: SceneInfo
    ): Boolean


    override fun showInterstitial(ctx: Context, sceneInfo: SceneInfo) {
        // This hides the banner for the scene and drops the "banner" entry, so later banner events
        // carry a null sceneInfo and no scene callback.
        hideBannerAd(ctx, sceneInfo)
        SceneAdCache.remove("banner")
    }

    /**
     * 展示视频广告接口
     *
     * @param ctx 上下文
     * @param sceneInfo 场景信息
     * @param listener 监听
     */
    override fun loadAdWithCallback(
        ctx: Context, sceneInfo: SceneInfo, listener: AdEventListener<AdInfo>
    ): Boolean {
        SceneAdCache.register("video", sceneInfo, listener)
        return showVideoAd(ctx, sceneInfo)
    }

    // 实现具体视频广告展示逻辑
    abstract fun showVideoAd(
        ctx: Context, sceneInfo: SceneInfo
    ): Boolean

    /**
     * 移除广告事件监听
     *
     * @param listener 监听
     */
    override fun setShowCallback(listener: AdEventListener<AdInfo>) {
        // Removes only the first matching listener, compared with equals.
        adListeners.remove(listener)
    }


    override fun canShowNative(
        ctx: Context, fl: ViewGroup, sceneInfo: SceneInfo
    ): Boolean {
        // Nothing is stored in SceneAdCache for native ads, so their events get whatever entry
        // find returns for their type.
        return showNativeAd(ctx, fl, sceneInfo)
    }

    // 实现具体原生广告展示逻辑
    abstract fun showNativeAd(
        ctx: Context, fl: ViewGroup?, sceneInfo: SceneInfo
    ): Boolean


    override fun wrapContext(ctx: Context, act: Activity): Context {
        return super.wrapContext(ctx, act)
    }

    override fun onAdClose(ctx: Context, sceneInfo: SceneInfo) {
        preloadAd(ctx, sceneInfo)
    }

    override fun onResume(activity: Activity) {
        super.onResume(activity)

    }

    override fun onPause(activity: Activity) {
        super.onPause(activity)
    }


    /**
     * 内部广告监听回调
     */
    protected inner class InnerOnAdListener : AdEventListener<AdInfo> {
        override fun onAdClick(adInfo: AdInfo) {
            notifyListeners(adInfo) { listener -> listener.onAdClick(adInfo) }
        }

        /**
         * Listeners are notified before the entry is removed; in the reverse order the scene
         * callback would be skipped and sceneInfo would be set to null.
         */
        override fun onAdClose(adInfo: AdInfo, trigger: Boolean) {
            notifyListeners(adInfo) { listener -> listener.onAdClose(adInfo, trigger) }
            SceneAdCache.remove(adInfo.type)
        }

        override fun onAdLoad(adInfo: AdInfo) {
            notifyListeners(adInfo) { listener -> listener.onAdLoad(adInfo) }
        }

        override fun onAdLoadFail(adInfo: AdInfo, msg: String?) {
            notifyListeners(adInfo) { listener -> listener.onAdLoadFail(adInfo, msg) }
        }

        override fun onAdRevenuePaid(adInfo: AdInfo) {
            notifyListeners(adInfo) { listener -> listener.onAdRevenuePaid(adInfo) }
        }

        override fun onAdReward(adInfo: AdInfo) {
            notifyListeners(adInfo) { listener -> listener.onAdReward(adInfo) }
        }

        override fun onAdShow(adInfo: AdInfo) {
            notifyListeners(adInfo) { listener -> listener.onAdShow(adInfo) }
        }

        override fun onAdShowFail(adInfo: AdInfo, msg: String?) {
            notifyListeners(adInfo) { listener -> listener.onAdShowFail(adInfo, msg) }
            // As with close, the entry is removed only after the listeners have seen the failure.
            SceneAdCache.remove(adInfo.type)
        }
    }


    /**
     * 统一回调分发
     */
    private fun notifyListeners(adInfo: AdInfo, action: (AdEventListener<AdInfo>) -> Unit) {
        // 先回调该广告类型在场景中登记的监听
        val newReLoadInfo = SceneAdCache.find(adInfo.type)
        // This overwrites any sceneInfo the AdInfo already had, and sets it to null when no entry
        // exists for the type.
        adInfo.sceneInfo = newReLoadInfo?.sceneInfo
        newReLoadInfo?.adCallback?.let { action(it) }

        // 再对全局监听的快照逐个回调
        val snapshot = ArrayList<AdEventListener<AdInfo>>()
        // Dispatch runs over a copy, so listeners added or removed during callbacks do not change
        // the current round.
        snapshot.addAll(adListeners)
        for (listener in snapshot) {
            action(listener)
        }
    }
}

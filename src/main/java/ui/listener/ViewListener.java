/*
 * Three independent callbacks: the click and visibility ones receive the View, and the report one
 * receives the AdEvent.
 */
package ui.listener;

import android.view.View;

import com.bytedance.sdk.openadsdk.report.AdEvent;

/**
 * 监听广告View被点击和对用户可见并上报
 */
public interface ViewListener {
    void onViewClicked(View view);
    void onViewShown(View view);
    void onEventReported(AdEvent adEvent);
}

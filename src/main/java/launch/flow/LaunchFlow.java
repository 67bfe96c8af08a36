/*
 * Static entry point to the SdkX component. start and launchActions both run the SDK launch flow
 * and pass each step's result to an ActionCallback, while the two dialog methods hand an Activity
 * to the SDK.
 */
package launch.flow;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.draletro.paper.sdkx.LaunchAction;
import com.draletro.paper.sdkx.SdkXComponent;
import com.draletro.paper.sdkx.SdkxKt;

import java.util.List;

/**
 * 冷启动流程
 */
public final class LaunchFlow {

    /**
     * 自定义流程配置，启动指定流程
     *
     * @param activity 宿主Activity
     * @param actions  自定义流程配置
     * @param callback 流程结果回调接口
     */
    public static void launchActions(final AppCompatActivity activity, List<LaunchAction> actions,
                                     final ActionCallback<LaunchAction, Boolean> callback) {

        // The SDK's lambda must return a value, so it returns null after passing each action and
        // its Boolean result to the caller.
        getSdkX().launchFlow(activity, actions, (iLaunchAction, value) -> {
            callback.onResult(iLaunchAction, value);
            return null;
        });
    }

    /**
     * 默认启动流程
     *
     * @param activity 宿主Activity
     * @param callback 流程结果回调接口
     */
    public static void start(final AppCompatActivity activity,
                             final ActionCallback<LaunchAction, Boolean> callback) {
        // Differs from launchActions only in passing null instead of an action list.
        launchActions(activity, null, callback);
    }

    /**
     * 获取 启动流程接口
     */
    private static SdkXComponent getSdkX() {
        // The component is fetched on every call rather than cached in this class.
        return SdkxKt.getSdkX();
    }

    /**
     * 展示隐私协议弹框
     *
     * @param activity 宿主Activity
     */
    public static void showPrivacyPolicy(final Activity activity) {
        getSdkX().showPrivatePolicy(activity);
    }

    /**
     * 展示用户协议弹框
     *
     * @param activity 宿主Activity
     */
    public static void showTerms2(final Activity activity) {
        getSdkX().showTerms(activity);
    }

    /**
     * 启动流程回调接口
     */
    public interface ActionCallback<R1, R2> {

        /**
         * Called with each launch action paired with its Boolean result.
         */
        void onResult(R1 iLaunchAction, R2 value);
    }
}

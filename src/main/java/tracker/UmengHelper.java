/*
 * Wraps Umeng setup and event calls. preInit comes before the full init, which registers the
 * device as a phone with the push secret, and onResume and onPause tie sessions to activities.
 */
package tracker;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * Umeng analytics behind EventManager.
 */
public class UmengHelper {

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.preInit(context, appKey, channel);
    }

    public static void init(Context context, String appKey, String channel, String pushSecret) {
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
    }

    @SuppressWarnings("unchecked")
    public static void logEvent(Context context, String eventName, Map params) {
        // A null or empty map sends the event by name alone; otherwise the raw map goes to
        // onEventObject unchecked.
        if (params == null || params.isEmpty()) {
            MobclickAgent.onEvent(context, eventName);
        } else {
            MobclickAgent.onEventObject(context, eventName, params);
        }
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}

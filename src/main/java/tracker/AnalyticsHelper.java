/*
 * Passes analytics calls straight to YFDataAgent. init sets the agent's log switch from the debug
 * flag and then starts the agent with a callback that writes either success or the failure message
 * to the SDK log. The other three methods forward an event map or a user-property map without
 * changing it.
 */
package tracker;

import android.app.Application;

import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;
import com.draletro.paper.lib.log.EyewindLog;

import java.util.Map;

/**
 * The event library (Yifan data agent) behind EventManager.
 */
public class AnalyticsHelper {

    public static void init(Application application, boolean debug) {
        // Set before init, so the debug choice is already in place when the agent starts.
        YFDataAgent.setLogSwitch(debug);
        YFDataAgent.init(application, new AcquInitCallBack() {
            @Override
            public void onInitSuccess() {
                EyewindLog.logSdkInfo("【埋点】一帆埋点初始化成功");
            }

            @Override
            public void onInitFailed(String errorMsg) {
                // The agent's error text is appended as is, so the cause shows in the SDK error
                // log.
                EyewindLog.logSdkError("【埋点】一帆埋点初始化失败:" + errorMsg);
            }
        });
    }

    public static void logEvent(String eventName, Map<String, Object> params) {
        YFDataAgent.trackEvents(eventName, params);
    }

    public static void setUserProperties(Map<String, Object> properties) {
        YFDataAgent.trackUserSet(properties);
    }

    public static void setUserPropertiesOnce(Map<String, Object> properties) {
        YFDataAgent.trackUserSetOnce(properties);
    }
}

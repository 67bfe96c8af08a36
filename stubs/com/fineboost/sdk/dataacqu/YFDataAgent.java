// Stand-in for the Yifan data agent SDK (YFDataAgent): init succeeds at once; events and user
// properties are kept in memory so a run or a test can read them.
package com.fineboost.sdk.dataacqu;

import android.content.Context;

import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YFDataAgent {
    /** SDK version code. */
    public static int a = 1;
    /** The internal analytics instance; the stand-in has none. */
    private static Object analyticsSDK;
    public static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    public static final Map<String, Object> userProperties = new HashMap<>();

    public static void setLogSwitch(boolean on) {
    }

    public static void init(Context context, AcquInitCallBack callBack) {
        callBack.onInitSuccess();
    }

    public static void trackEvents(String eventName, Map<String, Object> params) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, params));
    }

    public static void trackUserSet(Map<String, Object> properties) {
        userProperties.putAll(properties);
    }

    public static void trackUserSetOnce(Map<String, Object> properties) {
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            if (!userProperties.containsKey(e.getKey())) {
                userProperties.put(e.getKey(), e.getValue());
            }
        }
    }
}

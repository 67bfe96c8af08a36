// Stand-in for the IronSource SDK: the global data store of the SDK: values that its parts put in (device, session, app and meta data),
// read back by key for the auction, init, event and token requests.
package com.ironsource.mediationsdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class r_2 {
    private static final Map<String, Object> DATA = new ConcurrentHashMap<>();

    public static void setData(String key, Object value) {
        if (value == null) {
            DATA.remove(key);
        } else {
            DATA.put(key, value);
        }
    }

    /** The stored values of the given keys; keys with no value are left out. */
    public JSONObject getDataByKeys(List<String> keys) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : keys) {
            Object value = DATA.get(key);
            if (value != null) {
                json.put(key, value);
            }
        }
        return json;
    }
}

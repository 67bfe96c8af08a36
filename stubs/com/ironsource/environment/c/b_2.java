// Stand-in for the IronSource SDK: the meta data filter: keeps only the meta data entries whose values are set (not null, not empty);
// no meta data gives null.
package com.ironsource.environment.c;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {
    public static JSONObject a(JSONObject metaData) throws JSONException {
        if (metaData == null) {
            return null;
        }
        JSONObject filtered = new JSONObject();
        for (Iterator<String> keys = metaData.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = metaData.opt(key);
            if (value != null && value != JSONObject.NULL && !"".equals(value.toString())) {
                filtered.put(key, value);
            }
        }
        return filtered;
    }
}

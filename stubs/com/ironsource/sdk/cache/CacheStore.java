// Stand-in for the IronSource SDK: the file cache and its index of entries (name to a JSON of facts such as lastReferencedTime).
package com.ironsource.sdk.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheStore {
    final Index store = new Index();

    public JSONObject getEntry(String name) {
        return store.getEntry(name);
    }

    /** The cache index: updateEntry merges the given values into the entry. */
    static class Index {
        private final Map<String, JSONObject> entries = new HashMap<>();

        synchronized void updateEntry(String name, JSONObject values) throws JSONException {
            JSONObject entry = entries.get(name);
            if (entry == null) {
                entry = new JSONObject();
                entries.put(name, entry);
            }
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                entry.put(key, values.get(key));
            }
        }

        synchronized JSONObject getEntry(String name) {
            return entries.get(name);
        }
    }
}

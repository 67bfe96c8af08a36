/*
 * Checks the data readers built on r_2's stored values, and the cache callback that stamps loaded
 * items. The readers are read after appKey, sessionId and md are set, each giving its own slice as
 * JSON. The callback is driven with an error and then a load.
 */
package com.ironsource.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.r_2;
import com.ironsource.sdk.cache.CacheItem;
import com.ironsource.sdk.cache.CacheStore;
import com.ironsource.sdk.cache.ReferenceTimeCallback;
import com.ironsource.sdk.error.SdkError;
import com.ironsource.sdk.listeners.LoadListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataReadersTest {

    @Test
    public void readersReturnTheirKeysDataWithTheMetaDataFiltered() throws Exception {
        r_2.setData("appKey", "key-1");
        r_2.setData("sessionId", "s-1");
        r_2.setData("md", new JSONObject("{\"gdpr\":\"1\",\"ccpa\":\"\"}"));

        JSONObject auction = new com.ironsource.environment.a.b_2().a();
        assertEquals("key-1", auction.getString("appKey"));
        // The md entry whose value is an empty string is left out, so {"gdpr":"1","ccpa":""}
        // becomes {"gdpr":"1"}.
        assertEquals("{\"gdpr\":\"1\"}", auction.getJSONObject("md").toString());

        JSONObject token = new com.ironsource.environment.f.b_2().a();
        assertEquals("{\"gdpr\":\"1\"}", token.getJSONObject("md").toString());

        JSONObject init = new com.ironsource.environment.d.b_2().a();
        // This reader keeps both md entries, the empty one too, and carries no sessionId.
        assertEquals(2, init.getJSONObject("md").length());
        assertFalse(init.has("sessionId"));

        JSONObject events = new com.ironsource.environment.b.b_2().a();
        assertEquals("s-1", events.getString("sessionId"));
        // This reader carries the session id but no md.
        assertFalse(events.has("md"));
    }

    @Test
    public void loadedCacheItemIsStampedAfterTheDelegateHearsOfIt() {
        CacheStore store = new CacheStore();
        List<String> heard = new ArrayList<>();
        LoadListener delegate = new LoadListener() {
            @Override
            public void onLoad(CacheItem item) {
                heard.add("load " + item.getName());
            }

            @Override
            public void onError(CacheItem item, SdkError error) {
                heard.add("error " + error.getMessage());
            }
        };
        ReferenceTimeCallback callback = new ReferenceTimeCallback(store, delegate);
        callback.onError(new CacheItem("a.js"), new SdkError(1, "gone"));
        // An error is passed on but leaves no entry in the store.
        assertEquals(null, store.getEntry("a.js"));
        long before = System.currentTimeMillis();
        callback.onLoad(new CacheItem("a.js"));
        // The delegate hears both calls, in order.
        assertEquals(List.of("error gone", "load a.js"), heard);
        // lastReferencedTime comes from the wall clock at the load, so it is not earlier than the
        // time read just ahead of it.
        assertTrue(store.getEntry("a.js").optLong("lastReferencedTime") >= before);
    }
}

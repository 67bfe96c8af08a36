/*
 * Tests CompositeStatusPool and the trigger rules against a fresh Robolectric application per
 * test. Before each test the pools' prefs are cleared by reflection. Each test then starts SdkCore
 * and uses a key made unique by System.nanoTime(), so values left in the singleton by other tests
 * never match. EyewindParse resolves configs from the pool's statuses and reports a rule's action
 * through its change listener; JsonParser.matches is driven directly with a map lookup.
 */
package com.draletro.paper.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draletro.paper.config.util.EyewindParse;
import com.draletro.paper.config.util.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import q3.ActionListener;
import sdk.core.SdkCore;

/**
 * Trigger statuses: a status set on the pool is stored in ew_status_pool and told to the
 * action listeners; the trigger rules' filter operators.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggerTest {

    /** The pools outlive a test's application, as they outlive none in a process: bind them afresh. */
    @org.junit.Before
    public void newProcess() throws ReflectiveOperationException {
        // Both pools are PrefsStatusPool instances reached through the CompositeStatusPool
        // singleton; a renamed field makes this step throw rather than leave the old prefs bound.
        for (String name : new String[]{"prefsPool", "dailyPool"}) {
            java.lang.reflect.Field pool = CompositeStatusPool.class.getDeclaredField(name);
            pool.setAccessible(true);
            java.lang.reflect.Field prefs = com.draletro.paper.status.imp.PrefsStatusPool.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(pool.get(CompositeStatusPool.INSTANCE), null);
        }
    }

    @Test
    public void statusIsStoredAndActionListenersAreTold() {
        SdkCore.init(RuntimeEnvironment.getApplication());
        // The key is unique, so the listener below can ignore notices about any other status.
        String key = "level_" + System.nanoTime();
        List<String> actions = new ArrayList<>();
        ActionListener listener = (id, params) -> {
            if (key.equals(params.get("paramKey"))) actions.add(id + " " + key + "=" + params.get("paramValue"));
        };
        EwTriggerSDK.addActionListener(listener);
        // The second set, with an unchanged value, sends no notice, as the single recorded action
        // shows.
        CompositeStatusPool.INSTANCE.setInt(key, 3);
        CompositeStatusPool.INSTANCE.setInt(key, 3);

        assertEquals(Integer.valueOf(3), CompositeStatusPool.INSTANCE.getInt(key));
        // The value is also written to the ew_status_pool prefs under the same key.
        assertEquals(3, SdkCore.getAppContext().getSharedPreferences("ew_status_pool", Context.MODE_PRIVATE).getInt(key, 0));
        assertEquals(1, actions.size());
        // The notice's action id is paramChange, with paramKey and paramValue among its
        // parameters.
        assertEquals("paramChange " + key + "=3", actions.get(0));
    }

    @Test
    public void triggerRuleResolvesFromTheStatusesAndReportsItsAction() throws Exception {
        SdkCore.init(RuntimeEnvironment.getApplication());
        String key = "stage_" + System.nanoTime();
        EyewindParse parse = new EyewindParse();
        List<String> reported = new ArrayList<>();
        parse.setChangeListener((name, value) -> {
            reported.add(name + "=" + value);
            // The listener is a Kotlin function type, so it must return Unit.
            return Unit.INSTANCE;
        });
        // One config, ad_style: plain by default, rich when the status under key is at least 5,
        // and then an action naming ad_style_group with value rich.
        parse.loadConfigs(new JSONObject("{\"ad_style\":{\"default\":\"plain\",\"rules\":[{\"filter\":{\"" + key
                + "\":{\"$gte\":5}},\"value\":\"rich\",\"action\":[\"ad_style_group\",\"rich\"]}]}}"));

        // The status is not set yet, so the filter fails, the default wins and nothing is
        // reported.
        assertEquals("plain", parse.resolve("ad_style").getValue());
        CompositeStatusPool.INSTANCE.setInt(key, 7);
        // 7 passes $gte 5, and the rule's action pair is reported once as ad_style_group=rich.
        assertEquals("rich", parse.resolve("ad_style").getValue());
        assertEquals(Collections.singletonList("ad_style_group=rich"), reported);
        // A name with no config resolves to null.
        assertNull(parse.resolve("unknown_config"));
    }

    @Test
    public void filterOperatorsMatchTheStatuses() throws Exception {
        Map<String, Object> status = new HashMap<>();
        status.put("days", 4);
        status.put("region", "US");
        status.put("version", "1.10.0");
        status.put("channel", "GooglePlay");

        // All keys in one filter must hold. A plain array means membership, so region US is in
        // [US, GB], and days 4 lies between 1 and 7.
        assertTrue(matches(status, "{\"days\":{\"$between\":[1,7]},\"region\":[\"US\",\"GB\"]}"));
        // Versions compare by number part by part. 1.10.0 >= 1.9.0 holds, though as text it would
        // sort lower, and that carries the $or.
        assertTrue(matches(status, "{\"$or\":[{\"days\":{\"$gt\":10}},{\"version\":{\"$gte\":\"1.9.0\"}}]}"));
        // A status missing from the map counts as null, so $null true matches it.
        assertTrue(matches(status, "{\"$not\":{\"region\":{\"$in\":[\"CN\"]}},\"missing\":{\"$null\":true}}"));
        assertTrue(matches(status, "{\"channel\":{\"$startsWith\":\"Google\"},\"region\":{\"$regex\":\"^U\"}}"));
        // $nor holds, since days 4 is not below 2.
        assertTrue(matches(status, "{\"channel\":{\"$contains\":\"Play\"},\"$nor\":[{\"days\":{\"$lt\":2}}]}"));
        // $and fails on its second clause, since region is US.
        assertFalse(matches(status, "{\"$and\":[{\"days\":{\"$gte\":4}},{\"region\":{\"$ne\":\"US\"}}]}"));
        // 1.10.0 is not below 1.2.0 when the parts compare as numbers.
        assertFalse(matches(status, "{\"version\":{\"$lt\":\"1.2.0\"}}"));
        // An $or with no clauses matches nothing.
        assertFalse(matches(status, "{\"$or\":[]}"));
    }

    private static boolean matches(Map<String, Object> status, String filter) throws Exception {
        // The status lookup is the map's get, so an absent key gives null.
        return JsonParser.INSTANCE.matches(new JSONObject(filter), status::get);
    }
}

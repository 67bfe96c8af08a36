/*
 * Feeds events straight to the check-list rules after a debug start and reads the state each entry
 * then shows. By the asserts, 0 means not yet checked, 1 passed and 2 failed, and a later failing
 * event turns a passed entry back to 2. params builds a parameter map from alternating keys and
 * values, and state finds an entry by its title.
 */
package com.draletro.paper.lib.event.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draletro.paper.lib.console.ConsoleHost;
import com.draletro.paper.lib.console.info.CheckStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The event check-list rules of eyewind_event_check_list.json, as EventManager applies them to
 * each event of a debug build and the console's check list shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckListUtilTest {

    @After
    public void endProcess() throws Exception {
        ConsoleHost.endProcess();
    }

    /**
     * An odd count throws ArrayIndexOutOfBoundsException and a non-String key throws
     * ClassCastException; a repeated key keeps its last value.
     */
    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static int state(String title) {
        for (CheckStatus status : CheckListUtil.getStatusList()) {
            // The first entry with the title wins; a missing title fails with the title as its
            // message.
            if (status.getName().equals(title)) return status.getState();
        }
        throw new AssertionError(title);
    }

    @Test
    public void rulesCheckRequiredTypedAndListedParameters() throws Exception {
        ConsoleHost.startProcess(RuntimeEnvironment.getApplication(), true);
        assertEquals(0, state("发起内购"));

        // #nonull#, and a fixed value that selects the entry.
        assertTrue(CheckListUtil.check("pay_start", params("item_id", "remove_ad")));
        assertEquals(1, state("发起内购"));
        // A banner ad_call passes, and the interstitial entry stays 0 because that event does not
        // reach it.
        assertTrue(CheckListUtil.check("ad_call", params("ad_type", "banner")));
        assertEquals(0, state("插屏广告调用"));
        assertFalse(CheckListUtil.check("ad_call", params("ad_type", "interstitial", "scene_id", "main")));
        assertEquals(2, state("插屏广告调用"));

        // A value list passes once every value was seen; #double# revenue stays below 1.
        assertTrue(CheckListUtil.check("ad_revenue", params("ad_type", "banner", "revenue", 0.002)));
        // Still 2 after the banner revenue alone, because the listed types have not all been seen
        // yet.
        assertEquals(2, state("广告收益"));
        assertTrue(CheckListUtil.check("ad_revenue", params("ad_type", "interstitial", "revenue", 0.01)));
        assertTrue(CheckListUtil.check("ad_revenue", params("ad_type", "video", "revenue", 0.3)));
        // Interstitial and video complete the list, so the entry turns to 1; revenue 1.5 then
        // fails and sets it back to 2.
        assertEquals(1, state("广告收益"));
        assertFalse(CheckListUtil.check("ad_revenue", params("ad_type", "video", "revenue", 1.5)));
        assertEquals(2, state("广告收益"));

        // #int# takes a positive Integer only.
        assertTrue(CheckListUtil.check("paper_count", params("count", 3)));
        assertEquals(1, state("作品数量"));
        // 3L is a Long, so the same number fails the rule that takes only an Integer.
        assertFalse(CheckListUtil.check("paper_count", params("count", 3L)));
        assertEquals(2, state("作品数量"));
    }
}

/*
 * Loads a rules JSON into RuleConfig after SdkCore.init and reads back each parameter's chosen
 * string. pick builds parameters whose first value needs a failing filter and whose second needs a
 * passing one. Reading back the passing filter's name therefore shows the first value was skipped,
 * meaning the operator under test worked. The ab parameter joins plan a. A second load with
 * changed filters and a changed order then checks that variant a is still chosen.
 */
package com.draletro.paper.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.core.SdkCore;

/**
 * The rules' filters ($and, $or, $not, ranges, lists) decide each parameter's value, and an A/B
 * plan, once joined, keeps its value on later loads.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleConfigTest {

    private static String value(String key) {
        // Every parameter here has valueType string.
        return RuleConfig.getValueInfo(key).getString();
    }

    @Test
    public void filtersPickValuesAndAbPlansStick() throws Exception {
        // Init comes first so the built-in values the filters test are set.
        SdkCore.init(RuntimeEnvironment.getApplication());
        // Built-ins: platform "android", days 0 (first start is today), isTest false.
        RuleConfig.load(new JSONObject("{\"filters\":{"
                + "\"and_pass\":{\"$and\":{\"platform\":\"android\",\"days\":{\"$lt\":7}}},"
                + "\"and_fail\":{\"$and\":{\"platform\":\"android\",\"days\":{\"$gt\":7}}},"
                + "\"or_pass\":{\"$or\":{\"platform\":\"ios\",\"days\":{\"$between\":[0,0]}}},"
                + "\"or_fail\":{\"$or\":{\"platform\":\"ios\",\"days\":{\"$in\":[3,4]}}},"
                + "\"not_pass\":{\"$not\":{\"platform\":[\"ios\",\"web\"]}},"
                + "\"not_fail\":{\"$not\":{\"platform\":\"android\"}},"
                + "\"test_only\":{\"isTest\":true,\"platform\":\"android\"}},"
                + "\"parameters\":{"
                + pick("and", "and_fail", "and_pass") + ","
                + pick("or", "or_fail", "or_pass") + ","
                + pick("not", "not_fail", "not_pass") + ","
                + pick("test", "test_only", "and_pass") + ","
                + "\"ab\":{\"valueType\":\"string\",\"defaultValue\":\"d\",\"conditionalValues\":["
                + "{\"value\":\"plan_a\",\"abtest\":true,\"exp\":\"e\",\"variant\":\"a\",\"filters\":[\"and_pass\"]},"
                + "{\"value\":\"plan_b\",\"abtest\":true,\"exp\":\"e\",\"variant\":\"b\",\"filters\":[]}]}}}"), false);

        // and_fail needs days > 7 while days is 0, so the value falls through to and_pass.
        assertEquals("and_pass", value("and"));
        // or_fail fails both ways (not ios, and 0 is not in [3,4]). or_pass holds because days 0
        // lies in [0,0].
        assertEquals("or_pass", value("or"));
        // not_pass holds since android is not in ["ios","web"], while not_fail rejects android.
        assertEquals("not_pass", value("not"));
        // test_only needs isTest true, which is false here, so the passing filter's value wins.
        assertEquals("and_pass", value("test"));
        // plan_a comes first and its filter passes, so the user joins variant a of experiment e.
        assertEquals("plan_a", value("ab"));
        assertTrue(RuleConfig.getValueInfo("ab").isABTest);

        // Later the user no longer passes plan a's filter, but stays in the plan joined.
        RuleConfig.load(new JSONObject("{\"filters\":{\"and_pass\":{\"platform\":\"ios\"}},\"parameters\":{"
                + "\"ab\":{\"valueType\":\"string\",\"defaultValue\":\"d\",\"conditionalValues\":["
                + "{\"value\":\"plan_b\",\"abtest\":true,\"exp\":\"e\",\"variant\":\"b\",\"filters\":[]},"
                + "{\"value\":\"plan_a2\",\"abtest\":true,\"exp\":\"e\",\"variant\":\"a\",\"filters\":[\"and_pass\"]}]}}}"), false);
        // and_pass now needs ios and fails, and plan_b now comes first with no filters. Still
        // variant a's new value plan_a2 is returned, so the joined plan overrides both filters and
        // order.
        assertEquals("plan_a2", value("ab"));
    }

    /** A parameter whose first value needs the failing filter and whose second needs the passing one. */
    private static String pick(String key, String failing, String passing) {
        // Builds a parameter JSON fragment whose defaultValue is "none" in case neither filter
        // passes. For example, pick("or","or_fail","or_pass") gives values "or_fail" and
        // "or_pass", each guarded by the filter of the same name.
        return "\"" + key + "\":{\"valueType\":\"string\",\"defaultValue\":\"none\",\"conditionalValues\":["
                + "{\"value\":\"" + failing + "\",\"filters\":[\"" + failing + "\"]},"
                + "{\"value\":\"" + passing + "\",\"filters\":[\"" + passing + "\"]}]}";
    }
}

/*
 * Drives EventReporter under Robolectric, with InternalContainer set up before each test and ads
 * built by AdParser, and reads back what AdEvent.sent() holds. It checks three things: a show is
 * counted, tracked per tag and sent with a scaled price; a listener report passes on the ad's
 * log_extra; and two deferred reports for one ad lead to a single sent event.
 */
package com.bytedance.sdk.openadsdk.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdEventRecorder;
import com.bytedance.sdk.openadsdk.core.AdParser;
import com.bytedance.sdk.openadsdk.core.InternalContainer;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        InternalContainer.init(context);
    }

    private static AdInfo ad(String id) throws Exception {
        // Every ad carries log_extra "le" and price "1.5". The show test expects that price to be
        // sent as 150000, a factor of 100000.
        return AdParser.parse(new JSONObject("{\"ad_id\":\"" + id + "\",\"log_extra\":\"le\",\"price\":\"1.5\"}"));
    }

    private static JSONObject last() {
        List<JSONObject> sent = AdEvent.sent();
        // Returns the newest sent event, and throws if nothing has been sent yet.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void adShowIsRecordedAndSentWithItsScaledPrice() throws Exception {
        AdInfo adInfo = ad("show-1");
        EventReporter.reportAdShow(context, adInfo, "banner", null, null);
        assertEquals(1, AdEventRecorder.getShowCount("show-1"));
        assertEquals("show-1", ShowTracker.getLastShown("banner"));
        JSONObject event = last();
        assertEquals("banner", event.getString("tag"));
        assertEquals("show-1", event.getString("value"));
        assertEquals(150000, event.getJSONObject("extra").getLong(""));
    }

    @Test
    public void listenerAndDeferredReportsReachTheEventLog() throws Exception {
        JSONObject[] told = new JSONObject[1];
        EventReporter.reportWithListener(ad("l-1"), "feed", "click", new JSONObject(), null, e -> told[0] = e);
        assertEquals("le", told[0].getString("log_extra"));

        int before = AdEvent.sent().size();
        EventReporter.reportDeferred("v", ad("d-1"), "feed", new TouchPoint(1, 2, 0));
        EventReporter.reportDeferred("v", ad("d-1"), "feed", new TouchPoint(1, 2, 5));
        // Polls at most 50 times at 20 ms, about a second, for the deferred report to land, since
        // it need not be sent during the call itself.
        for (int i = 0; i < 50 && AdEvent.sent().size() == before; i++) {
            Thread.sleep(20);
        }
        assertEquals(before + 1, AdEvent.sent().size());
        assertEquals("d-1", last().getString("value"));
        assertEquals("feed", last().getString("tag"));
    }
}

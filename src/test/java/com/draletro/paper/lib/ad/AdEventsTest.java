/*
 * Robolectric test, with the adsession.events package instrumented, that sends events and user
 * properties through EventManager, SdkX, EwEventSDK and the Yifan platform, then shows a banner.
 * Afterwards it reads what each analytics library kept in its list of name-to-parameters entries,
 * using last to find the newest event of a given name. It checks that each event reached the right
 * libraries, that a cached property rides along with the next event, that set-once does not
 * replace an earlier value, and that the banner reported both an impression and revenue.
 */
package com.draletro.paper.lib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.adjust.sdk.Adjust;
import com.draletro.paper.ads.SdkX;
import com.draletro.paper.event.EwEventSDK;
import com.draletro.paper.lib.ad.info.SceneInfo;
import com.draletro.paper.sdkx.EventEndPoint;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.analytics.EventManager;

/** Events and user properties reach the analytics; a shown ad reports its impression and revenue. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "adsession.events")
public class AdEventsTest {

    @Test
    public void eventsAndAdRevenueReachTheAnalytics() {
        AdsSession session = new AdsSession(60);
        EventManager.cacheUserProperty("space_count", 3);
        EventManager.setUserProperty("first_space", "Sample");
        EventManager.setUserPropertyOnce("first_space", "Other");
        EventManager.logEventMap("new_canvas", Collections.singletonMap("space", "Sample"));
        SdkX.INSTANCE.trackEvent(EventEndPoint.UMENG, "share", Collections.singletonMap("to", "album"));
        SdkX.INSTANCE.trackEvent(EventEndPoint.FIREBASE, "open_space", null);
        EwEventSDK.logEvent(session.activity, "save_picture", Collections.singletonMap("layers", 2));
        EwEventSDK.getYifanPlatform().logEvent(session.activity, "abtest_seen", Collections.singletonMap("plan", "a"));

        EyewindAd.showBanner(session.activity, new SceneInfo.Builder().setParam("gravity", "48").build(), null);
        // Lets the banner load and show before the checks run.
        AdsSession.idle();

        Map<String, Object> canvas = last(YFDataAgent.events, "new_canvas");
        assertEquals("Sample", canvas.get("space"));
        assertEquals(3, canvas.get("space_count"));
        // Still "Sample", because the later set-once with "Other" did not replace it.
        assertEquals("Sample", YFDataAgent.userProperties.get("first_space"));
        assertEquals("banner", last(YFDataAgent.events, "ad_show").get("ad_type"));
        assertNotNull(last(MobclickAgent.events, "share"));
        assertNotNull(last(FirebaseAnalytics.events, "open_space"));
        // Firebase keeps a Bundle, hence getInt, while the other libraries keep maps.
        assertEquals(2, last(FirebaseAnalytics.events, "save_picture").getInt("layers"));
        assertEquals(2, last(MobclickAgent.events, "save_picture").get("layers"));
        assertEquals(2, last(YFDataAgent.events, "save_picture").get("layers"));
        assertEquals("a", last(YFDataAgent.events, "abtest_seen").get("plan"));
        // An event sent through the Yifan platform reaches YFDataAgent but not Firebase.
        assertFalse(FirebaseAnalytics.events.stream().anyMatch(e -> e.getKey().equals("abtest_seen")));
        assertEquals("BANNER", last(FirebaseAnalytics.events, "ad_impression").getString("ad_format"));
        assertEquals("applovin_max_sdk", Adjust.adRevenues.get(Adjust.adRevenues.size() - 1).source);
    }

    /** The parameters of the last event of that name the analytics kept. */
    private static <P> P last(List<? extends Map.Entry<String, ? extends P>> events, String name) {
        // Searches from the end so the newest match is returned; if nothing matches, the test
        // fails.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getKey().equals(name)) {
                return events.get(i).getValue();
            }
        }
        throw new AssertionError("no " + name);
    }
}

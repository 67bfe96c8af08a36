/*
 * Checks that DraraTixEventBus registers itself with its JsEngine. It also checks that posts from
 * script are turned into typed events on flows kept per placement and event family; each post is a
 * topic, a placement, an instance id and a JSON body. The unconfined dispatcher delivers a post on
 * the calling thread, so the test reads the event right after posting it.
 */
package com.draratix.android.sdk.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bannerevents.BannerEvent;
import draratix.web.WebViewEvent;
import fullscreenevents.FullscreenEvent;
import jsengine.JsEngine;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

@RunWith(RobolectricTestRunner.class)
public class DraraTixEventBusTest {

    private final JsEngine engine = new JsEngine();
    private final DraraTixEventBus bus =
            new DraraTixEventBus(engine, CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));

    private static <T> T next(Flow<T> flow) throws InterruptedException {
        // Blocks until the flow yields its first element, so a post that is dropped leaves this
        // waiting.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FlowKt.first(flow, cont));
    }

    @Test
    public void scriptPostsBecomeTypedEventsOfTheirPlacement() throws Exception {
        assertSame(bus, engine.getInterface("HYPREventBus"));
        // The topic picks the event family, the JSON's key picks the event, and its fields become
        // the event's values after the instance id.
        assertTrue(bus.postUpdate("EVENT_TOPIC.BANNER_PRESENTER", "p1", "i1",
                "{\"loadAdFailure\":{\"error\":\"no fill\"}}"));
        assertEquals(new BannerEvent.LoadAdFailure("i1", "no fill"), next(bus.bannerEvents("p1")));

        bus.postUpdate("EVENT_TOPIC.FULLSCREEN_AD_PRESENTER", "p1", "i2",
                "{\"webViewError\":{\"message\":\"m\",\"url\":\"u\"}}");
        // The body carries no code, so the event holds 0 there.
        assertEquals(new FullscreenEvent.WebViewError("i2", "m", 0, "u"), next(bus.fullscreenEvents("p1")));

        bus.postUpdate("EVENT_TOPIC.WEB_VIEW_PRESENTER", "p2", "i3",
                "{\"loadUrl\":{\"url\":\"https://a.example/\"}}");
        // A field absent from the body becomes null.
        assertEquals(new WebViewEvent.LoadUrl("i3", "https://a.example/", null), next(bus.webViewEvents("p2")));
    }

    @Test
    public void badUnusedAndUnknownPostsAreDropped() throws Exception {
        // An unknown topic is still accepted with true, yet yields no event.
        assertTrue(bus.postUpdate("EVENT_TOPIC.NOPE", "p", "i0", "{\"onAdClicked\":{}}"));
        bus.postUpdate("EVENT_TOPIC.BANNER_PRESENTER", "p", "i1", "not json");
        bus.postUpdate("EVENT_TOPIC.BANNER_PRESENTER", "p", "i2", "{\"loadAdFailure\":{}}");
        bus.postUpdate("EVENT_TOPIC.BANNER_PRESENTER", "p", "i3", "{\"loadAd\":{}}");
        bus.postUpdate("EVENT_TOPIC.BANNER_PRESENTER", "p", "i4", "{\"loadAdSuccess\":{},\"loadAdFailure\":{}}");
        // Invalid JSON, a failure without its error and loadAd all give nothing; the first banner
        // event seen is the two-key post's LoadAdSuccess.
        assertEquals(new BannerEvent.LoadAdSuccess("i4"), next(bus.bannerEvents("p")));
    }
}

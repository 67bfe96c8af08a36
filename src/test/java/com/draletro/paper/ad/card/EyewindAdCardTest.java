/*
 * Checks the ad card from fetching its rules to reporting a show. A local HttpServer on a free
 * loopback port serves a rules file and a card config. An AdsSession pointed at that server
 * fetches them, and the test polls until EyewindAdCard has an ad. It then sends
 * main/show_eyewind_ad_card through ActivityResultHub. Last it checks the paths requested, the
 * dialog's texts and the ad_show event recorded in YFDataAgent.events. requested keeps each served
 * path in arrival order, so it also shows which card URL the rules chose.
 */
package com.draletro.paper.ad.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draletro.paper.lib.ad.AdsSession;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import messaging.ActivityResultHub;

/**
 * At the app's start the ad card fetches its rules from the configured server, the rules pick
 * this user's card config, and the main/show_eyewind_ad_card event shows the card's app and reports
 * the show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "adsession.card")
public class EyewindAdCardTest {
    private HttpServer server;
    /**
     * Filled on the server's handler threads, one entry per request.
     */
    private final List<String> requested = new ArrayList<>();

    @After
    public void stop() {
        server.stop(0);
    }

    private void serve(String path, String body) {
        // Each context answers 200 with the exact byte length of the UTF-8 body, then closes the
        // exchange so the client sees the response end.
        server.createContext(path, exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @Test
    public void rulesFromServerPickTheCardThatIsShown() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // "new_android" needs android, days under 7 and a region not in ["zz"]. A new Android user
        // therefore gets base/card.json. The ios value's /ios.json is never served, and the
        // assertion on requested shows it is never fetched.
        serve("/apps/album/ads.json", "{\"filters\":{"
                + "\"ios\":{\"platform\":\"ios\"},"
                + "\"new_android\":{\"$and\":{\"platform\":\"android\",\"days\":{\"$lt\":7}},\"$not\":{\"region\":[\"zz\"]}}},"
                + "\"parameters\":{\"ad_card_url\":{\"valueType\":\"string\",\"defaultValue\":\"\",\"conditionalValues\":["
                + "{\"title\":\"ios\",\"value\":\"" + base + "/ios.json\",\"filters\":[\"ios\"]},"
                + "{\"title\":\"new\",\"value\":\"" + base + "/card.json\",\"filters\":[\"new_android\"]}]}}}");
        // maxShow 1 with cdTime 0 allows exactly one showing.
        serve("/card.json", "{\"global\":{\"isOpen\":true,\"title\":\"More apps\",\"cdTime\":0,\"maxShow\":1,"
                + "\"adList\":[{\"pkg\":\"com.example.paint\",\"caption\":\"Paint\",\"desc\":\"Colour pictures\","
                + "\"adId\":\"paint_1\",\"link\":\"https://example.com/paint\",\"type\":1}]}}");
        server.start();
        AdsSession session = new AdsSession(60, base);
        // The fetch runs over real sockets, so the test polls in wall-clock time for up to 10 s
        // and idles the session each round to run posted work.
        long end = System.currentTimeMillis() + 10000;
        while (!EyewindAdCard.hasAd(session.activity) && System.currentTimeMillis() < end) {
            AdsSession.idle();
            Thread.sleep(20);
        }
        // Set before the show so the reported event carries scene "home".
        EyewindAdCard.setGlobalVariable("scene", "home");

        ActivityResultHub.send("main", "show_eyewind_ad_card", null);
        AdsSession.idle();
        assertEquals(List.of("/apps/album/ads.json", "/card.json"), requested);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("More apps", "Paint", "Colour pictures")));
        // Of all card ad_show events, reduce keeps the last one.
        Map<String, Object> shown = YFDataAgent.events.stream()
                .filter(e -> e.getKey().equals("ad_show") && "card".equals(e.getValue().get("ad_type")))
                .reduce((first, second) -> second).get().getValue();
        assertEquals("paint_1", shown.get("ad_id"));
        assertEquals("home", shown.get("scene"));
        // maxShow 1: the card is not offered again
        assertFalse(EyewindAdCard.show(session.activity));
    }

    private static List<String> texts(View view) {
        // Collects texts depth-first. A TextView adds its text and is not searched further, while
        // any other ViewGroup is walked child by child.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}

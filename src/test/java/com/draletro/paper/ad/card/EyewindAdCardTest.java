package com.draletro.paper.ad.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A5: the ad card fetches its rules from the configured server, the rules pick this user's card
 * config, and the card shows its app and reports the show.
 */
@RunWith(RobolectricTestRunner.class)
public class EyewindAdCardTest {
    private HttpServer server;
    private final List<String> requested = new ArrayList<>();

    @After
    public void stop() {
        server.stop(0);
    }

    private void serve(String path, String body) {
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
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        serve("/apps/album/ads.json", "{\"filters\":{"
                + "\"ios\":{\"platform\":\"ios\"},"
                + "\"new_android\":{\"$and\":{\"platform\":\"android\",\"days\":{\"$lt\":7}},\"$not\":{\"region\":[\"zz\"]}}},"
                + "\"parameters\":{\"ad_card_url\":{\"valueType\":\"string\",\"defaultValue\":\"\",\"conditionalValues\":["
                + "{\"title\":\"ios\",\"value\":\"" + base + "/ios.json\",\"filters\":[\"ios\"]},"
                + "{\"title\":\"new\",\"value\":\"" + base + "/card.json\",\"filters\":[\"new_android\"]}]}}}");
        serve("/card.json", "{\"global\":{\"isOpen\":true,\"title\":\"More apps\",\"cdTime\":0,\"maxShow\":1,"
                + "\"adList\":[{\"pkg\":\"com.example.paint\",\"caption\":\"Paint\",\"desc\":\"Colour pictures\","
                + "\"adId\":\"paint_1\",\"link\":\"https://example.com/paint\",\"type\":1}]}}");
        server.start();
        ShadowSystemProperties.override("debug.eyewind.ad.host", base);
        Activity activity = Robolectric.setupActivity(Activity.class);

        EyewindAdCard.init(activity, "album", "Google Play");
        EyewindAdCard.initYFDataAgent();
        EyewindAdCard.setGlobalVariable("scene", "home");
        long end = System.currentTimeMillis() + 10000;
        while (!EyewindAdCard.hasAd(activity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(EyewindAdCard.show(activity));
        assertEquals(List.of("/apps/album/ads.json", "/card.json"), requested);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("More apps", "Paint", "Colour pictures")));
        Map.Entry<String, Map<String, Object>> event = YFDataAgent.events.get(YFDataAgent.events.size() - 1);
        assertEquals("ad_show", event.getKey());
        assertEquals("paint_1", event.getValue().get("ad_id"));
        assertEquals("home", event.getValue().get("scene"));
        // maxShow 1: the card is not offered again
        assertFalse(EyewindAdCard.show(activity));
    }

    private static List<String> texts(View view) {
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

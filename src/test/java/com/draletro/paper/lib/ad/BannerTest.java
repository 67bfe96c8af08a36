package com.draletro.paper.lib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.draletro.paper.lib.ad.info.SceneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A2: the banner shows at the edge the scene asks for and goes when hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "adsession.banner")
public class BannerTest {

    @Test
    public void bannerShowsAtTheAskedEdgeAndHides() {
        AdsSession session = new AdsSession();

        assertTrue(EyewindAd.showBanner(session.activity, new SceneInfo.Builder().setParam("gravity", "80").build(), null));
        AdsSession.idle();
        List<View> banners = session.find(MaxAdView.PLACEHOLDER);
        assertEquals(1, banners.size());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) banners.get(0).getLayoutParams()).gravity);

        EyewindAd.hideBanner(session.activity);
        AdsSession.idle();
        assertTrue(session.find(MaxAdView.PLACEHOLDER).isEmpty());
    }
}

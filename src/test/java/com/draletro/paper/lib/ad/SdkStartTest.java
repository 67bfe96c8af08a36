/*
 * Starts an AdsSession and checks the startup results. The SdkX singleton is what SdkxKt exposes,
 * the Umeng key comes from the app's configuration, and interstitial, video and splash ads have
 * loaded. It then reports a lost network to every connectivity callback the app registered and
 * checks that the app still counts itself as online.
 */
package com.draletro.paper.lib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.draletro.paper.ads.SdkX;
import com.draletro.paper.ads.UtilsKtKt;
import com.draletro.paper.sdkx.SdkxKt;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

/** The SDK starts through androidx.startup and the launch flow; the ads load, and a network switch keeps them online. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "adsession.start")
public class SdkStartTest {

    @Test
    public void sdkStartsAndAdsLoad() {
        AdsSession session = new AdsSession(60);

        // The Kotlin accessor must return the same singleton that the startup initialised, not a
        // second instance.
        assertSame(SdkX.INSTANCE, SdkxKt.getSdkX());
        assertEquals("album-umeng-key", UMConfigure.appKey);
        // The session only waited for the interstitial, so the video and splash checks show they
        // loaded during the same start.
        assertTrue(EyewindAd.hasAd(session.activity, "interstitial"));
        assertTrue(EyewindAd.hasAd(session.activity, "video"));
        assertTrue(EyewindAd.hasAd(session.activity, "splash"));

        // A switch between networks: the old one is lost after the new one is up.
        ConnectivityManager manager = (ConnectivityManager) session.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each registered callback is told that network 1 is gone while the manager's active
        // network is left as it was, so the connection state must still read as connected.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        assertTrue(UtilsKtKt.isNetworkConnected());
    }
}

// Stand-in for the HyBid (Verve) SDK: keeps the interstitial skip offsets it is given.
package net.pubnative.lite.sdk;

public class HyBid {
    /**
     * Both offsets are only stored, and nothing here reads them; the HyBid SDK uses them to set
     * when its video and HTML interstitials may be skipped.
     */
    private static int videoSkipOffset;
    private static int htmlSkipOffset;

    public static void setVideoInterstitialSkipOffset(int seconds) {
        videoSkipOffset = seconds;
    }

    public static void setHtmlInterstitialSkipOffset(int seconds) {
        htmlSkipOffset = seconds;
    }
}

/*
 * Answers feature checks by probing for classes by name through the class loader that loaded
 * ChannelFlags. Six checks run once when the class loads and are cached in fields. The rest repeat
 * the lookup on every call, and two of them require both a library class and an app class. Two
 * answers are fixed false instead of probed.
 */
package channel;

/**
 * What this build's channel carries. Each flag holds when the library or module it names is on the
 * class path, so a build without it keeps the SDK's calls to it switched off.
 */
public class ChannelFlags {
    /**
     * Probed once when ChannelFlags loads; the matching methods return these cached answers.
     */
    private static final boolean max = has("com.applovin.mediation.MaxAd");
    private static final boolean adMob = has("com.google.android.gms.ads.MobileAds");
    private static final boolean firebase = has("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
    private static final boolean umeng = has("com.umeng.cconfig.UMRemoteConfig");
    private static final boolean yfEvent = has("com.fineboost.sdk.dataacqu.YFDataAgent");
    private static final boolean adjust = has("com.adjust.sdk.Adjust");

    private static boolean has(String className) {
        try {
            // With initialize set to false, the class is only checked as loadable, so no static
            // initializer of the probed library runs here.
            Class.forName(className, false, ChannelFlags.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            // LinkageError covers a class that is found but cannot be linked; that also counts as
            // absent.
            return false;
        }
    }

    public static boolean isMax() {
        return max;
    }

    public static boolean isAdMob() {
        return adMob;
    }

    public static boolean isTopOn() {
        // Not cached: every call repeats the class lookup, as do all the methods below that call
        // has directly.
        return has("com.anythink.core.api.ATSDK");
    }

    /**
     * Huawei ads (the ad platform), not Huawei remote config.
     */
    public static boolean isHuawei() {
        return has("com.huawei.hms.ads.HwAds");
    }

    /**
     * Off for this channel: the privacy agreement is asked of every user.
     */
    public static boolean isRegionCheckEnabled() {
        return false;
    }

    public static boolean hasFirebase() {
        return firebase;
    }

    public static boolean hasUmeng() {
        return umeng;
    }

    public static boolean hasHuawei() {
        return has("com.huawei.agconnect.remoteconfig.AGConnectConfig");
    }

    public static boolean hasQixun() {
        return has("com.yifants.sdk.SDKAgent");
    }

    public static boolean hasEventLibrary() {
        // True only when the cached library flag holds and the app's own tracker class is also
        // present.
        return yfEvent && has("tracker.AnalyticsHelper");
    }

    public static boolean hasAnalytics() {
        return has("app.analytics.EventManager");
    }

    public static boolean hasAdjust() {
        // Needs both the cached Adjust flag and the tracker.AdjustHelper class.
        return adjust && has("tracker.AdjustHelper");
    }

    public static boolean needAdjustPreSetup() {
        return has("com.adjust.sdk.oaid.AdjustOaid");
    }

    public static boolean needAdjustExtraSetup() {
        return has("com.adjust.sdk.imei.AdjustImei");
    }

    public static boolean hasBillingSdk() {
        return has("com.android.billingclient.api.BillingClient");
    }

    public static boolean hasBannerHelper() {
        return has("ads.AdBannerHelper");
    }

    public static boolean isEventSupported() {
        // Same answer as hasAnalytics.
        return hasAnalytics();
    }

    public static boolean isNetworkCheckSupported() {
        return has("tracking.NetworkChecker");
    }

    public static boolean hasPluginRevenue() {
        // hasPluginRevenue and hasRevenueReporter probe the same class, so they always agree.
        return has("tracking.RevenueReporter");
    }

    public static boolean hasRevenueReporter() {
        return has("tracking.RevenueReporter");
    }

    public static boolean hasRevenueTracker() {
        return has("tracking.RevenueTracker");
    }

    public static boolean hasLtvReporter() {
        return has("tracking.LtvReporter");
    }

    public static boolean hasLtvTracker() {
        return has("tracking.LtvTracker");
    }

    /**
     * Off: revenue is reported when the ad network reports it, not on every show.
     */
    public static boolean reportsRevenueOnShow() {
        return false;
    }

    public static boolean useRevenueCalculator() {
        // True whenever ads.AdRevenueCalculator is in the build; useRevenueProvider does the same
        // for ads.AdRevenueProvider.
        return has("ads.AdRevenueCalculator");
    }

    public static boolean useRevenueProvider() {
        return has("ads.AdRevenueProvider");
    }
}

/*
 * String constants only. Several constant names differ from the keys they write: PLATFORM writes
 * ad_provider, CODE writes ad_unit and SDK_PLATFORM writes ad_mediation. Match logged keys by the
 * constant's value, not its name.
 */
package analytics;

/**
 * Parameter names of the ad events, the same names AdEventInfo writes.
 */
public final class EventKeys {
    public static final String SCENE_ID = "scene_id";
    public static final String AD_ID = "ad_id";
    public static final String AD_TYPE = "ad_type";
    public static final String HAS_AD = "has_ad";
    public static final String PLATFORM = "ad_provider";
    public static final String CODE = "ad_unit";
    public static final String SDK_PLATFORM = "ad_mediation";
    public static final String REVENUE_PRICE = "revenue";
}

/*
 * Marker annotation holding the ad-kind strings. AdControllerA compares AdInfo.getType() against
 * these values to choose how it gates and tracks each kind of ad.
 */
package com.draletro.paper.lib.ad.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
public @interface AdType {

    String BANNER = "banner";
    String INTERSTITIAL = "interstitial";
    String SPLASH = "splash";
    String VIDEO = "video";
    // AdControllerA handles this type the same way as INTERSTITIAL for cooldown resets and skip
    // counting.
    String INTERSTITIAL_VIDEO = "interstitial_video";
    /**
     * 原生
     */
    String NATIVE = "native";
}

/*
 * String constants naming ad formats, declared as fields of an annotation type.
 */
package com.draletro.paper.ad.core.info;

public @interface AdType {
    String INTERSTITIAL = "interstitial";
    String VIDEO = "video";
    String BANNER = "banner";
    String LIST_BANNER = "list_banner";
    String LIST_BLOCK = "list_block";
    String CARD = "card";
    String ICON = "icon";
}

/*
 * Event-name constants for the ad flow: button display, loading, call, show, click, an error, and
 * two names for how the ad closed.
 */
package com.draletro.paper.lib.event.info;

public class AdEventName {
    public static final String BTN_SHOW = "ad_btnshow";
    public static final String LOAD_START = "ad_load_start";
    public static final String LOAD = "ad_load";
    public static final String LOAD_FAIL = "ad_load_fail";
    public static final String CALL = "ad_call";
    public static final String SHOW = "ad_show";
    public static final String CLICK = "ad_click";
    public static final String CLOSE_TRUE = "ad_ok";
    public static final String CLOSE_FALSE = "ad_cancel";
    public static final String ERROR = "ad_error";
}

/*
 * Event-name constants for the payment flow: button shown, start, success, error and cancel.
 */
package com.draletro.paper.lib.event.info;

public class PayEventName {
    public static final String BTN_SHOW = "pay_btnshow";
    public static final String BTN_CLICK = "pay_start";
    public static final String SUCCESS = "pay_ok";
    public static final String ERROR = "pay_error";
    public static final String CANCEL = "pay_cancel";
}

/*
 * Carries only whether one billing request succeeded, with no error code or message.
 */
package com.draletro.paper.lib.billing.core.info;

/**
 * 一次内购请求的结果。
 */
public class BillingEasyResult {
    public final boolean isSuccess;

    public BillingEasyResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}

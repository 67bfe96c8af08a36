/*
 * Generic one-shot result callback that pairs a BillingEasyResult with a typed, non-null payload.
 */
package com.draletro.paper.lib.billing.core.listener;

import androidx.annotation.NonNull;

import com.draletro.paper.lib.billing.core.info.BillingEasyResult;

/**
 * 单次请求的结果回调, 在主线程调用。
 */
public interface EasyCallBack<T> {
    void callback(@NonNull BillingEasyResult result, @NonNull T data);
}

/*
 * Callback set for billing events. Implementers must handle purchase results and product queries
 * themselves. Connection, disconnection, order queries, consume and acknowledge have default
 * bodies that pass this listener and the arguments on to BillingCallbacks. Overriding one of those
 * defaults replaces that forwarding for its event.
 */
package com.draletro.paper.lib.billing.core.listener;

import androidx.annotation.NonNull;

import com.draletro.paper.lib.billing.core.info.BillingEasyResult;
import com.draletro.paper.lib.billing.core.info.ProductInfo;
import com.draletro.paper.lib.billing.core.info.PurchaseInfo;

import java.util.List;

import callbacks.BillingCallbacks;

/**
 * 内购状态监听, 所有方法在主线程调用。默认实现见 {@link BillingCallbacks}。
 */
public interface BillingEasyListener {
    /** 连接商店完成 */
    default void onConnection(@NonNull BillingEasyResult result) {
        BillingCallbacks.onConnection(this, result);
    }

    /** 与商店断开 */
    default void onDisconnected() {
        BillingCallbacks.onDisconnected(this);
    }

    /** 购买结果 */
    void onPurchases(@NonNull BillingEasyResult result, @NonNull List<PurchaseInfo> list);

    /** 商品信息 (价格) 查询结果 */
    void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> list);

    /** 已拥有订单的查询结果 */
    default void onQueryOrder(@NonNull BillingEasyResult result, @NonNull String type, @NonNull List<PurchaseInfo> list) {
        BillingCallbacks.onQueryOrder(this, result, type, list);
    }

    /** 历史订单的查询结果 */
    default void onQueryOrderHistory(@NonNull BillingEasyResult result, @NonNull String type, @NonNull List<PurchaseInfo> list) {
        BillingCallbacks.onQueryOrderHistory(this, result, type, list);
    }

    /** 消耗结果 */
    default void onConsume(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
        BillingCallbacks.onConsume(this, result, purchaseToken);
    }

    /** 确认购买结果 */
    default void onAcknowledge(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
        BillingCallbacks.onAcknowledge(this, result, purchaseToken);
    }
}

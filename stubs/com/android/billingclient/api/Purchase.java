// Stand-in for Google Play Billing (com.android.billingclient): a purchase the user made in the store.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String type;
    boolean acknowledged;
    private final List<String> products;
    private final String orderId;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final long purchaseTime = System.currentTimeMillis();

    Purchase(String productId, String type, String orderId) {
        this.products = Collections.singletonList(productId);
        this.type = type;
        this.orderId = orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        // This stub always reports PURCHASED, while Play Billing can also report PENDING or
        // UNSPECIFIED_STATE.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** The stand-in store signs nothing. */
    public String getSignature() {
        return "";
    }
}

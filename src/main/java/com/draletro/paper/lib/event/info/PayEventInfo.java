/*
 * Holds the fields of one payment analytics event and turns them into an Android Bundle; the
 * nested Builder fills a single instance created from the event name and hands that same instance
 * back from build.
 */
package com.draletro.paper.lib.event.info;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PayEventInfo {
    @NonNull
    public final String eventName;
    @Nullable
    String currency;
    @Nullable
    String itemId;
    @Nullable
    String itemType;
    @Nullable
    String orderId;
    float price;

    public PayEventInfo(@NonNull String eventName) {
        this.eventName = eventName;
    }

    /**
     * Only non-null, non-empty strings and a positive price are written, and the event name is not
     * included; e.g. a price of 0 or an empty currency leaves that key out.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (orderId != null && !orderId.isEmpty()) {
            bundle.putString("order_id", orderId);
        }

        if (currency != null && !currency.isEmpty()) {
            bundle.putString("currency", currency);
        }

        if (price > 0.0F) {
            bundle.putFloat("price", price);
        }

        if (itemId != null && !itemId.isEmpty()) {
            bundle.putString("item_id", itemId);
        }

        if (itemType != null && !itemType.isEmpty()) {
            bundle.putString("item_type", itemType);
        }
        return bundle;
    }

    public static class Builder {
        private final PayEventInfo payEventInfo;

        public Builder(@NonNull String eventName) {
            payEventInfo = new PayEventInfo(eventName);
        }

        public PayEventInfo build() {
            return payEventInfo;
        }

        public Builder setCurrency(String currency) {
            payEventInfo.currency = currency;
            return this;
        }

        public Builder setItemId(String itemId) {
            payEventInfo.itemId = itemId;
            return this;
        }

        public Builder setItemType(String itemType) {
            payEventInfo.itemType = itemType;
            return this;
        }

        public Builder setOrderId(String orderId) {
            payEventInfo.orderId = orderId;
            return this;
        }

        public Builder setPrice(float price) {
            // Any price is stored, negatives included; toBundle drops values at or below zero, so
            // a later setPrice(0) removes the price from the bundle.
            payEventInfo.price = price;
            return this;
        }
    }
}

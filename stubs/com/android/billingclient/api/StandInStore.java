// Stand-in for Google Play Billing (com.android.billingclient): the store itself: its product listing and the
// user's purchases. It answers unpaid: nothing is owned unless a test's own call (addPurchase) buys it.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInStore {
    static final Map<String, ProductDetails> listing = new LinkedHashMap<>();
    static final List<Purchase> purchases = new ArrayList<>();
    static String launchedProduct;
    static PurchasesUpdatedListener flowListener;
    private static int orders;

    private StandInStore() {
    }

    /** Lists a product in the store, as its console would (type: BillingClient.ProductType). */
    public static void listProduct(String productId, String type, String formattedPrice, String description) {
        listing.put(productId, new ProductDetails(productId, type, formattedPrice, description));
    }

    /** The product of the purchase flow opened last, or null. */
    public static String getLaunchedProduct() {
        return launchedProduct;
    }

    /** Test-only: the user buys a listed product; an open flow for it ends with this purchase. */
    public static Purchase addPurchase(String productId) {
        ProductDetails details = listing.get(productId);
        if (details == null) {
            throw new IllegalArgumentException(productId + " is not listed");
        }
        Purchase purchase = new Purchase(productId, details.getProductType(), "GPA.0000-" + (++orders));
        purchases.add(purchase);
        if (productId.equals(launchedProduct) && flowListener != null) {
            PurchasesUpdatedListener listener = flowListener;
            launchedProduct = null;
            flowListener = null;
            new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        return purchase;
    }

    /** Empties the listing and the purchases. */
    public static void reset() {
        listing.clear();
        purchases.clear();
        launchedProduct = null;
        flowListener = null;
    }

    static Purchase owned(String productId) {
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    static Purchase byToken(String token) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }
}

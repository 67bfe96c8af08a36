/*
 * init must run first: it creates the store client with this object as purchase listener and
 * connects, and every store call afterwards checks isReady. Products are registered by code with
 * addProduct; queryDetails caches each store answer in details, which purchase, toInfos and config
 * read later. A purchase flows from purchase through launchBillingFlow to onPurchasesUpdated,
 * which reports it, sends it for verification and settles it. Every result goes to all listeners
 * first, then to the caller's callback.
 */
package com.draletro.paper.lib.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.draletro.paper.lib.billing.core.anno.ProductType;
import com.draletro.paper.lib.billing.core.info.BillingEasyResult;
import com.draletro.paper.lib.billing.core.info.ProductConfig;
import com.draletro.paper.lib.billing.core.info.ProductInfo;
import com.draletro.paper.lib.billing.core.info.PurchaseInfo;
import com.draletro.paper.lib.billing.core.listener.BillingEasyListener;
import com.draletro.paper.lib.billing.core.listener.EasyCallBack;
import com.draletro.paper.lib.billing.core.utils.BillingEasyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 内购控制器: the Google Play Billing engine behind {@link BillingFacade}. It keeps the registered
 * products, the listeners and the settings, connects to the store and turns the store's answers
 * into {@link PurchaseInfo} / {@link ProductInfo}. Play Billing answers on the main thread, so every
 * listener and callback runs there.
 */
class BillingController implements PurchasesUpdatedListener {

    /**
     * 自动消耗 (consumable products) and 自动确认 (other products) after a purchase.
     */
    static class Settings {
        /**
         * Both are off by default, so nothing is consumed or acknowledged after a purchase unless
         * the caller turns them on through getSettings.
         */
        public boolean isAutoConsume = false;
        public boolean isAutoAcknowledge = false;
    }

    private final Settings settings = new Settings();
    /**
     * Copy-on-write, since listeners remove themselves while being called (a dialog dismissed in
     * onPurchases).
     */
    private final List<BillingEasyListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by product code in registration order; registering a code again replaces its config.
     */
    private final Map<String, ProductConfig> products = new LinkedHashMap<>();
    /**
     * Store details of every product queried so far, by code.
     */
    private final Map<String, ProductDetails> details = new HashMap<>();
    private BillingClient client;
    /**
     * Set in init and sent with each verification.
     */
    private String packageName;
    /**
     * The callback of the purchase flow that is open, if any.
     */
    private EasyCallBack<List<PurchaseInfo>> purchaseCallBack;

    /**
     * Receives the result of a details query, with the returned products already turned into
     * ProductInfo.
     */
    private interface DetailsCallBack {
        void onDetails(BillingEasyResult result, List<ProductInfo> list);
    }

    Settings getSettings() {
        return settings;
    }

    void addListener(BillingEasyListener listener) {
        // A listener already present is not added again, so each one is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(BillingEasyListener listener) {
        listeners.remove(listener);
    }

    void addProduct(ProductConfig config) {
        // Must happen before queryPrice or purchase, which only see registered codes.
        products.put(config.getCode(), config);
    }

    void init(Activity activity, @Nullable EasyCallBack<Boolean> callBack) {
        packageName = activity.getPackageName();
        // The verifier gets the application context before any purchase can arrive.
        PurchaseVerifier.preInit(activity.getApplicationContext());
        client = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous: calls made before onBillingSetupFinished reports success
        // fail isReady and answer at once with a failed result.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Listeners hear the connection result before the init callback, which also gets
                // it as a boolean.
                BillingEasyResult result = toResult("connection", billingResult);
                for (BillingEasyListener listener : listeners) {
                    listener.onConnection(result);
                }
                if (callBack != null) {
                    callBack.callback(result, result.isSuccess);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here; store calls keep failing isReady until a new connection
                // is made.
                BillingEasyLog.e("billing service disconnected");
                for (BillingEasyListener listener : listeners) {
                    listener.onDisconnected();
                }
            }
        });
    }

    /**
     * Queries the price and description of every registered product of one type; the listeners
     * get them in onQueryProduct.
     */
    void queryPrice(@ProductType String type) {
        // Type strings must match exactly, so asking for ProductType.INAPP leaves out products
        // registered as INAPP_CONSUMABLE. No match gives an empty successful answer without a
        // store call.
        List<ProductConfig> ofType = new ArrayList<>();
        for (ProductConfig config : products.values()) {
            if (config.getType().equals(type)) {
                ofType.add(config);
            }
        }
        queryDetails(ofType, (result, list) -> {
            for (BillingEasyListener listener : listeners) {
                listener.onQueryProduct(result, list);
            }
        });
    }

    /**
     * Opens the store's purchase flow for a registered product. The result comes in
     * onPurchasesUpdated, or at once when the flow can't open.
     */
    void purchase(Activity activity, String code, @Nullable EasyCallBack<List<PurchaseInfo>> callBack) {
        ProductConfig config = products.get(code);
        // An unregistered code fails at once, and the listeners get the same failure as the
        // callback.
        if (config == null) {
            BillingEasyLog.e("purchase: " + code + " is not a registered product");
            deliverPurchases(new BillingEasyResult(false), new ArrayList<>(), callBack);
            return;
        }
        // Details are queried again on each purchase, which also refreshes the cached entry read
        // on the next line.
        queryDetails(Collections.singletonList(config), (result, list) -> {
            ProductDetails productDetails = details.get(code);
            if (!result.isSuccess || list.isEmpty()) {
                BillingEasyLog.e("purchase: no store details for " + code);
                deliverPurchases(new BillingEasyResult(false), new ArrayList<>(), callBack);
                return;
            }
            BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails);
            // A subscription is bought with the token of its first offer; one-time products have
            // no offer list.
            if (productDetails.getSubscriptionOfferDetails() != null) {
                params.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
            }
            BillingResult launch = client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(params.build()))
                    .build());
            // A launched flow only stores the callback, which onPurchasesUpdated takes; launching
            // another flow before then replaces it. A refused launch reports the store's code at
            // once.
            if (launch.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                purchaseCallBack = callBack;
            } else {
                deliverPurchases(toResult("purchase " + code, launch), new ArrayList<>(), callBack);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A null list becomes empty, so listeners always get a list.
        List<Purchase> list = purchases == null ? new ArrayList<>() : purchases;
        // The stored callback is taken and cleared before delivery, so it fires once, even when it
        // starts another purchase.
        EasyCallBack<List<PurchaseInfo>> callBack = purchaseCallBack;
        purchaseCallBack = null;
        deliverPurchases(toResult("purchase", billingResult), toInfos(list), callBack);
        for (Purchase purchase : list) {
            // Only completed purchases are verified and settled; a pending one is reported with
            // its purchased flag false and nothing else. The first product code decides the type
            // for both.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // The server check only reports the order: its answer (none is asked for) grants nothing.
                PurchaseVerifier.verifyPurchase(purchase.getOrderId(), purchase.getProducts().get(0),
                        purchase.getPurchaseToken(), purchase.getPurchaseTime(), packageName,
                        config(purchase.getProducts().get(0), null).getType(), purchase.getSignature(), 0);
                // Settling comes after the purchase was reported and the verification was sent.
                settle(purchase);
            }
        }
    }

    /**
     * Queries the purchases the user owns of one type; the listeners get them in onQueryOrder.
     */
    void queryPurchases(@ProductType String type, @Nullable EasyCallBack<List<PurchaseInfo>> callBack) {
        if (!isReady("queryPurchases")) {
            deliverOrders(new BillingEasyResult(false), type, new ArrayList<>(), callBack);
            return;
        }
        // The store knows only INAPP and SUBS, so INAPP_CONSUMABLE is queried as INAPP and
        // separated below.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(storeType(type)).build();
        client.queryPurchasesAsync(params, (billingResult, purchases) -> {
            List<Purchase> ofType = new ArrayList<>();
            for (Purchase purchase : purchases) {
                // A purchase stays when its product's type equals the asked type. Asking for
                // INAPP_CONSUMABLE keeps only registered consumables, since config gives
                // unregistered codes INAPP or SUBS.
                if (config(purchase.getProducts().get(0), storeType(type)).getType().equals(type)) {
                    ofType.add(purchase);
                }
            }
            deliverOrders(toResult("queryPurchases " + type, billingResult), type, toInfos(ofType), callBack);
        });
    }

    /**
     * Consumes the purchase with this token, so a consumable product can be bought again.
     */
    void consume(@NonNull String purchaseToken, @Nullable EasyCallBack<String> callBack) {
        if (!isReady("consume")) {
            // Without a connection, the callback gets a failure and the token back; listeners are
            // not told.
            if (callBack != null) {
                callBack.callback(new BillingEasyResult(false), purchaseToken);
            }
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        client.consumeAsync(params, (billingResult, token) -> {
            BillingEasyResult result = toResult("consume", billingResult);
            // Listeners get the store's token first, then the callback does.
            for (BillingEasyListener listener : listeners) {
                listener.onConsume(result, token);
            }
            if (callBack != null) {
                callBack.callback(result, token);
            }
        });
    }

    /**
     * After a purchase: consume a consumable product or acknowledge any other, as the settings say.
     */
    private void settle(Purchase purchase) {
        String token = purchase.getPurchaseToken();
        // Unregistered products never count as consumable, since config gives them INAPP or SUBS,
        // so they can only be acknowledged.
        if (config(purchase.getProducts().get(0), null).getType().equals(ProductType.INAPP_CONSUMABLE)) {
            if (settings.isAutoConsume) {
                consume(token, null);
            }
        } else if (settings.isAutoAcknowledge && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
            client.acknowledgePurchase(params, billingResult -> {
                BillingEasyResult result = toResult("acknowledge", billingResult);
                for (BillingEasyListener listener : listeners) {
                    listener.onAcknowledge(result, token);
                }
            });
        }
    }

    private void queryDetails(List<ProductConfig> configs, DetailsCallBack callBack) {
        if (!isReady("queryProducts")) {
            callBack.onDetails(new BillingEasyResult(false), new ArrayList<>());
            return;
        }
        // An empty list answers success with no products and makes no store call.
        if (configs.isEmpty()) {
            callBack.onDetails(new BillingEasyResult(true), new ArrayList<>());
            return;
        }
        List<QueryProductDetailsParams.Product> query = new ArrayList<>();
        for (ProductConfig config : configs) {
            query.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(config.getCode())
                    .setProductType(storeType(config.getType()))
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(query).build();
        // Each returned product is cached by its id. Codes the store does not know are simply
        // missing from its answer, so the list may be shorter than the query.
        client.queryProductDetailsAsync(params, (billingResult, list) -> {
            List<ProductInfo> infos = new ArrayList<>();
            for (ProductDetails productDetails : list) {
                details.put(productDetails.getProductId(), productDetails);
                infos.add(toInfo(productDetails));
            }
            callBack.onDetails(toResult("queryProducts", billingResult), infos);
        });
    }

    private void deliverPurchases(BillingEasyResult result, List<PurchaseInfo> list,
                                  @Nullable EasyCallBack<List<PurchaseInfo>> callBack) {
        // Listeners first, then the caller's callback, both with the same list.
        for (BillingEasyListener listener : listeners) {
            listener.onPurchases(result, list);
        }
        if (callBack != null) {
            callBack.callback(result, list);
        }
    }

    private void deliverOrders(BillingEasyResult result, String type, List<PurchaseInfo> list,
                               @Nullable EasyCallBack<List<PurchaseInfo>> callBack) {
        // Same order as deliverPurchases; the listeners also get the asked type.
        for (BillingEasyListener listener : listeners) {
            listener.onQueryOrder(result, type, list);
        }
        if (callBack != null) {
            callBack.callback(result, list);
        }
    }

    private List<PurchaseInfo> toInfos(List<Purchase> purchases) {
        List<PurchaseInfo> infos = new ArrayList<>();
        for (Purchase purchase : purchases) {
            List<ProductConfig> configs = new ArrayList<>();
            Map<String, ProductInfo> productInfos = new HashMap<>();
            // Every code gets a config, registered or built by config; a ProductInfo is added only
            // for codes whose details were queried earlier.
            for (String code : purchase.getProducts()) {
                configs.add(config(code, null));
                if (details.containsKey(code)) {
                    productInfos.put(code, toInfo(details.get(code)));
                }
            }
            infos.add(new PurchaseInfo(purchase.getPurchaseToken(), configs, productInfos,
                    purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED));
        }
        return infos;
    }

    /**
     * Builds the id, display price and description; the price string comes from the store already
     * formatted.
     */
    private static ProductInfo toInfo(ProductDetails productDetails) {
        String price;
        // A one-time product has a single price; otherwise the first subscription offer is used.
        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        } else {
            // The last pricing phase is the recurring price; earlier ones are trials and intro prices.
            List<ProductDetails.PricingPhase> phases = productDetails.getSubscriptionOfferDetails().get(0)
                    .getPricingPhases().getPricingPhaseList();
            price = phases.get(phases.size() - 1).getFormattedPrice();
        }
        return new ProductInfo(productDetails.getProductId(), price, productDetails.getDescription());
    }

    /**
     * The registered config of a product; an unregistered one gets its type from the store's type
     * (a one-time product counts as non-consumable).
     */
    private ProductConfig config(String code, @Nullable String storeType) {
        ProductConfig config = products.get(code);
        // The built config is not stored in products. Its type comes from cached details, else
        // from storeType, and is INAPP when neither is there. For example, an unknown code with no
        // details and storeType SUBS gets ProductType.SUBS.
        if (config == null) {
            config = new ProductConfig();
            config.setCode(code);
            ProductDetails productDetails = details.get(code);
            String type = productDetails != null ? productDetails.getProductType() : storeType;
            config.setType(BillingClient.ProductType.SUBS.equals(type) ? ProductType.SUBS : ProductType.INAPP);
        }
        return config;
    }

    private static String storeType(@ProductType String type) {
        // Every type but SUBS, INAPP_CONSUMABLE included, maps to the store's INAPP.
        return ProductType.SUBS.equals(type) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
    }

    private boolean isReady(String what) {
        // client is null until init runs, and is not ready while connecting or after a disconnect.
        if (client == null || !client.isReady()) {
            BillingEasyLog.e(what + ": billing is not connected");
            return false;
        }
        return true;
    }

    private static BillingEasyResult toResult(String what, BillingResult billingResult) {
        // Only OK counts as success. Every other code, a user's cancel included, becomes a failed
        // result and is logged with the store's debug message.
        boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        if (ok) {
            BillingEasyLog.d(what + ": ok");
        } else {
            BillingEasyLog.e(what + ": " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        }
        return new BillingEasyResult(ok);
    }
}

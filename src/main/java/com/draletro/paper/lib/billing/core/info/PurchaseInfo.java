/*
 * Immutable record of one order: the token names it in consume and acknowledge results, the
 * product list says what was bought, and the map gives each product's details by code.
 */
package com.draletro.paper.lib.billing.core.info;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * 一笔订单: 购买凭证、所含商品与它们的商品信息。
 */
public class PurchaseInfo {
    private final String purchaseToken;
    private final List<ProductConfig> productList;
    /**
     * Keyed by product code and read with get, so a code with no entry gives null. The list and
     * map are kept as passed, not copied, so later changes by their owner show through here.
     */
    private final Map<String, ProductInfo> productInfos;
    private final boolean valid;

    public PurchaseInfo(String purchaseToken, List<ProductConfig> productList,
                        Map<String, ProductInfo> productInfos, boolean valid) {
        this.purchaseToken = purchaseToken;
        this.productList = productList;
        this.productInfos = productInfos;
        this.valid = valid;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<ProductConfig> getProductList() {
        return productList;
    }

    /**
     * @return 商品信息; 该商品还没有查询过价格时为 null
     */
    @Nullable
    public ProductInfo getProductInfo(String code) {
        return productInfos.get(code);
    }

    /**
     * @return 已付款 (待付款的订单无效)
     */
    public boolean isValid() {
        return valid;
    }
}

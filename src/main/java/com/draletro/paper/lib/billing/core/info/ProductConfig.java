/*
 * Mutable pair of a product code and its ProductType string; PurchaseInfo keeps a list of these
 * for the products in one order.
 */
package com.draletro.paper.lib.billing.core.info;

import com.draletro.paper.lib.billing.core.anno.ProductType;

/**
 * 商品配置: 商品 code 与它的 {@link ProductType}。
 */
public class ProductConfig {
    private String code;
    private String type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public @ProductType String getType() {
        return type;
    }

    /**
     * The annotation is checked only by lint at source level, so any string is accepted at run
     * time.
     */
    public void setType(@ProductType String type) {
        this.type = type;
    }
}

/*
 * Immutable product details from the store, keyed by code; onQueryProduct delivers them and
 * PurchaseInfo maps codes to them. The price stays a display string, so it is not meant for
 * arithmetic.
 */
package com.draletro.paper.lib.billing.core.info;

/**
 * 商店返回的商品信息: code、显示用的价格与描述。
 */
public class ProductInfo {
    private final String code;
    private final String price;
    private final String desc;

    public ProductInfo(String code, String price, String desc) {
        this.code = code;
        this.price = price;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    /**
     * @return 已按商店地区格式化的价格, 如 "$2.99"
     */
    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }
}

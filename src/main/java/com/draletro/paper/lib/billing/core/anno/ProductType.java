package com.draletro.paper.lib.billing.core.anno;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 商品类型: 消耗型、非消耗型内购与订阅。
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({ProductType.INAPP_CONSUMABLE, ProductType.INAPP, ProductType.SUBS})
public @interface ProductType {
    /** 消耗型内购 */
    String INAPP_CONSUMABLE = "inapp-consumable";
    /** 非消耗型内购 */
    String INAPP = "inapp-non-consumable";
    /** 订阅 */
    String SUBS = "subs";
}

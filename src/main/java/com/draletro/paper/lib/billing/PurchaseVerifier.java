/*
 * Wraps VerifyHelper in two static entry points: preInit logs and hands a Context over, and
 * verifyPurchase forwards a purchase's order id, product id, token, time, package, type, signature
 * and error count.
 */
package com.draletro.paper.lib.billing;

import android.content.Context;

import com.draletro.paper.lib.log.EyewindLog;
import com.yifants.sdk.purchase.VerifyHelper;

/**
 * 服务器验证工具类
 */
class PurchaseVerifier {

    /**
     * 初始化服务器验证工具
     */
    public static void preInit(Context context) {
        EyewindLog.logSdkInfo("YFVerify preInit");
        VerifyHelper.g().h(context);
    }

    /**
     * 执行服务器验证
     */
    public static void verifyPurchase(String orderId, String productId, String purchaseToken, long purchaseTime,
                                      String packageName, String productType, String signature, long errorCount) {

        // Arguments pass through in the order received, with a trailing null always added.
        VerifyHelper.g().r(
                orderId, productId, purchaseToken,
                purchaseTime, packageName, productType,
                signature, errorCount, null
        );
    }
}

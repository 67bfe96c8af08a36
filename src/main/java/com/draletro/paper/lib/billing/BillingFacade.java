/*
 * Static entry point for in-app billing that forwards each call to one shared BillingController.
 * initBillingWithCallback runs its body only once; in debug builds it also registers a console
 * status service, an optional plugin screen and a log switch. Listeners accumulate on the
 * controller, except the one passed to setListener, which is tracked in mainListener so the next
 * setListener can remove it. purchaseWithCallback logs a pay_start order event when analytics is
 * present before starting the purchase, and the two settings flags set here decide the state shown
 * in the console.
 */
package com.draletro.paper.lib.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.lib.billing.core.anno.ProductType;
import com.draletro.paper.lib.billing.core.info.ProductConfig;
import com.draletro.paper.lib.billing.core.info.PurchaseInfo;
import com.draletro.paper.lib.billing.core.listener.BillingEasyListener;
import com.draletro.paper.lib.billing.core.listener.EasyCallBack;
import com.draletro.paper.lib.billing.core.utils.BillingEasyLog;
import com.draletro.paper.lib.console.EyewindConsole;
import com.draletro.paper.lib.console.imp.ServiceImp;
import com.draletro.paper.lib.console.imp.SwitchCallback;
import com.draletro.paper.lib.console.info.ServiceStatus;
import com.draletro.paper.lib.core.config.SdkLocalConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.EventManager;

import channel.ChannelFlags;

import sdk.core.SdkCore;

import util.ToastUtil;

/**
 * Sdk 内购门面模式
 */
public class BillingFacade {
    /**
     * Being static final, every call in the process reaches this same controller and its settings.
     */
    private static final BillingController controller = new BillingController();
    /**
     * Set by the first init call and never reset, so initialization cannot be repeated.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * The listener set with setListener; a later setListener replaces it.
     */
    private static BillingEasyListener mainListener;

    /**
     * 调试模式: 输出内购流程的详细日志
     */
    public static void setDebug(boolean debug) {
        BillingEasyLog.setDebug(debug);
    }

    /**
     * 内购日志开关
     */
    public static void setLogEnabled(boolean enabled) {
        BillingEasyLog.setEnabled(enabled);
    }

    /**
     * 设置内购主监听, 替换之前设置的主监听 (addListener 添加的监听不受影响)
     */
    public static void setListener(BillingEasyListener listener) {
        // Removing the previous one first means repeated setListener calls never stack several
        // main listeners on the controller.
        if (mainListener != null) {
            controller.removeListener(mainListener);
        }
        mainListener = listener;
        controller.addListener(listener);
    }

    /**
     * 添加内购状态监听
     *
     * @param listener {@link BillingEasyListener}
     */
    public static void addListener(BillingEasyListener listener) {
        controller.addListener(listener);
    }

    /**
     * 添加商品信息
     *
     * @param type 参考 {@link ProductType}
     * @param code 商品 code
     */
    public static void addProducts(@NonNull @ProductType String type, @NonNull String... code) {

        // Each code becomes its own ProductConfig with the same type, so addProducts(type, "a",
        // "b") adds two products.
        for (String productCode : code) {
            if (productCode.isEmpty()) {
                try {
                    throw new Exception("productCode不能为空");
                } catch (Exception e) {
                    e.printStackTrace();
                    BillingEasyLog.e(e.getMessage());
                }
            }
            ProductConfig config = new ProductConfig();
            config.setCode(productCode);
            config.setType(type);
            controller.addProduct(config);
        }
    }

    /**
     * 消耗订单: the console screen calls this with a purchase token; callback may be null.
     */
    public static void queryPrice(@NonNull String code, @Nullable EasyCallBack<String> callback) {
        // Hands the code and callback unchanged to the controller's consume operation.
        controller.consume(code, callback);
    }

    /**
     * 初始化内购
     *
     * @param context 上下文
     */
    public static void initBilling(Activity context) {
        // With a null callback the caller gets no report of when init completes.
        initBillingWithCallback(context, null);
    }

    /**
     * 同 {@link #initBilling}
     */
    public static void init(Activity context) {
        initBilling(context);
    }

    /**
     * 初始化内购并提供初始化完成回调
     *
     * @param context  上下文
     * @param callBack 结果异步回调 {@link EasyCallBack}
     */
    public static void initBillingWithCallback(Activity context, EasyCallBack<Boolean> callBack) {

        // getAndSet makes the check and the flag change one atomic step, so only the first of
        // several calls, even concurrent ones, proceeds; later calls return without passing their
        // callBack on.
        if (initialized.getAndSet(true)) {
            return;
        }
        controller.init(context, callBack);
        // Console hooks are added only in debug mode, and only after the controller init call.
        if (SdkCore.isDebug()) {
            EyewindConsole.registerService("billing", new BillingServiceStatus());
            // A null result skips only the plugin entry; the status service and log switch are
            // still registered.
            Class c = ToastUtil.findClass("com.draletro.paper.lib.ui.billing.IEyewindBillingActivity");
            if (c != null) {
                EyewindConsole.registerPlugin("内购工具", R.drawable.eyewind_billing_plugin_icon, c);
            }
            EyewindConsole.registerSwitch("内购日志", new SwitchCallback() {
                @Override
                public void onChange(boolean enabled) {
                    SdkLocalConfig sdkLocalConfig = SdkCore.getConfig();
                    // Toggling writes the billing log flag into the SDK local config and saves it
                    // at once, and onGet reads that same flag, so the switch shows the stored
                    // value.
                    sdkLocalConfig.getLogCatConfig().setBillingLog(enabled);
                    sdkLocalConfig.saveToAdmin();
                }

                @Override
                public boolean onGet() {
                    return SdkCore.getConfig().getLogCatConfig().isBillingLog();
                }
            });
        }
    }

    /**
     * 发起内购
     * 购买结果将通过订阅的 {@link BillingEasyListener#onPurchase} 方法返回。
     *
     * @param activity Activity 页面上下文
     * @param code     商品 code
     */
    public static void purchase(@NonNull Activity activity, @NonNull String code) {
        purchaseWithCallback(activity, code, null);
    }

    /**
     * 发起内购
     * 购买结果将通过订阅的 PurchaseBack 方法返回。
     *
     * @param activity     Activity 页面上下文
     * @param code         商品 code
     * @param purchaseBack 内购结果返回, 通知的是一个列表
     */
    public static void purchaseWithCallback(Activity activity, @NonNull String code, @Nullable EasyCallBack<List<PurchaseInfo>> purchaseBack) {
        // The pay_start event is sent before the controller call, so it goes out before the
        // purchase outcome is known.
        if (ChannelFlags.hasAnalytics()) {
            EventManager.logOrderEvent("pay_start", code, null);
        }
        controller.purchase(activity, code, purchaseBack);
    }

    /**
     * 发起查询历史订单请求
     *
     * @param type {@link ProductType#INAPP}
     *             {@link ProductType#SUBS}
     */
    public static void queryPurchases(@NonNull @ProductType String type) {
        // Same as queryPurchasesWithCallback with a null callback.
        controller.queryPurchases(type, null);
    }

    /**
     * 发起查询历史订单请求
     *
     * @param type     {@link ProductType#INAPP}
     *                 {@link ProductType#SUBS}
     * @param callBack 返回历史订单信息回调 {@link EasyCallBack}
     */
    public static void queryPurchasesWithCallback(@NonNull @ProductType String type, @Nullable EasyCallBack<List<PurchaseInfo>> callBack) {
        controller.queryPurchases(type, callBack);
    }

    /**
     * 设置是否发起自助消耗
     *
     * @param isAutoConsume true 为打开
     */
    public static void setAutoConsume(boolean isAutoConsume) {
        (controller.getSettings()).isAutoConsume = isAutoConsume;
    }

    /**
     * 发起自动确认
     *
     * @param isAutoAcknowledge true 为打开
     */
    public static void setAutoAcknowledge(boolean isAutoAcknowledge) {
        (controller.getSettings()).isAutoAcknowledge = isAutoAcknowledge;
    }

    /**
     * 查询该类型商品的价格, 结果通过 {@link BillingEasyListener#onQueryProduct} 返回 (the dialogs call
     * this when they show)
     *
     * @param code 商品类型，参考 {@link ProductType}
     */
    public static void consume(@ProductType String code) {
        controller.queryPrice(code);
    }


    /**
     * 移除内购监听
     *
     * @param listener 之前添加的内购监听
     */
    public static void removeListener(BillingEasyListener listener) {
        controller.removeListener(listener);
    }

    /**
     * Builds the console's billing status, reading the shared controller's settings each time
     * onGetStatus is called.
     */
    private static class BillingServiceStatus implements ServiceImp {
        @Override
        public @NonNull
        ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("内购服务");
            // States: 0 when billing is off in the plugin config, 2 when on but the billing SDK is
            // absent, otherwise 1 if auto-consume and auto-acknowledge are both on and 4 if either
            // is off.
            if (SdkCore.getConfig().getPluginConfig().isBilling()) {
                if (ChannelFlags.hasBillingSdk()) {
                    String tips = "";
                    tips += controller.getSettings().isAutoConsume ? "自动消耗(开启)" : "自动消耗(关闭)";
                    tips += "   ";
                    tips += controller.getSettings().isAutoAcknowledge ? "自动确认(开启)" : "自动确认(关闭)";
                    status.setContent(tips);

                    if (controller.getSettings().isAutoConsume && controller.getSettings().isAutoAcknowledge) {
                        status.setState(1);
                    } else {
                        // For example, auto-consume on and auto-acknowledge off gives content
                        // "自动消耗(开启)   自动确认(关闭)", state 4 and an extra tip about confirming
                        // purchases by hand.
                        status.setState(4);
                        tips = "请同开发确认并测试已经做了确认购买与消耗操作";
                        status.setTip(tips);
                    }

                } else {
                    status.setContent("未导入包");
                    status.setState(2);
                }
            } else {
                status.setContent("未接入");
                status.setState(0);
            }
            return status;
        }
    }
}

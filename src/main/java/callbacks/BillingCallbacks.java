package callbacks;

import com.draletro.paper.lib.billing.core.info.BillingEasyResult;
import com.draletro.paper.lib.billing.core.listener.BillingEasyListener;

import com.draletro.paper.lib.billing.core.utils.BillingEasyLog;

import java.util.List;

/**
 * The default bodies of {@link BillingEasyListener}'s optional callbacks, callable from a listener
 * that overrides one and still wants the default: they only log.
 */
public final class BillingCallbacks {
    /**
     * Private, so the class cannot be instantiated and only its static methods are used.
     */
    private BillingCallbacks() {
    }

    public static void onConnection(BillingEasyListener listener, BillingEasyResult result) {
        // result must be non-null here and in every method that takes one, since its isSuccess
        // field is read.
        BillingEasyLog.d(listener + " onConnection " + result.isSuccess);
    }

    public static void onDisconnected(BillingEasyListener listener) {
        BillingEasyLog.d(listener + " onDisconnected");
    }

    public static void onQueryOrder(BillingEasyListener listener, BillingEasyResult result, String type, List<?> list) {
        // list must be non-null; an empty list is logged as size 0.
        BillingEasyLog.d(listener + " onQueryOrder " + type + " " + result.isSuccess + " " + list.size());
    }

    public static void onQueryOrderHistory(BillingEasyListener listener, BillingEasyResult result, String type, List<?> list) {
        // Same rule as onQueryOrder: result and list must both be non-null.
        BillingEasyLog.d(listener + " onQueryOrderHistory " + type + " " + result.isSuccess + " " + list.size());
    }

    public static void onConsume(BillingEasyListener listener, BillingEasyResult result, String purchaseToken) {
        BillingEasyLog.d(listener + " onConsume " + result.isSuccess + " " + purchaseToken);
    }

    public static void onAcknowledge(BillingEasyListener listener, BillingEasyResult result, String purchaseToken) {
        BillingEasyLog.d(listener + " onAcknowledge " + result.isSuccess + " " + purchaseToken);
    }
}

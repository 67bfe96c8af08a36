/*
 * Shows a subscription purchase dialog with yearly and monthly options, a restore action and a
 * close button. show() logs a button-show event, registers a private BillingListener with
 * BillingFacade and calls consume("subs"). dismiss() removes that listener and notifies the
 * DismissListener, so the listener is registered only between those two calls. The buy buttons
 * record the "scene" argument as a user property, then either post a message to
 * DrawBoardState.handler or, when there is no handler, open the purchase flow directly. Billing
 * callbacks fill in the price labels, and when they find a valid product whose code is not
 * "remove_ad" they set "unlock_all" and close the dialog.
 */
package com.draletro.album.drawboard;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draletro.album.R;
import com.draletro.paper.lib.ad.EyewindAd;
import com.draletro.paper.lib.billing.BillingFacade;
import com.draletro.paper.lib.billing.core.info.BillingEasyResult;
import com.draletro.paper.lib.billing.core.info.ProductConfig;
import com.draletro.paper.lib.billing.core.info.ProductInfo;
import com.draletro.paper.lib.billing.core.info.PurchaseInfo;
import com.draletro.paper.lib.billing.core.listener.BillingEasyListener;
import com.umeng.analytics.MobclickAgent;

import app.analytics.EventManager;
import activity.ActivityManager2;
import prefs.PreferenceStore;
import sdk.core.SdkCore;
import util.ToastUtil;
import messaging.ActivityResultHub;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BuyDialog extends DialogFragment {

    /**
     * Non-null only between show() and the first dismiss(); dismiss() checks it so the listener is
     * removed once.
     */
    private BillingListener billingListener = null;

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Unregisters and clears the billing listener before closing, so a repeated call does not
     * remove it again, for example when both onPurchases and onQueryOrder dismiss. The
     * DismissListener fires on every call, not just the first.
     */
    @Override
    public void dismiss() {
        if (billingListener != null) {
            BillingFacade.removeListener(billingListener);
            billingListener = null;
        }
        if(dismissListener != null){
            dismissListener.onDismiss();
        }
        super.dismiss();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog2);
    }

    /**
     * Assigned in onCreateView. show() registers the listener right after super.show(), which
     * commits the fragment asynchronously, so billing callbacks can run before these are set; that
     * is why they are null-checked.
     */
    private TextView yearPriceView = null;
    private TextView monthPriceView = null;
    private TextView yearSaveView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.buylayout, container);
        View ivClose = rootView.findViewById(R.id.ivClose);
        // Gives pressed feedback: alpha drops to 0.8 on down and goes back to 1 on up or cancel.
        // Returning false leaves the event unconsumed, so the click listener still fires.
        ivClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha(0.8f);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setAlpha(1f);
                }

                return false;
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        View vResume = rootView.findViewById(R.id.tvResume);
        vResume.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha(0.8f);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setAlpha(1f);
                }

                return false;
            }
        });

        vResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-queries both purchase types; the results come back through the registered
                // BillingListener.
                BillingFacade.queryPurchases("inapp-non-consumable");
                BillingFacade.queryPurchases("subs");
            }
        });

        View bBuyYear = rootView.findViewById(R.id.llBuyYear);
        bBuyYear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha(0.8f);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setAlpha(1f);
                }
                return false;
            }
        });
        bBuyYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Requires arguments holding "scene", set before the dialog is shown. show() reads
                // the same key.
                EventManager.cacheUserProperty("scene_id", getArguments().getString("scene"));
                // When the draw board's handler exists, the purchase is handed to it as message
                // 1200 (1201 for the monthly button) instead of opening the purchase flow here.
                if(DrawBoardState.handler == null) {
                    ActivityResultHub.openPurchase("main", "yearly", null);
                }else{
                    DrawBoardState.handler.sendEmptyMessage(1200);
                }
            }
        });

        // Unlike the other buttons, this one has no pressed-alpha touch listener.
        View bBuyMonth = rootView.findViewById(R.id.llBuyMonthly);
        bBuyMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EventManager.cacheUserProperty("scene_id", getArguments().getString("scene"));
                if(DrawBoardState.handler == null) {
                    ActivityResultHub.openPurchase("main", "monthly", null);
                }else{
                    DrawBoardState.handler.sendEmptyMessage(1201);
                }
            }
        });

        yearPriceView = rootView.findViewById(R.id.tvYearPrice);
        monthPriceView = rootView.findViewById(R.id.tvMonthPrice);
        yearSaveView = rootView.findViewById(R.id.tvYearPriceSave);

        return rootView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show() runs first, then the event is logged and the listener registered, so the
        // listener can receive callbacks only after the show transaction has been committed.
        super.show(manager, tag);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "subs");
        bundle.putString("scene_id", getArguments().getString("scene"));
        EventManager.logEventBundle("pay_btnshow", bundle);

        billingListener = new BillingListener();
        BillingFacade.addListener(billingListener);
        BillingFacade.consume("subs");
    }


    /**
     * Inner class, so it can update the dialog's views and call its dismiss().
     */
    private class BillingListener implements BillingEasyListener {

        /**
         * Set to true by any valid non-"remove_ad" order, and never reset in this class. Once one
         * query finds a subscription, later queries keep "unlock_all" true.
         */
        boolean subscribed = false;

        @Override
        public void onConnection(@NonNull BillingEasyResult connectResult) {
            // After a successful connection, both purchase types are queried again so the state is
            // refreshed.
            if (connectResult.isSuccess) {
                BillingFacade.queryPurchases("inapp-non-consumable");
                BillingFacade.queryPurchases("subs");
            }
        }

        @Override
        public void onPurchases(@NonNull BillingEasyResult purchaseResult,
                                @NonNull List<PurchaseInfo> list) {
            // Every valid product whose code is not "remove_ad" unlocks everything and dismisses,
            // so a list with several such products calls dismiss() several times. A failed result
            // clears the cached scene_id.
            if (purchaseResult.isSuccess) {
                for (PurchaseInfo purchaseInfo : list) {
                    if (purchaseInfo.isValid()) {
                        for (ProductConfig productConfig : purchaseInfo.getProductList()) {
                            if (!Objects.equals(productConfig.getCode(), "remove_ad")) {
                                PreferenceStore.getInstance().putBoolean("unlock_all", true);
                                MobclickAgent.onEvent(DrawBoardState.getContext(), "buy_success");
                                dismiss();
                                // Hides the banner on the home activity when one is currently
                                // tracked.
                                Activity activity = ActivityManager2.getHomeActivity();
                                if (activity != null) EyewindAd.hideBanner(activity);
                            }
                        }
                    }
                }
            } else {
                EventManager.cacheUserProperty("scene_id", null);
            }
        }

        @Override
        public void onDisconnected() {
            BillingEasyListener.super.onDisconnected();
        }

        @Override
        public void onConsume(BillingEasyResult consumeResult, String purchaseToken) {
            BillingEasyListener.super.onConsume(consumeResult, purchaseToken);
        }

        @Override
        public void onAcknowledge(BillingEasyResult acknowledgeResult, String purchaseToken) {
            BillingEasyListener.super.onAcknowledge(acknowledgeResult, purchaseToken);
        }

        @Override
        public void onQueryProduct(@NonNull BillingEasyResult queryResult,
                                   @NonNull List<ProductInfo> list) {
            // Ignores updates while the dialog exists but is hidden. When getDialog() is still
            // null, it continues and relies on the view null checks.
            if(getDialog() != null && !getDialog().isShowing()){
                return;
            }
            if (queryResult.isSuccess) {
                for (ProductInfo productInfo : list) {
                    // Matches product codes to the labels, for example a yearly price "$9.99"
                    // becomes "$9.99/year". Codes other than these three are ignored.
                    if (productInfo.getCode().equals("yearly")) {
                        if (yearPriceView != null) {
                            yearPriceView.setText(String.format(Locale.getDefault(),"%s/year", productInfo.getPrice()));
                        }
                    } else if (productInfo.getCode().equals("monthly")) {
                        if (yearPriceView != null) {
                            monthPriceView.setText(String.format(Locale.getDefault(),"%s/month", productInfo.getPrice()));
                        }
                    } else if (productInfo.getCode().equals("yearly_discounted")) {
                        if(yearSaveView != null){
                            yearSaveView.setText(String.format(Locale.getDefault(),"Save %s/year", productInfo.getPrice()));
                        }

                    }
                }
            }
        }

        @Override
        public void onQueryOrder(@NonNull BillingEasyResult queryResult, String orderType,
                                 @NonNull List<PurchaseInfo> list) {
            // A valid "remove_ad" product marks ads removed, and any other valid product counts as
            // a subscription. "unlock_all" is written on every call, even after a failed query,
            // using the current value of subscribed.
            if (queryResult.isSuccess) {
                for (PurchaseInfo purchaseInfo : list) {
                    if (purchaseInfo.isValid()) {
                        for (ProductConfig productConfig : purchaseInfo.getProductList()) {
                            if (Objects.equals(productConfig.getCode(), "remove_ad")) {
                                PreferenceStore.getInstance().setAdRemoved();
                            } else {
                                subscribed = true;
                            }
                        }
                    }
                }
            }
            PreferenceStore.getInstance().putBoolean("unlock_all", subscribed);
            // Each query result shows exactly one toast, so the two queries started by
            // onConnection or by the restore button produce two toasts.
            if (subscribed) {
                ToastUtil.show(SdkCore.getAppContext().getString(R.string.tip_subscribe_succeed));
                BuyDialog.this.dismiss();
            } else {
                ToastUtil.show(SdkCore.getAppContext().getString(R.string.tip_subscribe_fail));
            }
        }
    }

    /**
     * Implemented by callers that need to know when the dialog is closed through dismiss().
     */
    public interface DismissListener {
        /**
         * dismiss回调
         */
        void onDismiss();
    }

}

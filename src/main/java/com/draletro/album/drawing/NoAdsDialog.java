/*
 * Full-screen purchase dialog for the remove_ad product. show logs a display event and registers a
 * PurchaseListener with BillingFacade; dismiss unregisters it, so billing callbacks reach the
 * dialog only while it is open. The buy button starts the purchase. A successful, valid purchase
 * containing remove_ad stores that ads are removed, hides the banner and closes the dialog.
 * Successful product queries put the remove_ad price on the buy button.
 */
package com.draletro.album.drawing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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

import activity.ActivityManager2;

import app.analytics.EventManager;

import prefs.PreferenceStore;

import callbacks.BillingCallbacks;

import util.ToastUtil;

import messaging.ActivityResultHub;

import java.util.List;

public class NoAdsDialog extends Dialog {
    /**
     * Non-null only between show and dismiss; dismiss checks it so the listener is not removed
     * twice.
     */
    private BillingEasyListener billingListener;
    /**
     * Buy button, which also shows the remove_ad price once a product query succeeds.
     */
    private TextView priceText;

    public NoAdsDialog(@NonNull Context context) {
        super(context, R.style.AppGameDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_noads_layout, null);
        setContentView(dialogView);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // On Android P and later the dialog extends into short-edge display cutouts and lays out
        // behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (null != params) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            View decor = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decor.setSystemUiVisibility(option);
        }
        // Match-parent width and height make the dialog cover the whole screen; the attributes are
        // applied once both changes are made.
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        getWindow().setAttributes(params);

        priceText = dialogView.findViewById(R.id.tvBuy);
        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored, so one tap starts one purchase flow.
                if (ToastUtil.isFastClick()) {
                    return;
                }
                // Buys remove_ad from the main scene, the same ids that show logs.
                ActivityResultHub.startPurchase("main", "remove_ad", null);
            }
        });


        ImageView btnClose = dialogView.findViewById(R.id.ivClose);
        btnClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the close icon while it is pressed and restores it on release or cancel;
                // returning false still lets the click listener get the tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.8f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1);
                }
                return false;
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Unregisters before closing so no later billing callback reaches a closed dialog.
        if(billingListener != null){
            BillingFacade.removeListener(billingListener);
            billingListener = null;
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Logs pay_btnshow with the item and scene ids the buy button uses, then registers a new
        // listener.
        super.show();
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "remove_ad");
        bundle.putString("scene_id", "main");
        EventManager.logEventBundle("pay_btnshow", bundle);
        billingListener = new PurchaseListener();
        BillingFacade.addListener(billingListener);

        BillingFacade.consume("inapp-non-consumable");

    }


    /**
     * Routes billing events: purchases and product queries update this dialog, and every other
     * callback goes to BillingCallbacks along with this listener.
     */
    private class PurchaseListener implements BillingEasyListener {
        @Override
        public void onAcknowledge(BillingEasyResult billingEasyResult, String s) {
            BillingCallbacks.onAcknowledge(this, billingEasyResult, s);
        }

        @Override
        public void onConnection(BillingEasyResult billingEasyResult) {
            BillingCallbacks.onConnection(this, billingEasyResult);
        }

        @Override
        public void onConsume(BillingEasyResult billingEasyResult, String s) {
            BillingCallbacks.onConsume(this, billingEasyResult, s);
        }

        @Override
        public void onDisconnected() {
            BillingCallbacks.onDisconnected(this);
        }

        @Override
        public void onPurchases(@NonNull BillingEasyResult billingEasyResult, @NonNull List<PurchaseInfo> list) {
            // Failed results and invalid purchases are skipped; each remove_ad product found
            // stores the ads-removed flag, hides the banner when there is a current activity, and
            // dismisses.
            if (billingEasyResult.isSuccess) {
                for (PurchaseInfo purchase : list) {
                    if (!purchase.isValid()) {
                        continue;
                    }
                    List<ProductConfig> products = purchase.getProductList();
                    for (ProductConfig productConfig : products) {
                        String productCode = productConfig.getCode();
                        if (productCode.equals("remove_ad")) {
                            PreferenceStore.getInstance().setAdsRemoved();
                            Activity activity = ActivityManager2.getCurrentActivity();
                            if (activity != null) {
                                EyewindAd.hideBanner(activity);
                            }
                        dismiss();
                        }
                    }

                }
            }
        }

        @Override
        public void onQueryOrder(BillingEasyResult billingEasyResult, String s, List list) {
            BillingCallbacks.onQueryOrder(this, billingEasyResult, s, list);
        }

        @Override
        public void onQueryOrderHistory(BillingEasyResult billingEasyResult, String s, List list) {
            BillingCallbacks.onQueryOrderHistory(this, billingEasyResult, s, list);
        }

        @Override
        public void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> list) {
            // Only the remove_ad entry's price is shown; failed queries and other products leave
            // the text as it was.
            if (result.isSuccess) {
                for (ProductInfo item : list) {
                    String productCode = item.getCode();
                    if (productCode.equals("remove_ad")) {
                        priceText.setText(item.getPrice());
                    }
                }
            }

        }
    }
}

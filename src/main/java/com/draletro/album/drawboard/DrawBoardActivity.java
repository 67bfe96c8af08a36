/*
 * Hosts the drawing board page: it sizes the canvas from the display, sets up the PaperView, and
 * publishes shared state through DrawBoardState. During onCreate it also starts billing; the
 * listener queries past purchases and stores whether content is unlocked or ads are removed. Back
 * presses go first to the pen toolbar modes, then to a save-or-discard prompt when the drawing is
 * dirty. onPause saves dirty work unless an image pick or exit is in progress, and onResume shows
 * or hides the banner ad. Drawing time is measured from mFirstTime, which is pushed forward by
 * time spent paused.
 */
package com.draletro.album.drawboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.draletro.album.R;
import com.draletro.album.drawing.Database.DataManager;
import com.draletro.paper.greendao.PictureEntity;
import com.draletro.paper.lib.ad.EyewindAd;
import com.draletro.paper.lib.ad.info.SceneInfo;
import com.draletro.paper.lib.billing.BillingFacade;
import com.draletro.paper.lib.billing.core.info.BillingEasyResult;
import com.draletro.paper.lib.billing.core.info.ProductConfig;
import com.draletro.paper.lib.billing.core.info.ProductInfo;
import com.draletro.paper.lib.billing.core.info.PurchaseInfo;
import com.draletro.paper.lib.billing.core.listener.BillingEasyListener;
import com.draletro.paper.lib.log.EyewindLog;
import app.graphics.AppContext;
import prefs.PreferenceStore;
import callbacks.BillingCallbacks;
import sdk.core.SdkCore;
import analytics.Analytics;
import messaging.ActivityResultHub;
import messaging.RouteParams;
import com.selvinor.page.PageActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

public class DrawBoardActivity extends PageActivity {

    public static final int RESULT_CODE = 1;
    PaperView paperView;
    private Boolean isActioveloaded = false;
    /**
     * Start of the timed drawing session; onResume moves it forward by each pause so only active
     * time is counted.
     */
    private long mFirstTime = System.currentTimeMillis();

    public DrawBoardActivity(Context context) {
        super(context);
        DrawBoardState.appContext = getDocker();
        enableAnim(false);
    }

    private final BillingListener myBillingEasyListener = new BillingListener();

    /**
     * Looks up the system status bar dimension by name and returns it in pixels, or 0 when there
     * is no app context or the resource is not found.
     */
    public static float getBarHeight() {
        Context context = SdkCore.getAppContext();
        if (context == null) {
            return 0;
        }
        float h2 = 0;
        int h = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (h > 0) h2 = context.getResources().getDimension(h);
        return h2;
    }

    /**
     * Reads the status bar resource ID through reflection on the internal dimen class; any failure
     * is caught and the method returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    static final int RC_REQUEST = 10001; // 请求code需要>= 0
    private long mPauseTime = 0;

    static final String SKU_UNLOCK = "all_pen_unlock";  //非续订无限期项目的项目ID
    static final String SKU_YEAR = "yearly"; //每年续订订阅产品的产品ID
    static final String SKU_MONTH = "monthly"; //每月续订订阅产品的产品ID
    static final String SKU_UNLOCK_SUBSCRIBE = "unlock_all_pen_subscribe2";
    /**
     * Message codes for the handler below; each one starts a purchase of the matching
     * subscription.
     */
    static final int SUBS_YEAR = 1200;
    static final int SUBS_MONTH = 1201;
    Boolean billingAvailabel = true;

    /**
     * Registers one non-consumable item and two subscriptions, then connects; a successful
     * connection triggers the purchase queries in BillingListener.
     */
    private void initBilling() {
        BillingFacade.setAutoAcknowledge(true);
        BillingFacade.setAutoConsume(true);

        BillingFacade.addProducts("inapp-non-consumable", SKU_UNLOCK);
        BillingFacade.addProducts("subs", SKU_YEAR, SKU_MONTH);

        // Removing the listener before adding it keeps it registered only once if billing is set
        // up again.
        BillingFacade.removeListener(myBillingEasyListener);
        BillingFacade.addListener(myBillingEasyListener);
        BillingFacade.initBilling(getDocker());
    }

    /**
     * Runs on the main looper and is published through DrawBoardState.handler, so other code can
     * send SUBS_YEAR or SUBS_MONTH to start a purchase; any other message code is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUBS_YEAR:
                    BillingFacade.purchase(getDocker(), SKU_YEAR);
                    break;
                case SUBS_MONTH:
                    BillingFacade.purchase(getDocker(), SKU_MONTH);
                    break;
            }
        }
    };

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getContext());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        DrawLog.logDebug("Showing alert dialog: " + message);
        bld.create().show();
    }

    void complain(String message) {
        DrawLog.logError("**** TrivialDrive Error: " + message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The toolbar handles the result before the base class, and the request and result codes
        // are logged afterwards.
        paperView.getToolBar().handleActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
        ActivityResultHub.logEvent("draw", "onActivityResult",
                new RouteParams.AnalyticsParamsBuilder()
                        .put("requestCode", requestCode)
                        .put("resultCode", resultCode)
                        .put("data", intent)
                        .build());
    }

    @Override
    public void onBackPressed() {
        // Pen panel states are handled before the dirty check, so back first leaves those modes
        // and only then offers to quit.
        if (DrawBoardState.drawingView.toolBar.initialMode == ToolBar.penMode) {
            paperView.showNextPage();
            return;
        }
        if (DrawBoardState.drawingView.toolBar.currentMode == ToolBar.penToggleMode) {
            DrawBoardState.drawingView.toolBar.showPenPanel();
            return;
        }
        if (DrawBoardState.drawingView.dirty) {
            new ConfirmDialog(getContext(),
                    getResources().getString(R.string.quit_save), true,
                    R.string.discard, R.string.save).setCallback(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    paperView.getToolBar().isExiting = true;
                    Intent intent = new Intent();
                    intent.putExtra("back", "Back Data");
                    setResult(RESULT_CODE, intent);
                    finish();
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onCancel() {
                    // Save path: the toolbar saves the drawing and exits.
                    paperView.getToolBar().saveAndExit();
                }
            });
        } else {
            // Records active seconds: opened 300 s ago with 60 s paused, mFirstTime was moved 60 s
            // forward, so 240 is recorded.
            Analytics.recordDuration((int) ((System.currentTimeMillis() - mFirstTime) / 1000));
            Intent intent = new Intent();
            intent.putExtra("back", "Back Data");
            setResult(RESULT_CODE, intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrawBoardState.appContext = getDocker();
        AppContext.attach(getDocker());
        if (savedInstanceState != null) {
            // A saved picture ID is only logged here; the picture itself is reloaded in
            // onRestoreInstanceState.
            if (savedInstanceState.getLong("currentPicID") != 0 && !isActioveloaded) {
                DrawLog.logError("currentPicID:" + savedInstanceState.getLong("currentPicID"));
            }
        }
        isActioveloaded = true;
        setContentView(R.layout.activity_main);
        // Clears the session singleton before the PaperView is built, so it starts with fresh
        // state.
        DrawSession.getInstance().clearInstance();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int paperViewW = wm1.getDefaultDisplay().getWidth();
        // The decor view may not be measured yet; a height of 0 falls back to the display height.
        int paperViewH = getWindow_2().getDecorView().getHeight();
        if (paperViewH <= 0) {
            paperViewH = wm1.getDefaultDisplay().getHeight();
        }
        int tool_main_h = getResources().getDimensionPixelSize(R.dimen.tool_h);
        EyewindLog.e("tool_main_h:" + paperViewH + " " + tool_main_h + "，" + getBarHeight());

        int canvasWidth = paperViewW;
        // The canvas gets the full width and the height left above the toolbar, e.g. 2000 - 150 =
        // 1850 pixels.
        int canvasHeight = paperViewH - tool_main_h + 0;
        DrawBoardState.brushSize = canvasWidth;
        DrawBoardState.eraserSize = canvasHeight;

        DrawBoardState.canvasWidth = canvasWidth;
        DrawBoardState.canvasHeight = canvasHeight;

        DrawBoardState.zoomLevel = paperViewH - metrics.heightPixels;
        paperView = (PaperView) this.findViewById(R.id.PaperView);
        paperView.initialize(this);
        try {
            // Drops the last root child only when the root has exactly two; any exception here is
            // swallowed.
            if (AppContext.getRootView().getChildCount() == 2) {
                AppContext.getRootView().removeViewAt(AppContext.getRootView().getChildCount() - 1);
            }
        } catch (Exception e) {
        }

        DrawBoardState.handler = handler;
        initBilling();

    }

    /**
     * A static nested class, so the listener holds no reference to the activity.
     */
    private static class BillingListener implements BillingEasyListener {
        /**
         * Kept on the listener across calls: the non-consumable and subscription queries each call
         * onQueryOrder, and a paid product found by the first stays true when the second writes
         * the flag.
         */
        boolean hasPaidProduct = false;

        @Override
        public void onConnection(@NonNull BillingEasyResult result) {
            if (result.isSuccess) {
                BillingFacade.queryPurchases("inapp-non-consumable");
                BillingFacade.queryPurchases("subs");
            }
        }

        @Override
        public void onPurchases(@NonNull BillingEasyResult result,
                                @NonNull List<PurchaseInfo> purchases) {

        }

        @Override
        public void onQueryProduct(@NonNull BillingEasyResult result,
                                   @NonNull List<ProductInfo> productDetails) {

        }

        @Override
        public void onQueryOrder(@NonNull BillingEasyResult result,
                                 String productType,
                                 @NonNull List<PurchaseInfo> result1) {
            if (result.isSuccess) {
                for (PurchaseInfo info : result1) {
                    if (info.isValid()) {
                        List<ProductConfig> products = info.getProductList();
                        for (ProductConfig product : products) {
                            // Any product code other than "remove_ad" counts as paid; "remove_ad"
                            // only sets the ad-removed preference.
                            if (!Objects.equals(product.getCode(), "remove_ad")) {
                                hasPaidProduct = true;
                            } else {
                                PreferenceStore.getInstance().setAdRemoved();
                            }
                        }
                    }
                }
            }
            // Written after every query, including failed ones, using the flag's current value.
            PreferenceStore.getInstance().putBoolean("unlock_all", hasPaidProduct);
        }

        @Override
        public void onAcknowledge(BillingEasyResult result, String signature) {
            BillingCallbacks.onAcknowledge(this, result, signature);
        }

        @Override
        public void onConsume(BillingEasyResult result, String token) {
            BillingCallbacks.onConsume(this, result, token);
        }

        @Override
        public void onQueryOrderHistory(BillingEasyResult result, String type, List result1) {
            BillingCallbacks.onQueryOrderHistory(this, result, type, result1);
        }

        @Override
        public void onDisconnected() {
            BillingCallbacks.onDisconnected(this);
        }
    }

    @Override
    protected void onDestroy() {
        BillingFacade.removeListener(myBillingEasyListener);
        DrawBoardState.drawingView.release();
        // Clears pending purchase messages so none are handled after the page is destroyed.
        handler.removeCallbacksAndMessages(null);
        DrawBoardState.clearViews();
        super.onDestroy();
        EyewindLog.i("[DrawBoardActivity]onDestroy");
        System.gc();
    }

    @Override
    protected void onPause() {
        mPauseTime = System.currentTimeMillis();
        ToolBar toolBar = paperView.toolBar;
        // Autosave is skipped while an image is being picked or the page is exiting.
        if (!toolBar.isPickingImage && !toolBar.isExiting) {
            if (DrawBoardState.drawingView.dirty) DrawBoardState.drawingView.saveDrawing();
        }
        super.onPause();
        MobclickAgent.onPageEnd("draw");

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        DrawLog.logError("currentPicID2:" + savedInstanceState.getLong("currentPicID"));
        // If no picture was saved, the stored ID reads as 0.
        DrawBoardState.currentPicture = DataManager.getInstance().getPictureDataByID(savedInstanceState.getLong("currentPicID"));
        DrawBoardState.drawingView.restoreState();
        DrawBoardState.fileName = savedInstanceState.getString("nowSpaceID");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // time spent paused does not count towards the drawing duration
        if (mPauseTime != 0) {
            mFirstTime += (System.currentTimeMillis() - mPauseTime);
        }
        MobclickAgent.onPageStart("draw");
        paperView.toolBar.resetFlags();
        // The ad-removed preference, set when a "remove_ad" purchase is found, decides whether the
        // banner is shown or hidden.
        boolean adRemoved = PreferenceStore.getInstance().isAdRemoved();
        if (!adRemoved) {
            EyewindAd.showBanner(getDocker(), new SceneInfo.Builder()
                    .setParam("gravity", "48").build(), null);
        } else EyewindAd.hideBanner(getDocker());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        PictureEntity currentPicture = DrawBoardState.currentPicture;
        // The picture ID is stored only when a picture is open; the file name is always stored,
        // even when null.
        if (currentPicture != null) {
            outState.putLong("currentPicID", currentPicture.getId());
        }
        outState.putString("nowSpaceID", DrawBoardState.fileName);
        super.onSaveInstanceState(outState);
    }
}

/*
 * Hosts the main screen on a render surface. onCreate saves the screen and canvas sizes into
 * DrawBoardState, builds the EngineCore renderer and surface view, sets up billing and starts the
 * launch flow. initScene installs the scene and posts initDrawScene, which attaches the IntroPage
 * to the root layer. Action strings sent to the "main" handler through ActivityResultHub drive
 * cover replacement, permission requests, activity launches, purchases and ads. Billing callbacks
 * store ad-removal and unlock flags in PreferenceStore and refresh the IntroPage. Touches are
 * copied into GraphicsUtil and passed to the render thread, and the surface renders continuously
 * from a down event until the matching up event.
 */
package com.draletro.album.drawing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.k3d.engine.core.RendererActivity;
import com.k3d.engine.core.EngineCore;
import com.k3d.engine.core.EngineConfig;
import com.k3d.engine.vos.Position;
import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardActivity;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.DrawLog;
import com.draletro.album.drawboard.Html5Activity;
import com.draletro.album.drawing.Database.DataManager;
import com.draletro.album.drawing.view.LoadingView2;
import com.draletro.paper.ad.card.EyewindAdCard;
import com.draletro.paper.lib.ad.EyewindAd;
import com.draletro.paper.lib.ad.info.SceneInfo;
import com.draletro.paper.lib.billing.BillingFacade;
import com.draletro.paper.lib.billing.core.info.BillingEasyResult;
import com.draletro.paper.lib.billing.core.info.ProductConfig;
import com.draletro.paper.lib.billing.core.info.ProductInfo;
import com.draletro.paper.lib.billing.core.info.PurchaseInfo;
import com.draletro.paper.lib.billing.core.listener.BillingEasyListener;
import com.umeng.analytics.MobclickAgent;

import activity.ActivityManager2;
import app.graphics.AppContext;
import app.graphics.FpsCounter;
import app.graphics.GraphicsUtil;
import app.graphics.RenderSurfaceView;

import codec.BitmapCodec;

import config.BackHandler;
import prefs.PreferenceStore;
import config.SceneManager;

import imaging.BitmapScaler;

import launch.flow.LaunchFlow;

import messaging.ActivityResultEvent;
import messaging.ActivityResultHandler;
import messaging.ActivityResultHub;
import messaging.RouteParams;

import scene.SizedNode;

import resources.ResourceLoader;

import util.BackgroundExecutor;

import ui.ScreenMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class MainPage extends RendererActivity {
    static final boolean DEBUG_RESUME_TIME = false;
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Message codes for the main-looper handler; handleMessage acts only on SHOW_DIALOG,
     * HIDE_DIALOG, CLOSEAPP and SHOW_DIALOG2 and ignores every other value.
     */
    public static final int FINSISH_LOAD_WIDGET = 1001;
    public static final int FINSISH_LOAD_APP = 1002;
    public static final int START_LOAD_WIDGET = 1003;
    public static final int CHANGE_WIDGET = 1004;
    public static final int CHANGE_WIDGETPROVIDER = 1005;
    public static final int START_LOAD_SHORTCUT = 1006;
    public static final int CHANGE_SHORTCUT = 1007;
    public static final int DELETEAPP = 1008;
    public static final int APPINFO = 1009;
    public static final int RESTART = 1010;
    public static final int SHOW_DIALOG = 1011;
    public static final int HIDE_DIALOG = 1012;
    public static final int OPENINTENT = 1013;
    public static final int CLOSEAPP = 1014;
    public static final int SHOW_DIALOG2 = 1015;
    public static final int REQUEST_customcover_CODE = 1003;
    public static final int K3D_REQUESTCODE = 1000;
    static final boolean DEBUG_DUMP_LOG = false;
    static final ArrayList<String> sDumpLogs = new ArrayList<>();
    static Date sDateStamp = new Date();
    static DateFormat sDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    /**
     * Product codes registered in initBilling and passed to purchase; SKU_NOADS is the one the
     * billing callbacks treat as ad removal, and in onQueryOrder every other valid code counts as
     * an unlock.
     */
    public static final String SKU_YEAR = "yearly";
    public static final String SKU_YEAR_DIS = "yearly_discounted";
    public static final String SKU_MONTH = "monthly";
    public static final String SKU_NOADS = "remove_ad";
    public static final String SKU_UNLOCK = "all_pen_unlock";
    public static Boolean isUmengOK = false;

    /**
     * Work to run on the task queue once storage permission is granted. onRequestPermissionsResult
     * posts it a single time and then clears it; a denial leaves it in place for a later grant.
     */
    public static Runnable PermissionsResultRunnable;

    /**
     * Dump Debug message to log, enable the log if pEnabled is true
     *
     * @param pSource message log tag
     * @param pMessage message string
     * @param pEnabled boolean control to whether output log.
     */
    public static void addDumpLog(String pSource, String pMessage, boolean pEnabled) {
        if (pEnabled) {
            Log.d(pSource, pMessage);
        }
    }

    /**
     * Matched in onActivityResult. The Html5Activity and DrawBoardActivity launches both use
     * request code 1, so their results take the "Back Data" branch rather than being forwarded to
     * the hub.
     */
    private static final int REQUEST_CODE = 1;

    boolean isAddWidget = false;
    boolean isNeedToRestart = false;
    /**
     * Set only in initDrawScene and null before that, which is why the billing callbacks and
     * onActivityResult check it before calling it.
     */
    IntroPage mainControl;
    SizedNode _sphere;
    Position _defaultPosUL;
    Position _defaultPosLR;

    /**
     * Created and added to the root layer by customCover through the task queue, then hidden when
     * the cover work ends.
     */
    private LoadingView2 mLoadingLayer;


    /**
     * Replaces the cover on a background thread. It decodes bgPath, scales the image into a bitmap
     * the size of the mask asset, keeps only the pixels under the mask, saves the result as a PNG
     * and hands the file name to the intro view. A loading layer is shown while this runs, and it
     * is hidden whether or not decoding succeeds.
     */
    private void customCover(final String bgPath) {
        BackgroundExecutor.execute(() -> {
            final Bitmap bitmap = BitmapCodec.decode(bgPath);
            // A null or recycled decode leaves nothing to draw, so only the loading layer is
            // hidden and the current cover stays.
            if (bitmap == null || bitmap.isRecycled()) {
                runOnUiThread(() -> {
                    AppContext.getTaskQueue().post(new Runnable() {
                        public void run() {
                            mLoadingLayer.hide();
                        }
                    });
                    AppContext.getSurfaceView().requestRedraw();
                });
                return;
            }
            Bitmap layer = GraphicsUtil.loadAssetBitmap(AppContext.getContext(), "images/mask.png");
            // The output takes the mask's size, so the cover always matches the mask's dimensions
            // whatever the source size is.
            Bitmap temp = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temp);
            Matrix matrix = new Matrix();
            float scale = GraphicsUtil.computeFillScale(temp.getWidth(), temp.getHeight(), bitmap.getWidth(), bitmap.getHeight());
            matrix.postScale(scale, scale);
            // These hold the scaled width and height, not centre points. The translation shifts
            // the image back by half its overflow on each axis to centre it. For example, a 200 px
            // wide mask and a source scaled to 300 px gives an x shift of -(300 - 200) / 2 = -50.
            float centerX = bitmap.getWidth() * scale;
            float centerY = bitmap.getHeight() * scale;
            matrix.postTranslate(-(centerX - temp.getWidth()) / 2,
                    -(centerY - temp.getHeight()) / 2);
            Paint bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            Paint alphaPaint = new Paint();
            // DST_IN keeps the photo already drawn on the canvas only where the mask is opaque,
            // scaling its alpha by the mask's alpha, so the mask's transparent areas cut out the
            // cover's shape.
            alphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            matrix.reset();
            canvas.drawBitmap(layer, 0, 0, alphaPaint);
            // Saving comes before the recycle calls because compress reads temp's pixels; the
            // returned value is a UUID file name inside the app files directory.
            String path = saveToPath(temp, null);
            bitmap.recycle();
            layer.recycle();
            temp.recycle();
            runOnUiThread(() -> {
                AppContext.getTaskQueue().post(new Runnable() {
                    public void run() {
                        mainControl.mainView.updateCover(path);
                        AppContext.getSurfaceView().requestRedraw();
                        mLoadingLayer.hide();
                    }
                });
                AppContext.getSurfaceView().requestRedraw();
            });
        });
        // Posted after the background task is queued, so the loading layer is added on the task
        // queue while decoding runs.
        AppContext.getTaskQueue().post(new Runnable() {
            @Override
            public void run() {
                mLoadingLayer = new LoadingView2();
                AppContext.getRootLayer().addChild(mLoadingLayer);
            }
        });
        AppContext.getSurfaceView().requestRedraw();
    }

    // get currently  statue bar height
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public MainPage(Context ctx) {
        super(ctx);
        enableAnim(false);
    }

    /**
     * Registers the unlock and no-ads codes as non-consumable in-app products and the three plans
     * as subscriptions. It attaches the same listener through both setListener and addListener,
     * then initialises billing with the hosting activity.
     */
    private void initBilling() {
        BillingFacade.setDebug(true);
        BillingFacade.setLogEnabled(true);
        BillingFacade.addProducts("inapp-non-consumable", SKU_UNLOCK);
        BillingFacade.addProducts("subs", SKU_YEAR, SKU_MONTH, SKU_YEAR_DIS);
        BillingFacade.addProducts("inapp-non-consumable", SKU_NOADS);
        BillingFacade.setListener(myBillingEasyListener);
        BillingFacade.addListener(myBillingEasyListener);
        BillingFacade.init(this.getDocker());
    }

    /**
     * unlockAll is a field that is never reset, so once any order query sets it true, every later
     * query through this listener writes true.
     */
    private class BillingListener implements BillingEasyListener {
        boolean unlockAll = false;

        @Override
        public void onConnection(@NonNull BillingEasyResult result) {
            // After a successful connection it asks for existing purchases of both product types;
            // a failed connection queries nothing.
            if (result.isSuccess) {
                BillingFacade.queryPurchases("inapp-non-consumable");
                BillingFacade.queryPurchases("subs");
            }
        }

        @Override
        public void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> list) {

        }

        /**
         * Only the no-ads code is acted on here. The first valid no-ads purchase sets the
         * ad-removed flag and hides the banner on the current activity; later ones are skipped
         * because the flag is already set. refreshSpaceView runs even when the result failed.
         */
        @Override
        public void onPurchases(@NonNull BillingEasyResult result, @NonNull List<PurchaseInfo> list) {
            if (result.isSuccess) {
                for (PurchaseInfo info : list) {
                    if (info.isValid()) {
                        for (ProductConfig config : info.getProductList()) {
                            if (config.getCode().equals(SKU_NOADS)) {
                                if (!PreferenceStore.getInstance().isAdRemoved()) {
                                    PreferenceStore.getInstance().setAdRemoved();
                                    Activity currentActivity = ActivityManager2.getCurrentActivity();
                                    if (currentActivity != null) {
                                        EyewindAd.hideBanner(currentActivity);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (mainControl != null) {
                mainControl.refreshSpaceView();
            }
        }

        /**
         * A valid no-ads product sets the ad-removed flag, and every other valid product sets
         * unlockAll. A banner hide is scheduled on the UI thread once per product. unlock_all is
         * written even for a failed query, using whatever unlockAll already holds.
         */
        @Override
        public void onQueryOrder(@NonNull BillingEasyResult result, String type, @NonNull List<PurchaseInfo> list) {
            if (result.isSuccess) {
                for (PurchaseInfo info : list) {
                    if (info.isValid()) {
                        for (ProductConfig config : info.getProductList()) {
                            if (!Objects.equals(config.getCode(), SKU_NOADS)) {
                                unlockAll = true;
                            } else {
                                PreferenceStore.getInstance().setAdRemoved();
                            }
                            runOnUiThread(BillingListener::hideBannerOnCurrentActivity);
                        }
                    }
                }
            }
            PreferenceStore.getInstance().putBoolean("unlock_all", unlockAll);
            if (mainControl != null) {
                mainControl.refreshSpaceView();
            }
        }

        private static void hideBannerOnCurrentActivity() {
            final Activity currentActivity = ActivityManager2.getCurrentActivity();
            if (currentActivity != null) {
                EyewindAd.hideBanner(currentActivity);
            }
        }
    }

    private final BillingListener myBillingEasyListener = new BillingListener();

    /**
     * Builds the engine config and renderer and publishes both through AppContext. It sets the
     * surface to GLES 2 and to render only when asked (RENDERMODE_WHEN_DIRTY), which is why state
     * changes elsewhere call requestRedraw. The content view is set last, after the surface is
     * configured.
     */
    private void initRender() {
        scene = new EngineConfig(this);
        EngineCore renderer = new EngineCore(scene);
        AppContext.setRenderer(renderer);
        _glSurfaceView = new RenderSurfaceView(this.getDocker());
        _glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceViewConfig();
        _glSurfaceView.setPreserveEGLContextOnPause(true);
        _glSurfaceView.setRenderer(renderer);
        _glSurfaceView.setRenderMode(RenderSurfaceView.RENDERMODE_WHEN_DIRTY);
        AppContext.setSurfaceView(_glSurfaceView);
        onCreateSetContentView();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so "main" events can be handled as soon as they are sent; onDestroy
        // unregisters it.
        ActivityResultHub.register(mMessageFactory);
        MobclickAgent.setScenarioType(getContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        final WindowManager windowManager = (WindowManager) this.getDocker().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getDocker().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int tool_main_w = windowManager.getDefaultDisplay().getWidth();
        int tool_main_h = windowManager.getDefaultDisplay().getHeight();
        DrawLog.logError("tool_main_h:" + tool_main_h + " " + (int) this.getResources().getDimension(R.dimen.tool_h));
        getStatusBarHeight(getContext());
        DrawBoardState.toolMainW = tool_main_w;
        // The drawing area is the display height minus the tool bar dimension, and the canvas
        // takes that full width and height. For example, a 1920 px display with a 150 px tool bar
        // gives 1770.
        DrawBoardState.toolMainH = tool_main_h - (int) this.getResources().getDimension(R.dimen.tool_h)
                - 0;
        DrawBoardState.canvasWidth = DrawBoardState.toolMainW;
        DrawBoardState.canvasHeight = DrawBoardState.toolMainH;
        BitmapScaler.init();

        this.isNeedToRestart = false;
        Log.v("K3dEngine", "Activity onCreate");
        Color.parseColor("#000010");
        ScreenMetrics.statusBarHeight = getStatusBarHeight(getContext());
        // Rendering is set up before billing and the launch flow, so the surface exists before any
        // billing callback refreshes the view.
        initRender();

        isUmengOK = false;

        initBilling();
        showPrivacyDialog();

    }

    /**
     * Starts the launch flow and finishes the activity when the flow reports false, so the main
     * screen stays only when it answers true.
     */
    private void showPrivacyDialog() {
        LaunchFlow.start(getDocker(), (action, data) -> {
            if (!data) {
                finish();
            }
        });
    }

    /**
     * Writes img as a PNG into the app files directory and returns the file name, not the full
     * path. A null name gets a random UUID name, and an existing file of that name is deleted
     * first. On a write error the stack trace is printed and the name is still returned. The
     * quality value has no effect for PNG.
     */
    public String saveToPath(final Bitmap img, String name) {
        if (name == null) {
            name = UUID.randomUUID().toString() + ".png";
        }
        File file = new File(AppContext.getContext().getFilesDir(), name);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            img.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            DrawLog.logError("保存图片成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Resets the scene timer, records the display size with 1:1 touch scaling, installs the scene
     * manager and back handler, and loads resources. initDrawScene is posted to the task queue so
     * it runs after all of these steps.
     */
    @Override
    public void initScene() {
        AppContext.setScene(scene);
        scene.getTimer().setTime(0L);
        DisplayMetrics metrics = new DisplayMetrics();
        getDocker().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        EngineConfig.screenWidth = metrics.widthPixels;
        EngineConfig.screenHeight = metrics.heightPixels;
        EngineConfig.touchScaleX = 1;
        EngineConfig.touchScaleY = 1;
        AppContext.setSceneManager(new SceneManager(scene));
        AppContext.setBackHandler(new BackHandler());
        ResourceLoader.load();

        AppContext.getTaskQueue().post(new Runnable() {
            @Override
            public void run() {
                initDrawScene();
            }
        });
    }

    FpsCounter fps;
    /**
     * Bound to the main looper so progress dialogs are created on the UI thread; initDrawScene
     * publishes it through AppContext.setHandler.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    // Shows an indeterminate, non-cancelable dialog and overwrites any earlier
                    // dialog reference.
                    dialog = ProgressDialog.show(getContext(), null, "Loading...", true, false);
                    break;
                case HIDE_DIALOG:
                    // Hides the dialog if one is showing and drops the reference; with no dialog
                    // it does nothing.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.hide();
                        }
                        dialog = null;
                    }
                    break;
                case CLOSEAPP:
                    finish();
                    break;
                case SHOW_DIALOG2:
                    dialog = ProgressDialog.show(getContext(), null, "Loading...", true, false);
                    break;
            }
        }
    };

    @Override
    public void initDrawScene() {
        Log.v("K3dEngine", "onDrawInit");
        AppContext.setHandler(handler);
        // The IntroPage becomes both mainControl and DrawBoardState.currentDrawing, and the
        // FpsCounter is created after it.
        DrawBoardState.currentDrawing = mainControl = new IntroPage(0, 0, 1, 1);
        AppContext.getRootLayer().addChild(mainControl);
        AppContext.getSurfaceView().requestRedraw();
        fps = new FpsCounter(scene);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time focus is gained, a show_banner event is sent to handlers named "main".
            ActivityResultHub.send("main", "show_banner", null);
        }
    }


    /**
     * Receives events addressed to "main" and handles each one on the UI thread by its action
     * string; an action that matches no branch is ignored.
     */
    private class WebMessageHandler extends ActivityResultHandler {
        @NonNull
        @Override
        public String getName() {
            return "main";
        }

        @Override
        public void onEvent(@NonNull final ActivityResultEvent event) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event.getAction().equals("chooseImage")) {
                        // The "path" string goes straight to customCover, which decodes it as a
                        // file path.
                        String path = event.getString("path");
                        customCover(path);
                    } else if (event.getAction().equals("requestPermissions")) {
                        ActivityCompat.requestPermissions(MainPage.this.getDocker(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    } else if (event.getAction().equals("startActivity")) {
                        Intent intent = new Intent(AppContext.getContext(), Html5Activity.class);
                        intent.putExtra("extra", event.get("tmp"));
                        // Request code 1 equals REQUEST_CODE, so this result comes back through
                        // the "Back Data" branch of onActivityResult.
                        MainPage.this.startActivityForResult(intent, 1);
                        MainPage.this.overridePendingTransition(0, 0);
                    } else if (event.getAction().equals("startDrawBoardActivity")) {
                        Intent intent = new Intent(AppContext.getContext(), DrawBoardActivity.class);
                        MainPage.this.startActivityForResult(intent, 1);
                        MainPage.this.overridePendingTransition(0, 0);
                    } else if (event.getAction().equals("show_eyewind_ad_card")) {
                        EyewindAdCard.show(MainPage.this.getDocker());
                    } else if (event.getAction().equals("yearly")) {
                        BillingFacade.purchase(MainPage.this.getDocker(), SKU_YEAR);
                    } else if (event.getAction().equals("monthly")) {
                        BillingFacade.purchase(MainPage.this.getDocker(), SKU_MONTH);
                    } else if (event.getAction().equals("remove_ad")) {
                        BillingFacade.purchase(MainPage.this.getDocker(), SKU_NOADS);
                    } else if (event.getAction().equals("show_interstitial")) {
                        // Shows an interstitial with an empty scene description.
                        EyewindAd.showInterstitial(MainPage.this.getContext(), new SceneInfo.Builder().build());
                    }
                }
            });
        }
    }

    private final WebMessageHandler mMessageFactory = new WebMessageHandler();


    @Override
    public void updateScene() {
        // fps is null until initDrawScene has run, so earlier frames skip the counter.
        if (fps != null)
            fps.update();
    }

    private ProgressDialog dialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("K3dEngine", "onActivityResult:" + 1);
        // With request code 1, only result code 1 is handled, and it expects data to carry extras
        // with a "back" string. Any other result code for request 1 is dropped, and every other
        // request code is forwarded to "main" together with its codes and intent.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1) {
                String s = data.getExtras().getString("back");
                if (s.equals("Back Data")) {
                    if (mainControl == null)
                        return;
                    // Finishes the space view only when the returned "back" string equals "Back
                    // Data".
                    mainControl.finishSpace();
                }
            }
        } else {
            ActivityResultHub.send("main", "onActivityResult", new RouteParams.AnalyticsParamsBuilder()
                    .put("requestCode", requestCode)
                    .put("resultCode", resultCode)
                    .put("data", data)
                    .build());
        }
    }

    // request external storage permission
    public static final String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Only the first permission and the first result are checked.
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && results.length > 0 && results[0]
                    == PackageManager.PERMISSION_GRANTED) {
                // Granted to preceed
                if (PermissionsResultRunnable != null) {
                    AppContext.getTaskQueue().post(PermissionsResultRunnable);
                    AppContext.getSurfaceView().requestRedraw();
                    PermissionsResultRunnable = null;
                }
            } else {
                // On denial a toast is shown and PermissionsResultRunnable is kept.
                Toast.makeText(this.getContext(), R.string.granted_text, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the hub handler, dismisses any open dialog and resets the data manager.
        super.onDestroy();
        ActivityResultHub.unregister(mMessageFactory);
        if (dialog != null) {
            dialog.dismiss();
        }
        DataManager.getInstance().reSet();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "main" analytics page begun in onResume.
        MobclickAgent.onPageEnd("main");
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("main");

        // The banner is shown or hidden on every resume from the stored flag, so ad removal also
        // takes effect on the next resume, not only through the billing listener.
        if (!PreferenceStore.getInstance().isAdRemoved()) {
            // show the bottom banner ad
            EyewindAd.showBanner(getDocker(), new SceneInfo.Builder()
                    .setParam("gravity", "80") // 80 is Gravity.BOTTOM
                    .build(), null);
        } else {
            EyewindAd.hideBanner(getDocker());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the app's back handler on the task queue and to the surface. Any
        // exception is swallowed, and super.onBackPressed is never called, so back never finishes
        // the activity by default.
        try {
            AppContext.getTaskQueue().post(new Runnable() {
                @Override
                public void run() {
                    AppContext.getBackHandler().onBackPressed();
                }
            });
            AppContext.getSurfaceView().handleBack();
            AppContext.getSurfaceView().requestRedraw();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        float x = ev.getX();
        float y = ev.getY();
        // Stores the touch position scaled by the touch factors, which initScene sets to 1, for
        // the render thread's runnables to read.
        GraphicsUtil.scaleX = x * EngineConfig.touchScaleX;
        GraphicsUtil.scaleY = y * EngineConfig.touchScaleY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppContext.getTouchTracker().reset();
                // Continuous rendering starts on a down event and returns to on-request rendering
                // on an up event.
                AppContext.getSurfaceView().setRenderMode(RenderSurfaceView.RENDERMODE_CONTINUOUSLY);
                AppContext.getSurfaceView().runOnRenderThread(downRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                AppContext.getSurfaceView().runOnRenderThread(moveRunnable);
                break;
            case MotionEvent.ACTION_UP:
                AppContext.getSurfaceView().runOnRenderThread(upRunnable);
                AppContext.getSurfaceView().setRenderMode(RenderSurfaceView.RENDERMODE_WHEN_DIRTY);
                break;
            default:
                break;
        }
        // Always reports the event as consumed.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Requests a redraw for every touch that reaches here, then returns false.
        AppContext.getSurfaceView().requestRedraw();
        super.onTouchEvent(event);
        return false;
    }
}

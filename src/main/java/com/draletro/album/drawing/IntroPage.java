/*
 * Runs the splash scene: a logo fades in, then either a first-run import or a direct jump to the
 * SpaceMain home view. On the first launch it creates a "Sample" space and imports bundled sample
 * images into it one at a time while a progress bar grows. The end of the logo fade calls
 * checkFirstRun, which starts that chain or sets the end state at once. loadSampleAsync and
 * advanceSampleOrEnter then call each other in turn, sharing currentStep, sampleBitmap and
 * paperSpace. Once mainView exists, the other public methods forward blur, overlay, settings and
 * back-button handling to and around it.
 */
package com.draletro.album.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.Toast;

import com.k3d.engine.core.EngineConfig;
import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.DrawLog;
import com.draletro.album.drawing.Database.DataBaseHelper;
import com.draletro.album.drawing.Database.DataManager;
import com.draletro.album.drawing.view.SettingsView;
import com.draletro.album.drawing.view.SpaceMain;
import com.draletro.paper.greendao.PaperSpace;
import com.draletro.paper.greendao.PictureEntity;

import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import app.graphics.ScreenScale;

import prefs.PreferenceStore;

import sprite.BaseSprite;

import listeners.AnimationEndListener;

import scene.SceneNode;

import scene.BaseScene;
import text.TextSprite;

import imaging.BitmapScaler;

import colors.RgbaColor;

import blur.BlurFactory;

import overlay.OverlayLayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import animation.easing.Tween;
import animation.easing.TweenProperty;

public class IntroPage extends BaseScene implements DrawingPage {
    /**
     * The import ends when currentStep reaches totalSteps; starting from step 2 of 6, four samples
     * are imported (assets 3 to 6).
     */
    int totalSteps = 6;
    // 当前步数
    int currentStep = 2;

    //背部模糊效果
    SceneNode blurBackground;
    /**
     * Holds the first-run text and progress bar under rootSprite, so all of it goes away when
     * rootSprite is removed.
     */
    SceneNode textContainer;
    //进度条
    SceneNode progressSprite;
    /**
     * Parent of all splash content; removing it in advanceSampleOrEnter clears the logo, text and
     * bar in one call.
     */
    SceneNode rootSprite;

    /**
     * Null until the home view has been added, so methods that use it must only run after that.
     */
    public SpaceMain mainView;

    /**
     * Set only on a first run; each imported sample row is inserted with this space's id.
     */
    PaperSpace paperSpace;
    /**
     * One canvas-sized bitmap reused for every sample: each background load clears and redraws it,
     * and it is recycled on entering the home view.
     */
    Bitmap sampleBitmap=null;

    public IntroPage(float x, float y, int viewportWidth, int viewportHeight) {
        super(x, y, viewportWidth, viewportHeight);

        AppContext.backDispatcher().register(this);
        rootSprite= new SceneNode(EngineConfig.screenWidth, EngineConfig.screenHeight,1,1);
        addChild(rootSprite);

        BaseSprite logo2 = new SceneNode(R.mipmap.logo2);
        rootSprite.addChild(logo2);

        //放置进度和文本
        textContainer= new SceneNode();
        rootSprite.addChild(textContainer);

        logo2.alpha = 0;
        // The logo starts transparent and fades in over one second, and the first-run check only
        // runs when that fade completes.
        Tween.to(logo2, 1.0f, new TweenProperty[]{new TweenProperty("Ease", 27), new TweenProperty("alpha", 1.0f)}).setListener( new AnimationEndListener() {
            @Override
            public void onComplete() {
                checkFirstRun();
            }
        });

    }

    private void showFirstRunText()
    {
        BaseSprite first_run_text = new SceneNode(TextSprite.createText((int) (38 * ScreenScale.factor),"", AppContext.getContext().getString(R.string.firstrun)));
        // The text is placed 1.5 text heights above the progress bar, which sits one text height
        // above the bottom margin line.
        first_run_text.setY((EngineConfig.screenHeight /2.f -EngineConfig.bottomMargin-first_run_text.height*2.5f));
        textContainer.addChild(first_run_text);


        SceneNode progressBg = new SceneNode(EngineConfig.screenWidth, 28*ScreenScale.factor,1,1);
        progressBg.setColor( 230f, 230f, 230f);
        progressBg.setY((EngineConfig.screenHeight /2.f-EngineConfig.bottomMargin-first_run_text.height));
        textContainer.addChild(progressBg);

        // The fill starts at scale 0 with x at minus half the screen width; advanceSampleOrEnter
        // tweens both to grow it.
        progressSprite = new SceneNode(EngineConfig.screenWidth, 18*ScreenScale.factor,1,1);
        progressSprite.setX(-EngineConfig.screenWidth / 2.f);
        progressSprite.setColor( 168f, 168f, 168f);
        progressSprite.setY((EngineConfig.screenHeight /2.f-EngineConfig.bottomMargin-first_run_text.height));
        progressSprite.setScale(0, 1);

        textContainer.addChild(progressSprite);

        SceneNode first_run_tip_text = new SceneNode();
        textContainer.addChild(first_run_tip_text);

    }
    private void checkFirstRun() {
        // The flag is written before any sample is imported, so an interrupted first run is not
        // started again on the next launch.
        boolean hasRun = PreferenceStore.getInstance().getBoolean("initPaperOne", false);
        if(!hasRun) {
            showFirstRunText();
            PreferenceStore.getInstance().putBoolean("initPaperOne", true);
            paperSpace = DataManager.getInstance().createNewSpace("Sample");
            // Allocated here because loadSampleAsync draws into this bitmap and never creates one.
            sampleBitmap = Bitmap.createBitmap(DrawBoardState.canvasWidth, DrawBoardState.canvasHeight,  Bitmap.Config.ARGB_8888);

            loadSampleAsync();
        }
        else
        {
            // Setting both to 6 makes advanceSampleOrEnter enter the home view at once;
            // sampleBitmap is still null on this path, so nothing is recycled.
            totalSteps=6;
            currentStep=6;
            advanceSampleOrEnter();

        }
    }

    private void advanceSampleOrEnter() {
        if (currentStep == totalSteps) {
            // The scene swap is posted to the render queue, so the node tree is changed there
            // rather than on the calling thread.
            AppContext.renderQueue().post(new Runnable() {
                @Override
                public void run() {
                    rootSprite.remove();
                    mainView=new SpaceMain(IntroPage.this);
                    addChild(mainView);
                    AppContext.surface().requestRender();
                   }
            });
            AppContext.surface().requestRender();
            if (sampleBitmap != null) {
                sampleBitmap.recycle();
            }
            return;
        }
        // Example for step 3 of 6 with screen width w: scaleX becomes 0.5 and x becomes -w/2 + w/4
        // = -w/4; at step 6, scaleX is 1 and x is 0.
        Tween.to(progressSprite, 0.5f, new TweenProperty[]{new TweenProperty("Ease", 27),
                new TweenProperty("scaleX", (float) currentStep / totalSteps), new TweenProperty("x", -EngineConfig.screenWidth / 2.f + currentStep / (float) totalSteps * EngineConfig.screenWidth / 2.f)});
        // The bar animates while the next sample loads, because the tween and the load start
        // together.
        loadSampleAsync();
    }

    private void loadSampleAsync() {
        // Step 2 reads sample/3.png, and so on up to step 5, which reads sample/6.png.
        String assetName = "sample/" + (currentStep + 1) + ".png";
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Bitmap sampleFull = GraphicsUtil.loadAssetBitmap(AppContext.getContext(),  assetName);
                // Clears the previous sample, since the same bitmap is drawn into at every step.
                sampleBitmap.eraseColor(0);
                Canvas sampleCanvas = new Canvas(sampleBitmap);
                float scale = GraphicsUtil.computeFitScale(DrawBoardState.canvasWidth,  DrawBoardState.canvasHeight,
                        sampleFull.getWidth(), sampleFull.getHeight());
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Centres the fitted image by shifting it by half of the leftover width and
                // height.
                matrix.postTranslate((DrawBoardState.canvasWidth - sampleFull.getWidth() * scale) / 2f,
                        ( DrawBoardState.canvasHeight-sampleFull.getHeight()*scale) / 2f);
                sampleCanvas.drawBitmap(sampleFull, matrix, null);


                // Each sample gets a new UUID file name, and its thumbnail is stored as small_
                // plus that name.
                String logoFileName= saveBitmap(sampleBitmap, null);
                saveThumbnail(sampleBitmap,logoFileName);
                //新建图层
                PictureEntity logoLayer = new PictureEntity(null, paperSpace.getSpaceid(), "picture"+currentStep, logoFileName, 0, "", null, 0f,0f,0f,0f, null,null);
                DataBaseHelper.getInstance().getPictureEntityDao().insert(logoLayer);

                sampleFull.recycle();

                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                // Runs after the background work finishes; the chain stops when
                // advanceSampleOrEnter sees the final step.
                currentStep++;
                advanceSampleOrEnter();
            }
        }.execute();
    }


    public void addBlurBackground() {
        // The name includes BaseSprite.instanceCounter, so it changes as that counter changes.
        String cacheName="blurBg" + (BaseSprite.instanceCounter);
        blurBackground = BlurFactory.createBlur(mainView, cacheName, EngineConfig.viewWidth, EngineConfig.viewHeight, new RgbaColor(255, 255, 255, 255),
                false);
        addChild(blurBackground);
    }

    public void setSpaceTitle(String spaceName)
    {
        // Passes the given name on to mainView.deleteSpace; mainView must already exist.
        mainView.deleteSpace(spaceName);

    }

    public void finishSpace(){mainView.closeDetailView();
    }


    public void fadeOutBlur() {

        // Needs addBlurBackground to have run first; the blur fades to alpha 0 over 0.25 seconds
        // and then removes itself.
        final Tween fadeTween = Tween.to(blurBackground, 0.25f, new TweenProperty[]{new TweenProperty("alpha", 0f), new TweenProperty("Ease", 1)});
        fadeTween.setListener(new AnimationEndListener() {
            @Override
            public void onComplete() {
                fadeTween.target.remove();
            }
        });
        // Interaction comes back at once, not when the fade ends.
        mainView.setInteractive(true);

    }

    public String saveBitmap(Bitmap bitmap, String picName) {
        // A null name becomes a random UUID plus .png, so callers can pass null to get a fresh
        // file.
        if (picName==null) {
            // 使用 UUID 生成唯一的名称
            String uniqueId = UUID.randomUUID().toString();
            // 设置文件名
            picName = uniqueId + ".png";
        }

        File file = new File(AppContext.getContext().getFilesDir(), picName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG 格式是无损的，并且支持透明度
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            DrawLog.logError("保存图片成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The name is returned even if writing failed, since exceptions are only printed.
        return picName;

    }

    public void addOverlayLayer()
    {
        BaseSprite overlayLayer=new OverlayLayer();
        addChild(overlayLayer);
    }

    public String saveThumbnail(Bitmap originBitmap, String picturename)
    {
        // The thumbnail keeps the full-size name with a small_ prefix, in the same files
        // directory.
        String smallfilename = "small_" + picturename;
        File file = new File(AppContext.getContext().getFilesDir(), smallfilename);
        if (file.exists()) {
            file.delete();
        }


        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG 格式是无损的，并且支持透明度
            int desiredColor =Color.argb(255, 244, 243, 239) ;
            // Scales by 0.25 with an opaque off-white colour passed to BitmapScaler; the scaled
            // copy is recycled after writing.
            Bitmap smallBitmap = BitmapScaler.scale(originBitmap, 0.25f, desiredColor,false);
            smallBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();
            smallBitmap.recycle();
            DrawLog.logError("保存图片成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return smallfilename;

    }
    /** Opens the settings panel over the home screen. */
    @Override
    public void showSettings() {
        // The new SettingsView gets this page, and no reference to it is kept here.
        new SettingsView(this);
    }

    public void refreshSpaceView()
    {
        // mainView is null during the splash, so the call is skipped until the home view exists.
        if(mainView!=null)mainView.refreshUnlockButton();
    }

    //重写返回键，按两次推出才有效
    private long lastBackPressTime = -1;//上次点击时间
    //重写返回
    @Override
    public void onBackPressed() {
        // GraphicsUtil.lastUpdate serves as the clock and -1 means no earlier press. Example: a
        // press at 5000 shows the toast and stores 5000. Another at 6500 (gap 1500) sends message
        // 1014, while one at 7500 (gap 2500) shows the toast again.
        if (GraphicsUtil.lastUpdate - lastBackPressTime > 2000 || lastBackPressTime == -1) {

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.getContext(), "Press again to exit",Toast.LENGTH_SHORT ).show();

                }
            };
            // The toast is posted through the app handler instead of being shown from the calling
            // thread.
            AppContext.handler().post(runnable);
            //记录时间
            lastBackPressTime = GraphicsUtil.lastUpdate;

            AppContext.backDispatcher().register(this);
        } else {
            //发送退出message
            AppContext.handler().sendEmptyMessage(1014);
        }
    }

    /**
     * Nothing on this page needs refreshing.
     */
    @Override
    public void onRefresh() {

    }
}

/*
 * Hosts the engine's render surface inside a page activity and ties it to the Android lifecycle.
 * onCreate registers the activity with AppContext and builds the handlers that the scene callback
 * getters expose, each paired with a runnable that forwards to an overridable hook. Touch
 * runnables scale the stored touch point and pass it to the scene manager. onPause releases any
 * touch, stops frame requests and pauses the scene and surface; onResume restarts the surface and
 * reloads the renderer before resuming the scene.
 */
package com.k3d.engine.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import callback.SceneCallback;
import com.k3d.engine.GLSurfaceView11;
import com.selvinor.page.PageActivity;
import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import app.graphics.RenderSurfaceView;
import app.graphics.SurfaceContainer;

public class RendererActivity extends PageActivity implements SceneCallback {

    public FrameLayout frameLayout;

    protected RenderSurfaceView _glSurfaceView;
    /**
     * Created in onCreate, so the handler getters return null before then.
     */
    protected Handler _initSceneHander,_updateSceneHander,_chnangeSceneHander;

    /**
     * Runs the onDrawInit hook; the other two runnables run onInitScene and onUpdateScene.
     */
    final Runnable _chnangeSceneRunnable =new Runnable(){
        public void run() {
            onDrawInit();
        }
    };
    final Runnable _initSceneRunnable=new Runnable(){
        public void run() {
            onInitScene();
        }
    };
    final Runnable _updateSceneRunnable=new Runnable(){
        public void run() {
            onUpdateScene();
        }
    };

    public Handler getChangedSceneHandler() {
        return _chnangeSceneHander;
    }

    public Runnable getChangedSceneRunnable(){

        return _chnangeSceneRunnable;

    }

    @Override
    public Handler getInitSceneHandler() {
        return _initSceneHander;
    }

    @Override
    public Runnable getInitSceneRunnable(){

        return _initSceneRunnable;

    }

    @Override
    public Handler getUpdateSceneHandler(){

        return _updateSceneHander;

    }

    @Override
    public Runnable getUpdateSceneRunnable(){

        return _updateSceneRunnable;

    }

    private boolean _renderContinuously;
    private final String mPageName = "com.example.K3dEngine";

    public RendererActivity(Context docker) {

        super(docker);
    }

    private Activity mContext;

    /**
     * Only logs whether a live wallpaper is set; getWallpaperInfo returns null for a static one.
     */
    private void CheckWallpaper(){

        WallpaperManager wallManager = WallpaperManager.getInstance(AppContext.getContext());
        WallpaperInfo wallInfo = wallManager.getWallpaperInfo();
        if (wallInfo != null) {
            Log.i("K3dEngine","live wallpapers");
        } else {
            Log.i("K3dEngine","static wallpapers");
        }

    }

    @Override
    @SuppressLint("NewApi")

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = getDocker();

        // The translucent window flags exist from API 19, so older versions skip them.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        Log.i("K3dEngine", "RendererActivity onCreate");
        AppContext.setActivity(mContext);
        CheckWallpaper();

        // Each no-argument Handler binds to the looper of the thread running onCreate.
        _initSceneHander = new Handler();
        _updateSceneHander = new Handler();
        _chnangeSceneHander=new Handler();

    }

    // handler for touch input

    protected Runnable downRunnable = new Runnable() {
        public void run() {

            // The stored touch point is multiplied by the graphics scale factors, so with scaleX 2
            // a touch at x 100 reaches the scene at 200.
            AppContext.getSceneManager().touchDown(GraphicsUtil.scaleX * EngineConfig.touchX, GraphicsUtil.scaleY * EngineConfig.touchY);

        }
    };

    protected Runnable moveRunnable = new Runnable() {
        public void run() {

            AppContext.getSceneManager().touchMove(GraphicsUtil.scaleX * EngineConfig.touchX, GraphicsUtil.scaleY * EngineConfig.touchY);

        }
    };

    protected Runnable upRunnable = new Runnable() {
        public void run() {

            // Exceptions from touchUp are dropped here and never reach whoever queued this
            // runnable.
            try {
                AppContext.getSceneManager().touchUp(GraphicsUtil.scaleX * EngineConfig.touchX, GraphicsUtil.scaleY * EngineConfig.touchY);
            } catch (Exception ex) {

            }

        }
    };

    protected void onCreateSetContentView(){
        // _glSurfaceView must already exist, as it is added to a container that fills the page;
        // the container is then shared through AppContext.
        frameLayout = new SurfaceContainer(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        frameLayout.addView(_glSurfaceView);

        setContentView(frameLayout);

        AppContext.setContainer(frameLayout);
    }

    public void initDrawScene(){

    }

    protected GLSurfaceView11 glSurfaceView() {
        return _glSurfaceView;
    }

    protected void glSurfaceViewConfig() {
        _glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 2);
        _glSurfaceView.getHolder().setFormat(PixelFormat.RGB_888);
    }

    protected boolean mUsesCoverageAa;

    public EngineConfig scene;

    // Manage Android Activity lifecycle
    // Pause OnPause

    @Override
    protected void onPause() {
        super.onPause();

        Log.i("K3dEngine", "_glSurfaceView.onPause()");

        // Queues a touch-up at the last stored point so a press still in progress gets released.
        AppContext.getSurfaceView().queueEvent(upRunnable);

    	// Mode 0 matches GLSurfaceView.RENDERMODE_WHEN_DIRTY, so frames are drawn only on request.
    	AppContext.getSurfaceView().setRenderMode(0);

        // Failures while pausing the scene, including a null scene manager, are ignored so the
        // surface view still pauses.
        try{
            AppContext.getSceneManager().pause(scene);

        }catch(Exception ex){

        }

        // call onPause directly on the SurfaceView

        _glSurfaceView.onPause();


    }

    // Manage Android Activity lifecycle
    // Resume OnResume

    @Override
    protected void onResume() {
        super.onResume();
        
        Log.i("K3dEngine", "_glSurfaceView.onResume()");

        AppContext.setActivity(getDocker());

        // Call onResume directly on the SurfaceView
            if (_glSurfaceView != null) {
            _glSurfaceView.onResume();
            // One frame is requested because onPause left on-demand rendering, which onResume does
            // not undo; renderContinuously(true) does.
            _glSurfaceView.requestRender();
        }

            // Resuming needs both a scene and a scene manager, and the renderer's reload runs
            // before the scene resumes.
            if(scene!=null && AppContext.getSceneManager()!=null){

               AppContext.getRenderer().reload();

                AppContext.getSceneManager().resume(scene);

            }
    }

    //Call to set rendering mode.
    
    public void renderContinuously(boolean render) {
        // 1 matches GLSurfaceView.RENDERMODE_CONTINUOUSLY and 0 matches RENDERMODE_WHEN_DIRTY.
        _renderContinuously = render;
        if (render)
        	_glSurfaceView.setRenderMode(1);
        else
        	_glSurfaceView.setRenderMode(0);
    }

    @Override
    public void initScene(){

    }

    public void onInitScene(){

    }

    public void onUpdateScene(){

    }

    public void onDrawInit(){

    }

    public void iChanged(){

    }

    // request rendering

    public void requestRender() {
        _glSurfaceView.requestRender();
    }

    @Override
    public void updateScene(){

    }

}

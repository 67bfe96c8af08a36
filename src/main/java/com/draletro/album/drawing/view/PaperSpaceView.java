/*
 * Shows the pictures of one paper space as a vertically scrolling grid of thumbnails, three per
 * row, drawn with the scene-graph engine, and ends the grid with a tile that starts a new picture.
 * Tapping the new tile, or Continue in a picture's item menu, enlarges a copy of the thumb to
 * screen width and posts an event asking the main activity to open the drawing board;
 * backFromDrawBoard must then be called to fold the result back into the grid. The selected
 * picture travels through the static DrawBoardState. Texture and sprite work is queued on the
 * render thread, dialogs and activity events go through the main handler, and copying and
 * exporting run on background threads.
 */
package com.draletro.album.drawing.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.k3d.engine.core.EngineConfig;
import com.k3d.engine.core.EngineTexture;
import com.draletro.album.R;
import com.draletro.album.drawing.BaseApplication;
import com.draletro.album.drawing.Database.DataBaseHelper;
import com.draletro.album.drawing.Database.DataManager;
import com.draletro.album.drawing.LoadingFrameLayout;
import com.draletro.album.drawing.ShareActivity;
import com.draletro.album.drawboard.ConfirmDialog;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.DrawLog;
import com.draletro.paper.dialog.rate.EyewindRateDialog;
import com.draletro.paper.greendao.PaperSpace;
import com.draletro.paper.greendao.PictureEntity;
import com.draletro.paper.lib.log.EyewindLog;
import com.umeng.analytics.MobclickAgent;

import activity.ActivityManager2;
import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import messaging.ActivityResultEvent;
import messaging.ActivityResultHub;
import messaging.RouteParams;
import listeners.AnimationEndListener;
import codec.BitmapCodec;
import sprite.BaseSprite;
import scene.SizedNode;
import events.SpriteEvents;
import analytics.Analytics;
import helper.SpriteHelper;
import imaging.BitmapScaler;
import media.GalleryHelper;
import app.render.GridMesh;
import app.render.SparkBurst;
import sdk.core.SdkCore;
import scene.SceneNode;
import util.BackgroundExecutor;
import text.TextSprite;
import animation.easing.Tween;
import animation.easing.TweenProperty;
import util.MainThreadTask;
import prefs.PreferenceStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor registers this grid as DrawBoardState.brushPanel, so other code can reach it
 * through that static field.
 */
public class PaperSpaceView extends SceneNode implements BrushPanelView {

    /**
     * The tile last tapped or added. enterDrawBoard, showItemMenu and addPicture set it,
     * animateSpriteBack flies movingSprite back to it, and a confirmed delete clears it to null.
     */
    public PictureThumb selectedItem; //Select PictureThumb
    SceneListener sceneListener;
    /**
     * The enlarged copy of a tile that zooms towards the drawing board in enterDrawBoard and
     * shrinks back in animateSpriteBack, which destroys it when its tween ends.
     */
    SceneNode movingSprite;
    /**
     * Used by the slot formula in arrangeItems and relayoutGrid as i % columns for the column and
     * i / columns for the row.
     */
    int columns = 3; //Display columns, default 3
    float sizeRatio = 0.25f;//Icon size scaling relative to screen size
    /**
     * Computed when the field is initialised from the engine's screen width, e.g. a 1080 px wide
     * screen gives 270 px tiles.
     */
    float itemWidth = EngineConfig.screenWidth * sizeRatio;//The width of every grid
    float itemHeight;//The height of every grid
    int toolbarHeight;//The height of the tools bar
    /**
     * Shared by every picture tile's shadow child and released in release.
     */
    EngineTexture shadowTexture; //Shadow images
    /**
     * Shared by every tile's loading placeholder until the tile's thumb replaces it.
     */
    EngineTexture loadingTexture;//Loading images
    /**
     * Holds every tile in its content node, with the new-picture tile kept as the last child.
     */
    ScrollGroup pictureGrid;//Map files display Panel
    private List<PictureEntity> pictures;//PictureEntity list select from database
    /**
     * Filled by exportCanvas on a background thread and read by saveToGallery, whose main-thread
     * task recycles it after the gallery insert.
     */
    Bitmap canvasBitmap=null;//Temporary Bitmap
    /**
     * Set by exportCanvas when the picture has a background image that can't be loaded; read after
     * the export to show a toast.
     */
    Boolean photoLost = false;
    /**
     * The copy action sets this and pictureId to the new entity's path JSON and id once the row is
     * inserted.
     */
    String pictureJson;//Serialized json
    Long pictureId;//PictureEntity id


    /**
     * Builds the whole grid at once. It loads the paper space's pictures from the database, adds
     * the top bar with its title and return button, creates one tile per picture plus the trailing
     * new-picture tile, and then lays them out. The sceneRoot's coverKey identifies the paper
     * space. It is stored in DrawBoardState.fileName, which later reloads, cover updates and
     * copies use.
     */
    public PaperSpaceView(ImageLoadView sceneRoot) {
        toolbarHeight = (int) (AppContext.getContext().getResources().getDimension(R.dimen.tool_h)); // top bar height
        // A quarter of the screen height left below the toolbar and status bar, e.g. (1920 - 144 -
        // 72) * 0.25 = 426 px.
        itemHeight = (EngineConfig.screenHeight - toolbarHeight - EngineConfig.statusBarHeight) * sizeRatio;//每一格的高度，根据屏幕高度重新计算
        // Registration comes first, so DrawBoardState points at this grid from construction on.
        DrawBoardState.brushPanel = this;
        AppContext.getStage().add(this);
        DrawBoardState.fileName = sceneRoot.coverKey;

        GraphicsUtil.getTotalWidth(sceneRoot);
        GraphicsUtil.getTotalHeight(sceneRoot);
        shadowTexture = new EngineTexture(R.drawable.shadow, true); //shadow texture
        // Spacing for two columns, used only for the first bounds estimate below. arrangeItems and
        // relayoutGrid use the real column count.
        float distance = GraphicsUtil.computeSpacing((int) EngineConfig.screenWidth, (int) itemWidth, 2);
        // These are the pictures of this paper space, keyed by the cover key. The list drives the
        // tile count and findPicture.
        pictures = DataManager.getInstance().getPictureData(sceneRoot.coverKey);
        EngineTexture top = new EngineTexture(R.drawable.bg_detail, true);//top bitmap
        SceneNode topBar = new SceneNode(EngineConfig.screenWidth, top.getHeight(), 1, 1);
        topBar.lightingEnabled = false;
        topBar.setTexture(top.getTextureId());//The image of the top title
        // The title is the paper space's name, looked up by the same key.
        addTitle(topBar, DataManager.getInstance().getSpaceObjByID(sceneRoot.coverKey).getName());
        // Places the bar's centre half its height in from the screen edge at -screenHeight/2, so
        // the bar sits flush with that edge.
        topBar.setY((-EngineConfig.screenHeight / 2.0f) + top.getHeight() * 0.5f);
        topBar.touchEnabled = true;
        SceneNode btnStart = new SceneNode(R.drawable.ic_return);//return button
        float topBarHeight = topBar.height;
        // The button sits one button width in from the left edge. Vertically it is centred within
        // the top bar, because the extra (topBarHeight - height) / 2 splits the leftover bar
        // height evenly.
        btnStart.setX((-EngineConfig.screenWidth / 2.0f + btnStart.width));
        btnStart.setY((-EngineConfig.screenHeight / 2.0f + btnStart.height / 2 + (topBarHeight - btnStart.height) / 2));
        btnStart.touchEnabled = true;
        // Pressing plays the press effect without consuming the touch (false). A click snapshots
        // this view through buildSceneView, which hands the snapshot to the listener and destroys
        // the grid.
        btnStart.setSpriteCallback(new SpriteEvents.SpriteCallback() { //return button listener
            @Override
            public boolean onTouchDown() {
                SpriteHelper.playPressEffect(btnStart);
                return false;
            }

            @Override
            public void onClick() {
                buildSceneView();
            }
        });
        // The grid fills the screen height minus 1.34 top-bar heights and clips tiles that are
        // scrolled outside it.
        pictureGrid = new ScrollGroup((int) EngineConfig.screenWidth, (int) (EngineConfig.screenHeight - topBarHeight * 1.34f));//Existing works of the grids
        pictureGrid.clipChildren = true;
        pictureGrid.verticalScroll = true;
        pictureGrid.setY(0);
        SizedNode content = pictureGrid.content; //The content of grid panel
        addChild(pictureGrid);
        addChild(topBar);
        addChild(btnStart);
        pictureGrid.blockEventsOnDrag = true; //After the start of content dragged by the touch, determine whether to trigger sprite event
        loadingTexture = new EngineTexture(R.drawable.imageload, true); //Loading images
        Log.e("K3dEngine", "picObjs:" + pictures.size());
        // Runs one step past the list, so the last tile is the new-picture tile with index -1.
        // Picture tiles get their list index, database id, stored path and name tag.
        for (int i = 0; i < pictures.size() + 1; i++) {
            final PictureThumb thumb;
            if (i == pictures.size()) {//Add the new picture grid
                thumb = new PictureThumb(R.drawable.icon_new_pic);
                thumb.index = -1;
            } else {
                thumb = new PictureThumb(pictures.get(i), false);
                thumb.index = i;
                thumb.pictureId = pictures.get(i).getId();
                thumb.smallName=pictures.get(i).getPath();
                thumb.setSize(itemWidth, itemHeight);
                thumb.setTag(pictures.get(i).getName());
                // The shadow is added before the loading placeholder; addPicture keeps the same
                // child order for the tiles it creates.
                SceneNode shadow = new SceneNode(shadowTexture.getWidth(), shadowTexture.getHeight(), 10, 10);//Add shadow
                shadow.setTexture(shadowTexture.getTextureId());
                shadow.lightingEnabled = false;
                thumb.addChild(shadow);
                // Sizes the shadow's 10x10 grid mesh from the tile size enlarged by half the
                // shadow texture's width and height.
                GridMesh.buildGridVertices(shadow, shadowTexture.getHeight() / 2, (int) (itemWidth + shadowTexture.getWidth() / 2), (int) (itemHeight + shadowTexture.getHeight() / 2), 10, 10);
                SceneNode loading = new SceneNode(loadingTexture.getWidth(), loadingTexture.getHeight(), 1, 1);//Loading images, then replace with a thumb from memory
                loading.lightingEnabled=false;
                loading.setTexture(loadingTexture.getTextureId());
                thumb.placeholder=loading;
                thumb.addChild(loading);
            }
            content.addChild(thumb); //Add the content
            thumb.setX(0);
            // A temporary position; relayoutGrid and arrangeItems below move every tile to its
            // grid slot.
            thumb.setY(-sceneRoot.height / 2);
            thumb.touchEnabled = true;//Enables the sprite to receive events
            thumb.setSpriteCallback(new SpriteEvents.SpriteCallback() { //Add click events for every item
                @Override
                public void onClick() {
                    // Index -1 marks the new-picture tile, which opens the drawing board. Every
                    // other tile opens the item menu.
                    if (thumb.index == -1) {
                        Analytics.logEvent("CreatePaper");
                        enterDrawBoard(thumb);
                    } else {
                        showItemMenu(thumb);
                    }
                }
            });
        }
        // A first estimate of the scroll bounds. relayoutGrid, called next, replaces it with
        // bounds that count the new tile and the status bar.
        pictureGrid.setBounds((int) EngineConfig.screenWidth, (int) ((pictures.size() / columns) * (itemHeight + distance)));
        // relayoutGrid places every tile in its slot first. arrangeItems then restarts the tiles
        // whose shouldAnimate is true from another position, so they tween into the same slots.
        relayoutGrid();
        arrangeItems();
        // An empty touchable node added last, after the grid, top bar and button.
        BaseSprite spring = new SceneNode();
        spring.touchEnabled = true;
        addChild(spring);
    }

    private void addTitle(SceneNode node, String text) {
        // Renders the text to a bitmap at GraphicsUtil.scalePixels(48) in a grey sans font. It is
        // attached as a child, so it follows the node's position.
        TextSprite topTitle = new TextSprite(TextSprite.createTextBitmap(GraphicsUtil.scalePixels(48), "sans", text, Color.rgb(93, 89, 88)));
        node.addChild(topTitle);
    }

    //File copy
    public static void copyFile(String source, String target)
            throws IOException {
        // Both names are resolved inside the app's private files directory, so callers pass bare
        // file names from the picture JSON, and an existing target is overwritten. Data moves in 5
        // KB chunks until read returns -1, and the target is flushed before the streams close. A
        // missing source throws FileNotFoundException before the target is opened.
        FileInputStream sourceFileStream;
        BufferedInputStream sourceFile;
        FileOutputStream targetFileStream;
        BufferedOutputStream targetFile;
        DrawLog.logError("sourceFilestr:" + source);
        File sourceFilestr = new File(AppContext.getContext().getFilesDir(), source);
        File targetFilestr = new File(AppContext.getContext().getFilesDir(), target);

        sourceFileStream = new FileInputStream(sourceFilestr);
        sourceFile = new BufferedInputStream(sourceFileStream);
        targetFileStream = new FileOutputStream(targetFilestr);
        targetFile = new BufferedOutputStream(targetFileStream);
        byte[] rechar = new byte[1024 * 5];// Create an array of byte to store data
        int len;

        while ((len = sourceFile.read(rechar)) != -1) {
            targetFile.write(rechar, 0, len);// Read data from byte array and write to file
        }
        targetFile.flush();
        sourceFile.close();
        targetFile.close();
        targetFileStream.close();
        sourceFileStream.close();
    }

    //Find picture database object by id
    private PictureEntity findPicture(long id) {
        // A linear search of the pictures loaded for this paper space. It returns null when no id
        // matches.
        for (int i = 0; i < pictures.size(); i++) {
            if (id == pictures.get(i).getId()) {
                return pictures.get(i);
            }
        }
        return null;
    }
    //Get the thumb path
    private String getSmallFileName(String bigname) {
        String smallName;
        // A path stored as JSON carries its thumb name under "small". Any other string throws
        // JSONException and falls back to a name built by prefixing the path.
        try {
            JSONObject picObj = new JSONObject(bigname);
            smallName = picObj.getString("small");
        } catch (JSONException e) {
            smallName = " small_" + bigname;
            e.printStackTrace();
        }
        return smallName;
    }

    /**
     * Implemented by the owner of this grid. onLeave is called before the Move action snapshots
     * the view, and addSprite receives the snapshot sprite built by buildSceneView.
     */
    public interface SceneListener {
        void onLeave();
        void addSprite(SceneNode paperSpaceView);
    }

    public void setSceneListener(SceneListener listener) {
        sceneListener = listener;
    }

    private void arrangeItems() {
        // The slot for child i is column i % columns and row i / columns, measured to the tile
        // centre, with each step spanning distance plus the tile size. With 3 columns, child 4
        // lands in column 1, row 1: x = distance + itemWidth / 2 + (distance + itemWidth).
        float distance = GraphicsUtil.computeSpacing((int) EngineConfig.screenWidth, (int) itemWidth, columns);
        for (int i = 0; i < pictureGrid.content.getChildCount(); i++) {
            BaseSprite child = pictureGrid.content.getChildAt(i);
            // Animated children start at (screenWidth / 2, screenHeight / 2) with rotationZ -30
            // per index. They tween to their slot and zero rotation over 0.5 s, so each tile
            // swings in from the same point.
            if (pictureGrid.content.getChildAt(i).shouldAnimate()) {
                child.setX(EngineConfig.screenWidth / 2.0f);
                child.setY( EngineConfig.screenHeight / 2.0f);
                child.setRotationZ((-i*30));
                Tween.to(child, 0.5f, new TweenProperty[]{new TweenProperty("x", distance + itemWidth / 2 + (distance + itemWidth) * (i % columns)),
                        new TweenProperty("y", distance + itemHeight / 2 + (i / columns) * (distance + itemHeight)), new TweenProperty("rotationZ", 0.0f)});
            } else {
                child.setX(distance + itemWidth / 2 + (distance + itemWidth) * (i % columns));
                child.setY(distance + itemHeight / 2 + (i / columns) * (distance + itemHeight));
            }
        }
    }
    //Enter DrawBoard
    private void enterDrawBoard(PictureThumb _thumb) {
        // Grid touches are blocked during the zoom; animateSpriteBack turns them back on.
        selectedItem = _thumb;
        pictureGrid.setTouchable(false); //Disable pictureGrid
        final PictureThumb thumb = _thumb;
        movingSprite = new SceneNode(itemWidth, itemHeight, 1, 1);
        movingSprite.lightingEnabled=false;
        // The copy shows the tile's own texture when its pictureId is -1. Otherwise it shows the
        // texture of the tile's third child.
        if (thumb.pictureId==-1) {
            //Get the thumb image
            movingSprite.setTexture(thumb.texture);
        } else {
            movingSprite.setTexture(thumb.getChildAt(2).texture);
        }
        // The copy starts at the values getTotalWidth and getTotalHeight return for the tile, so
        // it appears over the tapped tile.
        movingSprite.setX(GraphicsUtil.getTotalWidth(thumb));
        movingSprite.setY(GraphicsUtil.getTotalHeight(thumb));
        addChild(movingSprite);
        if (thumb.pictureId==-1) {
            //New file
            SceneNode bg = new SceneNode(itemWidth, itemHeight, 1, 1);
            bg.setColor(244, 243, 239);
            movingSprite.addChild(bg);
            // Null tells the drawing board there is no saved picture yet. If it is still null on
            // return, backFromDrawBoard treats the new picture as not saved.
            DrawBoardState.currentPicture = null;
            // Reports the stored new_canvas counter to analytics with the event and writes the
            // value back.
            int canvasCount = PreferenceStore.getInstance().getInt("new_canvas", 1);
            HashMap<String, String> canvasTraceMap = new HashMap<>();
            canvasTraceMap.put("canvasCount", String.valueOf(canvasCount));
            MobclickAgent.onEvent(AppContext.getContext(), "new_canvas", canvasTraceMap);
            PreferenceStore.getInstance().putInt("new_canvas", canvasCount);
        } else {
            //Find files associated with this thumb in the database
            DrawBoardState.currentPicture = findPicture(thumb.pictureId);
        }
        //Enlarge the thumb to drawboard
        Tween.to(movingSprite, 0.5f, new TweenProperty[]{
                new TweenProperty("x", 0),
                new TweenProperty("y", -(EngineConfig.screenHeight - movingSprite.height*(EngineConfig.screenWidth / movingSprite.width)) / 2f),
                new TweenProperty("scaleX", EngineConfig.screenWidth / movingSprite.width),
                new TweenProperty("scaleY", EngineConfig.screenWidth / movingSprite.width),
        }).setOnComplete(new AnimationEndListener() {
            // The zoom scales the copy by screenWidth / itemWidth, e.g. 1080 / 270 = 4. It also
            // moves the enlarged copy by half the leftover screen height, e.g. -(1920 - 426 * 4) /
            // 2 = -108.
            @Override
            public void onComplete() {
                // After the zoom, this main-thread task shows a loading overlay and posts the
                // event that asks the main activity to start the drawing board. The task is also
                // kept in MainThreadTask.pendingTask.
                MainThreadTask.pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        AppContext.getRootLayout().addView(new LoadingFrameLayout(AppContext.getContext()));
                        ActivityResultHub.post(new ActivityResultEvent("main", "startDrawBoardActivity"));
                    }
                };
                AppContext.getHandler().post(MainThreadTask.pendingTask);
            }
        });
        SceneNode scene = new SceneNode();
        Tween.to(scene, 0.6f, new TweenProperty[]{
                new TweenProperty("x",  0),
        }).setOnComplete(new AnimationEndListener() {
            @Override
            public void onComplete() {

            }
        });
    }
    //Back from DrawBoard
    public void animateSpriteBack() {
        // Undoes the zoom. For the new-picture tile, child 0 of the tile is removed and any
        // failure there is ignored. The copy then tweens back to the selected tile and is
        // destroyed.
        try {
            if (selectedItem.pictureId==-1) {
                selectedItem.removeChildAt(0);
            }
        } catch (Exception e) {
            // ignore
        }
        // Scale 0 shrinks the copy to nothing when no picture is current, as for a new picture
        // that was never saved. Scale 1 returns it to tile size over the saved thumb.
        float scale;
        if (DrawBoardState.currentPicture==null) {
            scale=0;
        } else {
            scale=1;
        }
        // Cleared after the scale is read, so a later refreshPreview or addPicture task finds no
        // picture and stops.
        DrawBoardState.currentPicture = null;
        pictureGrid.setTouchable(true); //Enable pictureGrid
        Tween t=Tween.to(movingSprite, 0.5f, new TweenProperty[]{
                new TweenProperty("scaleX", scale),
                new TweenProperty("scaleY", scale),
                new TweenProperty("alpha", 1.0f),
                new TweenProperty("x", GraphicsUtil.getTotalWidth(selectedItem)),
                new TweenProperty("y", GraphicsUtil.getTotalHeight(selectedItem)),
                new TweenProperty("rotationZ", 0.0f)});
        t.setOnComplete(new AnimationEndListener() {   //Destroy the animated sprite once the animation ends
            @Override
            public void onComplete() {
               t.target.destroy();
            }
        });
    }
    //Back from DrawBoard with what it saved: a new picture joins the grid, a saved one shows its new thumb
    public void backFromDrawBoard() {
        // A picture without a small path counts as nothing saved, so the copy just shrinks away.
        PictureEntity saved = DrawBoardState.currentPicture;
        if (saved == null || saved.getSmallpath() == null) {
            animateSpriteBack();
        } else if (selectedItem.pictureId == -1) {
            addPicture(saved.getPath(), saved.getId());
        } else {
            refreshPreview();
        }
    }
    //Picture changes
    public void refreshPreview() {
        // Returns without queueing any work when no picture is current.
        if (DrawBoardState.currentPicture == null) {
            return;
        }
        AppContext.getRenderThread().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Read again on the render thread, because the picture can be cleared between
                // queueing and running, for example by animateSpriteBack.
                PictureEntity currentPicture = DrawBoardState.currentPicture;
                if (currentPicture == null) {
                    return;
                }
                String path = currentPicture.getSmallpath();
                if (path == null) {
                    return;
                }
                // The decoded thumb becomes both the tile's caption and the copy's texture, so the
                // copy shrinks back showing the saved image. animateSpriteBack runs last because
                // it clears currentPicture.
                Bitmap thumb = BitmapCodec.decodeBitmap(DrawBoardState.currentPicture.getSmallpath());

                EngineTexture tex = new EngineTexture(thumb, true);
                selectedItem.setCaption(tex.getTextureId(),null);
                selectedItem.smallName = DrawBoardState.currentPicture.getPath();
                movingSprite.replaceTexture(tex.getTextureId());
                animateSpriteBack();
            }
        });
        // Runs on the calling thread right after queueing. When the rate check shows no dialog, an
        // interstitial is requested from the main activity.
        if (!checkRateCondition()) {
            ActivityResultHub.send("main", "show_interstitial", null);
        }
    }
    //Add a newly created picture
    public void addPicture(String photoPath, long picId) {
        // photoPath is the saved picture's stored path; it becomes the tile's smallName, which
        // cover, share and delete read. picId becomes the tile's pictureId.
        if (DrawBoardState.currentPicture == null) {
            return;
        }
        final String smallPath = photoPath;
        getSmallFileName(photoPath);
        ActivityResultHub.send("main", "show_interstitial", null);
        // Reloading lets findPicture resolve the new picture's id when its menu opens.
        pictures = DataManager.getInstance().getPictureData(DrawBoardState.fileName); //Reload pictures from the database
        AppContext.getRenderThread().queueEvent(new Runnable() {
            @Override
            public void run() {
                PictureEntity currentPicture = DrawBoardState.currentPicture;
                if (currentPicture == null) return;
                // Everything below runs on the render thread: it decodes the saved thumb, builds a
                // tile like the constructor does, and inserts it.
                Bitmap bitmap = BitmapCodec.decodeBitmap(currentPicture.getSmallpath());
                PictureThumb thumb = new PictureThumb(DrawBoardState.currentPicture, false);
                thumb.index = getChildCount() - 1; //The index of new item is the last one of pictures
                thumb.pictureId = picId;
                thumb.smallName=smallPath;
                thumb.setSize(itemWidth, itemHeight);
                SceneNode shadow = new SceneNode(shadowTexture.getWidth(), shadowTexture.getHeight(), 10, 10);//Add shadows
                shadow.setTexture(shadowTexture.getTextureId());
                shadow.lightingEnabled = false;
                thumb.addChild(shadow);
                GridMesh.buildGridVertices(shadow, shadowTexture.getHeight() / 2, (int) (itemWidth + shadowTexture.getWidth() / 2), (int) (itemHeight + shadowTexture.getHeight() / 2), 10, 10);
                SceneNode loading = new SceneNode(loadingTexture.getWidth(), loadingTexture.getHeight(), 1, 1); //Loading image shown until the thumb is loaded
                loading.lightingEnabled=false;
                loading.setTexture(loadingTexture.getTextureId());
                thumb.addChild(loading);
                thumb.placeholder=loading;
                thumb.setScale(1.0f, 1.0f);//Setting the scale
                SizedNode content = pictureGrid.content; //The content of picturegrid
                // Inserted before the last child, so the new-picture tile stays at the end of the
                // grid.
                content.addChildAt(thumb, content.getChildCount() - 1); //Add pictureThumb
                thumb.touchEnabled = true;//Enabling sprite to receive events
                final PictureThumb finalThumb = thumb;
                thumb.setSpriteCallback(new SpriteEvents.SpriteCallback() { //Add click events for items
                    @Override
                    public void onClick() {
                        if (finalThumb.index == -1) { // The last picture is null, call up interface of create
                            DrawBoardState.currentPicture = null;
                            enterDrawBoard(finalThumb);
                        } else {
                            showItemMenu(finalThumb); //Call up the menu of pictures
                        }
                    }
                });
                // The new tile becomes the selection, so animateSpriteBack flies the copy to it.
                // Removing child 0 of the copy drops the blank background added for a new file.
                selectedItem = finalThumb;
                try {
                    movingSprite.removeChildAt(0);
                } catch (Exception e) {
                    // ignore
                }
                // The copy's texture is swapped to the saved bitmap. relayoutGrid then gives the
                // new tile its slot, so animateSpriteBack reads the tile's final position.
                thumb.startLoad();
                EngineTexture ptex = new EngineTexture(bitmap, true);
                movingSprite.replaceTexture(ptex.getTextureId());


                //Relayout the grids
                relayoutGrid();
                animateSpriteBack();
                checkRateCondition();
            }
        });
    }
    //Check and show rate dialog
    private boolean checkRateCondition() {
        // Each call counts as one more open, because opencount is incremented before the checks.
        // The day threshold grows with the number of online days. A dialog is shown only when the
        // threshold stored at the last showing is below the current one and none was shown on this
        // online day. Returns true when the dialog was requested.
        int doneRate = PreferenceStore.getInstance().getInt("doneRate", 0);
        int opencount = PreferenceStore.getInstance().getInt("opencount", 1);
        long onlineTime = BaseApplication.getOnlineTime();
        int day = SdkCore.getManager().getOnlineDays() + 1;
        PreferenceStore.getInstance().putInt("opencount", opencount + 1);
        int ratedays = getRateDayThreshold(day);
        int dayNumsave = PreferenceStore.getInstance().getInt("rateDateNum", -1);
        int dayNumSave = PreferenceStore.getInstance().getInt("dayNumSave", -1);
        EyewindLog.i("\u8bc4\u5206\u6761\u4ef6\u68c0\u6d4b\uff1a\u5728\u7ebf\u65f6\u957f=" + onlineTime / 1000
                + "\u79d2\uff0c\u6e38\u620f\u6b21\u6570=" + opencount + ",\u4e0a\u6b21\u8bc4\u5206=" + doneRate
                + ",\u5728\u7ebf\u5929\u6570:" + day + ",\u4e0a\u6b21\u6253\u5361\u5929\u6570:" + dayNumsave);
        // Example: on online day 8 the threshold is 7. If rateDateNum holds 3 from an earlier
        // showing, 3 < 7 passes. After showing, 7 is stored, so the next showing waits until day
        // 14 raises the threshold to 14.
        if(dayNumsave<ratedays&&dayNumSave!=day){
            // This first branch works once, because showRateDialog sets doneRateShow. Storing 0 in
            // rateDateNum keeps the later tiers open.
            if (!PreferenceStore.getInstance().getBoolean("doneRateShow", false)
                    && opencount >= 3 && onlineTime > 1000l * 60 * 10) {//Opened at least 3 times and online for more than 10 minutes
                showRateDialog();
                PreferenceStore.getInstance().putInt("rateDateNum",0);
                PreferenceStore.getInstance().putInt("dayNumSave",day);
                return true;
            } else if (doneRate == 0 && opencount > 10 && ratedays >= 2) {
                showRateDialog();
                PreferenceStore.getInstance().putInt("rateDateNum",ratedays);
                PreferenceStore.getInstance().putInt("dayNumSave",day);
                return true;
            } else if (doneRate > 0 && doneRate <= 3 && opencount > 10 && ratedays >= 7) {
                showRateDialog();
                PreferenceStore.getInstance().putInt("rateDateNum",ratedays);
                PreferenceStore.getInstance().putInt("dayNumSave",day);
                return true;
            }
        }

        return false;
    }
    /**
     * Maps the online day to a tier. Day 1 or lower gives 0, day 2 gives 2, days 3-6 give 3, days
     * 7-13 give 7, days 14-29 give 14, days 30-59 give 30, and day 60 onwards gives 60. For
     * example, day 10 gives 7.
     */
    private static int getRateDayThreshold(int day) {
        int ratedays = 0;
        if (day < 2) {
            ratedays = 0;
        } else if (day == 2) {
            ratedays = 2;
        } else if (day < 7) {
            ratedays = 3;
        } else if (day < 14) {
            ratedays = 7;
        } else if (day < 30) {
            ratedays = 14;
        } else if (day < 60) {
            ratedays = 30;
        } else {
            ratedays = 60;
        }
        return ratedays;
    }
    private void showRateDialog() {
        // The flag is set before the dialog is posted, so it stays set even when no home activity
        // exists and nothing appears.
        PreferenceStore.getInstance().putBoolean("doneRateShow", true);
        final Activity activity = ActivityManager2.getHomeActivity();
        if (activity != null) {
            ActivityManager2.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Built on the main handler with threshold 3. The rating the user picks is
                    // stored in doneRate, which checkRateCondition reads to decide on later
                    // showings.
                    new EyewindRateDialog.RateDialogBuilder()
                            .setThreshold(3)
                            .create((AppCompatActivity) activity, SdkCore.getEyewindAppId(), true)
                            .setCallback(new EyewindRateDialog.OnRatingListener() {
                                @Override
                                public void onRatingSelected(int rate) {
                                    PreferenceStore.getInstance().putInt("doneRate", rate);
                                }
                            }).show();
                }
            });
        }
    }
    //Grid relayout and bounds adjustment
    private void relayoutGrid() {
        // Places every child without animation, using the same slot formula as arrangeItems, then
        // sizes the scroll area from the row count. With 4 children and 3 columns, (4 - 1) / 3 + 1
        // = 2 rows, so the height is statusBarHeight + 2 * (itemHeight + distance) + distance.
        float distance = GraphicsUtil.computeSpacing((int) EngineConfig.screenWidth, (int) itemWidth, columns);
        for (int i = 0; i < pictureGrid.content.getChildCount(); i++) {
            SceneNode child = (SceneNode) pictureGrid.content.getChildAt(i);
            child.setX(distance + itemWidth / 2 + (distance + itemWidth) * (i % columns));
            child.setY(distance + itemHeight / 2 + (i / columns) * (distance + itemHeight));
        }
        pictureGrid.setBounds((int) EngineConfig.screenWidth,  (int) (EngineConfig.statusBarHeight + (Math.ceil(((pictureGrid.content.getChildCount() - 1) / columns + 1)) * (itemHeight + distance) + distance)));
    }

    /**
     * Creates a screen-sized frame buffer and registers it in the texture cache under a UUID-based
     * name, so repeated snapshots never share an entry. This view is rendered into it with the
     * factor 512 / screenHeight. The full-screen sprite textured from that entry goes to the
     * listener, and the grid is destroyed, so sceneListener must be set beforehand.
     */
    @Override
    //Render this view into a texture sprite, hand it to the listener and destroy the view
    public void buildSceneView() {
        final String name = "SpaceView" + UUID.randomUUID();
        final int width = (int) EngineConfig.screenWidth;
        final int height = (int) EngineConfig.screenHeight;
        final int bufferId = AppContext.getRenderer().createFrameBuffer(width, height);
        final int[] frameBuffer = AppContext.getRenderer().createFrameTextures(width, height, bufferId);
        AppContext.getTextureCache().addFramebuffer(name, width, height, bufferId, frameBuffer);
        AppContext.getRenderer().renderToTexture(this, name, 512f / height);
        SceneNode monitor = new SceneNode(width, height,1,1);
        monitor.setTextureName(name);
        sceneListener.addSprite(monitor);
        destroy();
    }
    @Override
    public void release() {
        // Releases only the shared shadow texture.
        shadowTexture.release();
    }
    //Show menu of item
    private void showItemMenu(final PictureThumb thumb) {
        // Records the tile and its picture before the menu opens, so every menu action works on
        // selectedItem and DrawBoardState.currentPicture.
        selectedItem = thumb;
        DrawBoardState.currentPicture = findPicture(thumb.pictureId);
        ItemMenuView menu = new ItemMenuView(this);
        menu.setMenuActions(new ItemMenuView.MenuActions() {
            @Override
            public void onMove() {
                Analytics.logEvent("MoveTo");
                sceneListener.onLeave();
                buildSceneView();
            }
            @Override
            public void onPlay() {
                MobclickAgent.onEvent(AppContext.getContext(), "playtutorial");
                // The tag is the picture's name. Only an 8-character name is accepted, and its
                // last character is passed to the activity as "tmp".
                if (selectedItem.getTag() == null || selectedItem.getTag().length() != 8) return;
                DrawLog.logError(selectedItem.getTag());
                final String tmp = selectedItem.getTag().substring(7,8);
                MainThreadTask.pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        ActivityResultEvent event = new ActivityResultEvent("main", "startActivity");
                        event.setParams(new RouteParams.AnalyticsParamsBuilder()
                                .put("tmp", tmp)
                                .build());
                        ActivityResultHub.post(event);
                    }
                };
                AppContext.getHandler().post(MainThreadTask.pendingTask);

            }

            @Override
            public void onContinue() {
                // Opens the drawing board on the existing picture through the same zoom as a new
                // one.
                Analytics.logEvent("Continue");
                enterDrawBoard(thumb);
            }

            @Override
            public void onSetCover() {
                // Marks the paper space as having work and uses this picture's stored path string
                // as its cover, then writes the row back.
                PaperSpace paperspaceobj = DataManager.getInstance().getSpaceObjByID(DrawBoardState.fileName);
                paperspaceobj.setIsWork(1);
                paperspaceobj.setCoverPath(selectedItem.smallName);
                DataBaseHelper.getInstance().getPaperSpaceDao().update(paperspaceobj);
            }

            @Override
            public void onShare() {
                // Runs on the main handler, passing the picture's stored path string to the share
                // screen.
                MainThreadTask.pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        Analytics.logEvent("gotoShare");
                        ShareActivity.launch(AppContext.getContext(),0l,selectedItem.smallName,null);
                    }
                };
                AppContext.getHandler().post(MainThreadTask.pendingTask);

            }

            @Override
            public void onCopy() {
                // The copy runs in an AsyncTask started from the main handler, so the file copies
                // and the insert stay off both the render thread and the main thread.
                if (DrawBoardState.currentPicture == null) return;
                MainThreadTask.pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                // A stored path is JSON with a "small" thumb name and a "big"
                                // array of layers. Each layer has a file "path" and a "display"
                                // flag.
                                PictureEntity oldp = DrawBoardState.currentPicture;
                                JSONObject jsonarrayBig = null;
                                JSONArray jsonbigobj = null;
                                try {
                                    jsonarrayBig = new JSONObject(oldp.getPath());
                                    jsonbigobj = jsonarrayBig.getJSONArray("big");
                                } catch (JSONException e1) {
                                    // The old format: the path is one image with a "small_"
                                    // thumb, copied as a picture of that one shown layer.
                                    jsonarrayBig = new JSONObject();
                                    jsonbigobj = new JSONArray();
                                    try {
                                        jsonarrayBig.put("small", "small_" + oldp.getPath());
                                        jsonbigobj.put(new JSONObject().put("path", oldp.getPath()).put("display", 0));
                                    } catch (JSONException e2) {
                                        return null;
                                    }
                                }
                                JSONObject jsonbig = new JSONObject();
                                JSONArray array = new JSONArray();
                                try {
                                    // Each layer file and the thumb get fresh UUID names in the
                                    // files directory, and each layer keeps its display flag. A
                                    // failed layer copy ends the task before any row is inserted.
                                    jsonbig.put("small", UUID.randomUUID().toString());
                                    for (int i = 0; i < jsonbigobj
                                            .length(); i++) {
                                        JSONObject obj = new JSONObject();
                                        String path1 = UUID.randomUUID().toString();
                                        copyFile(((JSONObject) jsonbigobj.get(i))
                                                        .getString("path")
                                                , path1);
                                        obj.put("display", ((JSONObject) jsonbigobj.get(i)).getInt("display"));
                                        obj.put("path", path1);
                                        array.put(obj);
                                    }
                                    jsonbig.put("big", array);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return null;
                                }
                                // A failed thumb copy is only logged; the entity is still
                                // inserted.
                                try {
                                    copyFile(jsonarrayBig.getString("small")
                                            , jsonbig.getString("small"));
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The new entity belongs to the same paper space and keeps the
                                // original's background and text settings. The null id lets the
                                // DAO assign one on insert, which is then read back into
                                // pictureId.
                                PictureEntity pedao = new PictureEntity(null, DrawBoardState.fileName,"picture", jsonbig.toString(), oldp.getIshavebg(), oldp.getText(),
                                        oldp.getBg_url(), oldp.getBg_x(), oldp.getBg_y(), oldp.getBg_scale(), oldp.getBg_alpha(),
                                        oldp.getBg_color(), null);
                                DataBaseHelper.getInstance().getPictureEntityDao().insert(pedao);
                                pictureJson=jsonbig.toString();
                                pictureId=pedao.getId();
                                return null;
                            }
                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // Back on the UI thread, the snapshot and teardown are queued on
                                // the render thread, and a render is requested so the change
                                // shows.
                                AppContext.getRenderThread().queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        buildSceneView();
                                        AppContext.getSurfaceView().requestRender();
                                    }
                                });
                                AppContext.getSurfaceView().requestRender();
                            }
                        }.execute();
                    }
                };
                AppContext.getHandler().post(MainThreadTask.pendingTask);
            }

            @Override
            public void onSaveToAlbum() {
                Analytics.logEvent("SaveToAlbum");
                exportCanvas();
            }
            @Override
            public void onDelete() {
                // Asks for confirmation on the main thread, and only onConfirm deletes. The
                // deletion runs on the render thread because it also changes the scene.
                MainThreadTask.pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        new ConfirmDialog(AppContext.getContext(), AppContext.getContext().getString(R.string.delete), true).setCallback(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Analytics.logEvent("Delete");
                                AppContext.getRenderThread().queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // For the JSON format, the thumb and each layer file
                                            // are deleted. A layer path that parses as a number is
                                            // also a key of an image entity row, and that row is
                                            // deleted too.
                                            JSONObject jsonbigobj = new JSONObject(selectedItem.smallName);
                                            JSONArray jsonarray = jsonbigobj.getJSONArray("big");
                                            File file = new File(AppContext.getContext()
                                                    .getFilesDir() + "/" + jsonbigobj.getString("small"));
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            for (int j = 0; j < jsonarray.length(); j++) {
                                                File file1 = new File(AppContext.getContext().getFilesDir() + "/"
                                                        + new JSONObject(jsonarray.get(j).toString())
                                                        .getString("path"));
                                                if (file1.exists()) {
                                                    file1.delete();
                                                }
                                                try {
                                                    long path = Long.valueOf(new JSONObject(jsonarray.get(j).toString()).getString("path"));
                                                    DataBaseHelper.getInstance().getImageEntityDao().deleteByKey(path);
                                                } catch (Exception e) {
                                                    // the path is not an image entity key
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A plain path is the old single-image format, so its
                                            // "small_" thumb and the image file itself are
                                            // deleted.
                                            e.printStackTrace();
                                            File file = new File(AppContext.getContext().getFilesDir() + "/small_"
                                                    + selectedItem.smallName);
                                            if (file.exists()) {
                                                file.delete();
                                            }

                                            File fangentu = new File(AppContext.getContext().getFilesDir() + "/"
                                                    + selectedItem.smallName);
                                            if (fangentu.exists()) {
                                                fangentu.delete();
                                            }

                                        }
                                        // The picture row is deleted last. Then the tile gets the
                                        // spark effect, the selection is cleared, and the list is
                                        // reloaded before the grid is laid out again.
                                        DataBaseHelper.getInstance().getPictureEntityDao().deleteByKey(selectedItem.pictureId);
                                        new SparkBurst(selectedItem);
                                        selectedItem = null;
                                        pictures = DataManager.getInstance().getPictureData(DrawBoardState.fileName);
                                        relayoutGrid();
                                        AppContext.getSurfaceView().requestRender();
                                    }
                                });
                                AppContext.getSurfaceView().requestRender();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                };
                AppContext.getHandler().post(MainThreadTask.pendingTask);

            }

        });
    }
    //Export the current picture to gallery
    private void exportCanvas() {
        // Flattens the current picture into one bitmap of the drawing board's canvas size and
        // inserts it into the gallery. Handler message 1011 is sent before the work and 1012 after
        // it.
        if (DrawBoardState.currentPicture == null) return;
        AppContext.getHandler().sendEmptyMessage(1011);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (DrawBoardState.currentPicture == null) return;
                photoLost=false;
                canvasBitmap=Bitmap.createBitmap(DrawBoardState.canvasWidth, DrawBoardState.canvasHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(canvasBitmap);
                // The background colour is stored as a decimal integer string. Without it, the
                // paper colour 244, 243, 239 is used, the same as the new-canvas background.
                if (DrawBoardState.currentPicture.getBg_color() != null)
                    canvas.drawColor(Integer.valueOf(DrawBoardState.currentPicture.getBg_color()));
                else
                    canvas.drawColor(Color.argb(255, 244, 243, 239));
                if (DrawBoardState.currentPicture.getIshavebg() == 1) {
                    Bitmap bgbitmap = BitmapCodec.loadBitmap(DrawBoardState.currentPicture.getBg_url());
                    if (bgbitmap != null) {
                        // The background image is fitted into the canvas with computeFitScale,
                        // then drawn with its saved scale and offset. The saved alpha is a
                        // percentage, so 50 becomes 50 / 100 * 255 = 127.5, cut to 127.
                        bgbitmap = BitmapScaler.scale(bgbitmap, computeFitScale(bgbitmap.getWidth(), bgbitmap.getHeight(), DrawBoardState.canvasWidth, DrawBoardState.canvasHeight));
                        Matrix matrix1 = new Matrix();
                        matrix1.postTranslate(DrawBoardState.brushSize / 2 - bgbitmap.getWidth() / 2, DrawBoardState.eraserSize / 2 - bgbitmap.getHeight() / 2);
                        Matrix matrix = new Matrix();
                        matrix.postScale(DrawBoardState.currentPicture.getBg_scale(), DrawBoardState.currentPicture.getBg_scale());
                        matrix.postTranslate(DrawBoardState.currentPicture.getBg_x(), DrawBoardState.currentPicture.getBg_y());
                        Paint bgpaint = new Paint();
                        float Alpha = DrawBoardState.currentPicture.getBg_alpha() / 100f * 255;
                        bgpaint.setAlpha((int) Alpha);
                        canvas.drawBitmap(bgbitmap, matrix, bgpaint);
                    } else {
                        // A background that should exist but doesn't load is skipped and reported
                        // by a toast after saving.
                        photoLost=true;
                    }
                }
                String path = DrawBoardState.currentPicture.getPath();
                try {
                    JSONObject jsonarrayBig = new JSONObject(path);
                    JSONArray jsonbigobj = jsonarrayBig.getJSONArray("big");
                    // Layers are drawn in array order, and only those whose display flag is 0.
                    for (int j = 0; j < jsonbigobj.length(); j++) {
                        if (new JSONObject(jsonbigobj.get(j).toString()).getInt("display") == 0) {
                            try {
                                // Each layer is read from its file first. If that fails, the path
                                // is taken as an image entity key and the layer is decoded from
                                // the stored data. A layer that loads neither way is left out.
                                Bitmap mcutBitmap = BitmapFactory.decodeFile(AppContext.getContext().getFilesDir() + "/"
                                        + new JSONObject(jsonbigobj.get(j).toString()).getString("path"))
                                        .copy(Bitmap.Config.ARGB_8888, true);
                                Paint paint = null;
                                canvas.drawBitmap(mcutBitmap, 0, 0, paint);
                                mcutBitmap.recycle();
                            } catch (Exception e1) {
                                try {
                                    Bitmap bitmap = BitmapCodec.decodeBitmap(DataManager.getInstance().getImageEntityByID(Long.valueOf(new JSONObject(jsonbigobj.get(j).toString()).getString("path"))).getData());
                                    canvas.drawBitmap(bitmap, 0, 0, null);
                                    bitmap.recycle();
                                } catch (Exception e) {
                                    // the layer can't be loaded, skip it
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Old format: the whole path names one image, which is loaded the same two
                    // ways.
                    e.printStackTrace();
                    try {
                        Bitmap mcutBitmap = BitmapFactory
                                .decodeFile(AppContext.getContext().getFilesDir() + "/"
                                        + path)
                                .copy(Bitmap.Config.ARGB_8888, true);
                        Paint paint = null;
                        canvas.drawBitmap(mcutBitmap, 0, 0, paint);
                        mcutBitmap.recycle();
                    } catch (Exception e1) {
                        try {
                            Bitmap bitmap1 = BitmapCodec.decodeBitmap(DataManager.getInstance().getImageEntityByID(Long.valueOf(path)).getData());
                            canvas.drawBitmap(bitmap1, 0, 0, null);
                            bitmap1.recycle();
                        } catch (Exception e2) {
                            // the picture can't be loaded, skip it
                        }
                    }
                }
                // Only the first text entry is drawn. It uses its colour, its size in sp converted
                // to pixels, a typeface loaded from /system/fonts by name, and a wrapping width w.
                // If the typeface fails to load, the default stays.
                String textMessage = DrawBoardState.currentPicture.getText();
                if (textMessage != null && !textMessage.equals("")) {
                    try {
                        JSONArray jsonarraytext = new JSONArray(textMessage);
                        JSONObject jsonobj = (JSONObject) jsonarraytext.get(0);
                        float scale1 = AppContext.getContext().getResources().getDisplayMetrics().density;
                        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                        textPaint.setColor(jsonobj.getInt("fontColor"));
                        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, jsonobj.getInt("fontSize"), AppContext.getContext().getResources().getDisplayMetrics()));
                        try {
                            Typeface t = Typeface.createFromFile("/system/fonts/" + jsonobj.getString("fontType"));
                            textPaint.setTypeface(t);
                        } catch (Exception e) {
                            // keep the default typeface
                        }
                        String uText = jsonobj.getString("text");
                        // Align 3 maps to normal, 17 to centre and 5 to opposite. Any other value
                        // leaves the alignment null.
                        Layout.Alignment textAlign = (jsonobj.getInt("align") == 3) ? Layout.Alignment.ALIGN_NORMAL : null;
                        textAlign = (jsonobj.getInt("align") == 17) ? Layout.Alignment.ALIGN_CENTER : textAlign;
                        textAlign = (jsonobj.getInt("align") == 5) ? Layout.Alignment.ALIGN_OPPOSITE : textAlign;
                        StaticLayout myStaticLayout = new StaticLayout(uText, textPaint, jsonobj.getInt("w"), textAlign, 1F, 0F, false);
                        // The canvas is translated to the text's x and y, so the layout draws from
                        // that corner.
                        canvas.translate(jsonobj.getInt("x"), jsonobj.getInt("y"));
                        myStaticLayout.draw(canvas);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The save happens on this background thread. Afterwards the main handler sends
                // message 1012 and shows the lost-photo toast when needed.
                saveToGallery();
                AppContext.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AppContext.getHandler().sendEmptyMessage(1012);
                        if(photoLost){
                            Toast.makeText(AppContext.getContext(), AppContext.getContext().getResources().getText(R.string.tip_photo_lose), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //Save bitmap to gallery
    private void saveToGallery() {
        // Inserts canvasBitmap into the gallery first. The bitmap is recycled only afterwards, in
        // a task posted to the main handler.
        GalleryHelper.insertImage(AppContext.getContext().getContentResolver(), canvasBitmap, "image/*", null);
        MainThreadTask.pendingTask = new Runnable() {
            @Override
            public void run() {
                canvasBitmap.recycle();
                new ConfirmDialog(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.successfully_save_to_gallery), false);
            }
        };
        AppContext.getHandler().post(MainThreadTask.pendingTask);
    }
    //Get the value of filling the scale equally
    public float computeFitScale(float w, float h, float viewWidth, float viewHeight) {
        // Picks the largest uniform scale that keeps the image inside the view. It starts from the
        // ratio of the image's longer side and switches to the other side's ratio if that
        // overflows. Example: 1000x1000 into 800x600 first gives 800 / 1000 = 0.8, but 0.8 * 1000
        // = 800 > 600, so the result is 600 / 1000 = 0.6.
        float scale1;
        if (w >= h) {
            scale1 = viewWidth / w;
            if (scale1 * h > viewHeight) {
                scale1 = viewHeight / h;
            }
        } else {
            scale1 = viewHeight / h;
            if (scale1 * w > viewWidth) {
                scale1 = viewWidth / w;
            }
        }
        return scale1;
    }

}

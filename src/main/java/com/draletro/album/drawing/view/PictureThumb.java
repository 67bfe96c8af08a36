/*
 * Shows one picture's thumbnail as a scene node, decoding the bitmap off the main thread and
 * attaching it on the render thread. startLoad posts to the main looper to build an AsyncTask.
 * That task decodes an asset, a stored small path or a small file in app storage, then hands the
 * result to the GL queue, which hides the placeholder and fades in a sprite. cancelLoad either
 * stops a load in flight or undoes a finished one, and bumps loadGeneration so a result already
 * queued is dropped.
 */
package com.draletro.album.drawing.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import codec.BitmapCodec;
import com.k3d.engine.core.EngineConfig;
import com.draletro.paper.greendao.PictureEntity;
import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import scene.SceneNode;
import animation.easing.Tween;
import animation.easing.TweenProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureThumb extends SceneNode {
    private AsyncTask loadTask;
    protected SceneNode bitmapSprite;
    public SceneNode placeholder;
    /**
     * Must be set, as the two-argument constructor does, or startLoad does nothing.
     */
    PictureEntity entity;
    String smallName;
    /**
     * True from startLoad until cancelLoad; a second startLoad in between is ignored.
     */
    boolean started = false;
    /**
     * True until the AsyncTask delivers its result.
     */
    boolean taskRunning = false;
    /** Raised by cancelLoad; a load started under an older number adds no sprite (render thread). */
    int loadGeneration = 0;
    long pictureId = -1;
    /** Position in the grid; -1 marks the "new picture" tile. */
    int index;
    boolean fromLocal;

    public PictureThumb(int i) {
        super(i, 1, 1);
    }

    public PictureThumb() {
        super();
    }

    // The path is either JSON holding a "small" entry or a plain file name.
    private String smallPathFor(String path) {
        try {
            JSONObject json = new JSONObject(path);
            return json.getString("small");
        } catch (JSONException e) {
            String smallPath = "small_" + path;
            e.printStackTrace();
            return smallPath;
        }
    }

    public void cancelLoad() {

        if (started) {
            loadGeneration++;
            if (taskRunning)
            {
                if (loadTask != null) {
                    // A cancelled AsyncTask skips onPostExecute, so no sprite gets added and none
                    // needs removing.
                    loadTask.cancel(true);
                }
            }
            else {

                // The load already finished, so the sprite it added comes off and the placeholder
                // shows again.
                if (bitmapSprite != null) {
                    bitmapSprite.removeFromParent();
                    bitmapSprite = null;
                }
                try {
                    placeholder.setVisible(true);
                }catch (Exception e)
                {
                    return;
                }
            }
            started = false;


        }

    }

    public void startLoad() {


        if (started || entity == null)
            return;
        started = true;
        taskRunning = true;
        final int generation = loadGeneration;
        // AsyncTask is created and executed on the main thread, which this post ensures whatever
        // thread calls startLoad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadTask = new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        Bitmap thumb = null;
                        // Any failure, such as a missing file making decodeFile return null,
                        // leaves thumb null and later gives an empty sprite.
                        try {
                            if (fromLocal)
                                thumb = GraphicsUtil.loadAssetBitmap(AppContext.getContext(), entity + ".png");
                            else {
                                String smallPath = entity.getSmallpath();
                                // A stored thumbnail path takes priority over the file named after the picture.
                                if (smallPath != null)
                                    thumb = BitmapCodec.decode(smallPath);
                                else {
                                    String smallName = smallPathFor(entity.getPath());

                                    Bitmap decoded = BitmapFactory.decodeFile(AppContext.getContext().getFilesDir() + "/" + smallName);
                                    // The copy is mutable ARGB_8888, whatever format the decoder
                                    // chose.
                                    thumb = decoded.copy(Bitmap.Config.ARGB_8888, true);
                                }


                            }
                        } catch (Exception e) {

                        }
                        return thumb;

                    }

                    @Override
                    protected void onPostExecute(final Bitmap b) {
                        taskRunning = false;

                        // Scene changes happen on the GL queue, not on the main thread where
                        // onPostExecute runs.
                        AppContext.getGlQueue().post(new Runnable() {
                            public void run() {
                                // A cancelLoad since this load started owns the thumb now.
                                if (generation != loadGeneration)
                                    return;
                                try {
                                    placeholder.setVisible(false);
                                }catch (Exception e) {
                                    return;
                                }
                                if (b == null)
                                {
                                    bitmapSprite= new SceneNode();
                                }
                                else {
                                    bitmapSprite = new SceneNode(b);
                                // Scales the thumb to a quarter of the screen width: a
                                // 540-pixel-wide bitmap on a 1080-pixel screen gets 270 / 540 =
                                // 0.5.
                                float scale=EngineConfig.screenWidth*0.25f/(float)b.getWidth();
                                bitmapSprite.setScale(scale,scale);}

                                addChild(bitmapSprite);
                                bitmapSprite.alpha = 0;
                                // Fades the sprite from transparent to opaque over half a second.
                                Tween.to(bitmapSprite, 0.5f, new TweenProperty[]{new TweenProperty("alpha", 1f)});
                            }
                        });
                        AppContext.getRenderView().requestRender();
                    }
                }.execute();
            }
        });
    }

    public void setCaption(int caption, String s) {

        // Shows the given texture. Needs a completed load, since bitmapSprite is null before that.
        bitmapSprite.setTexture(caption);


    }

    /**
     * fromLocal picks an app asset named from the entity instead of files in app storage.
     */
    public PictureThumb(PictureEntity p, boolean pl) {
        entity = p;
        fromLocal = pl;
    }


}

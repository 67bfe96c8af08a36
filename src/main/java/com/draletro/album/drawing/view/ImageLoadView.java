/*
 * Loads a cover bitmap off the main thread and fades it into this scene node. loadBitmap posts a
 * start runnable to the main looper, and that runnable runs an AsyncTask. The background step
 * decodes from a file in the app files directory, from a zip entry, or from a bundled asset as the
 * fallback. onPostExecute hands the bitmap to the render thread, which hides the loading
 * indicator, scales the image and fades it in. The loading and taskRunning flags and the
 * pendingStart token are shared by loadBitmap and cancelLoading, and setSourcePath and
 * updateCoverPath always cancel before they reload.
 */
package com.draletro.album.drawing.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.draletro.album.drawboard.DrawLog;

import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import app.graphics.ScreenScale;
import animation.easing.Tween;
import animation.easing.TweenProperty;
import scene.SceneNode;
import text.TextSprite;
import utils.StreamUtil;

public class ImageLoadView extends SceneNode{
    String sourcePath;
    public String coverKey;
    String customCoverPath;
    TextSprite titleLabel;
    ZipFile zipFile;
    protected SceneNode bitmapView;
    public SceneNode loadingIndicator;
    /**
     * Set by loadBitmap and cleared only by cancelLoading, so after a finished load a further
     * loadBitmap does nothing until cancelLoading runs.
     */
    boolean loading = false;
    private AsyncTask loadTask;
    /**
     * Identity token for the queued start: the posted runnable starts work only if it is still the
     * current value, so cancelLoading nulls it to drop a start that has not run yet.
     */
    private volatile Runnable pendingStart;
    /**
     * True from the start of loadBitmap until onPostExecute; cancelLoading uses it to choose
     * between stopping the task and removing a bitmap already shown.
     */
    boolean taskRunning = false;
    boolean fromCustomFile;

    public SceneNode getBitmapView() {
        return this.bitmapView;
    }



    public ImageLoadView() {
    }


    public ImageLoadView(String path, String coverPath,boolean fromCustomFile) {
        sourcePath = path;
        this.fromCustomFile = fromCustomFile;
        customCoverPath = coverPath;
        DrawLog.logError("customcoverPath:"+customCoverPath);


    }

    public void setSourcePath(String path) {
        this.sourcePath = path;
        cancelLoading();
        loadBitmap();
    }


    public void updateCoverPath(String coverPath) {
        customCoverPath = coverPath;
        setSourcePath(sourcePath);
    }


    public void cancelLoading() {
        if(loading) {
            // Before delivery there is no bitmap view to remove, so only the queued start and the
            // task are stopped.
            if(taskRunning) {
                pendingStart = null;
                if(loadTask != null) {
                    loadTask.cancel(true);
                }
                } else {
                    // After delivery, the shown bitmap is detached and the indicator is shown
                    // again, ready for the next load.
                    if(bitmapView != null) {
                        bitmapView.removeFromParent();
                        bitmapView = null;
                    }

                    try {
                        loadingIndicator.setVisible(true);
                    } catch (Exception e) {
                        return;
                    }


                }

                loading = false;
        }
    }

    public void setCustomCoverPath(String path) {
        customCoverPath = path;
    }

    public void setTitleLabel(TextSprite label) {
        titleLabel = label;
    }

    public void loadBitmap() {
        if(!loading && sourcePath!=null){
            loading = true;
            taskRunning = true;
            // The task is created and executed from a runnable on the main looper, because
            // AsyncTask must be started from the UI thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(pendingStart = new Runnable() {
                @Override
                public void run() {
                    if (pendingStart != this) return;
                    loadTask = new AsyncTask<Void,Void,Bitmap>(){
                        @Override
                        protected Bitmap doInBackground(Void... voids) {
                            Bitmap bmp = null;
                            try {
                                // Custom files read the cover from the files directory, or the
                                // asset when no cover path is set. Other paths read the named
                                // entry from zipFile.
                                if (fromCustomFile) {
                                    if (customCoverPath != null)
                                        bmp = BitmapFactory.decodeFile(AppContext.getContext().getFilesDir() + "/" + customCoverPath)
                                                .copy(Bitmap.Config.ARGB_8888, true);
                                    else
                                        bmp = GraphicsUtil.loadAssetBitmap(AppContext.getContext(), sourcePath + ".png");
                                } else {
                                    try {
                                        ZipEntry zipEntry = zipFile.getEntry(sourcePath);
                                        InputStream i = zipFile.getInputStream(zipEntry);
                                        bmp = BitmapFactory.decodeStream(i);
                                        StreamUtil.closeQuietly(i);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // A zip read error falls back to the same bundled asset,
                                        // named sourcePath plus ".png".
                                        bmp = GraphicsUtil.loadAssetBitmap(AppContext.getContext(), sourcePath+".png");
                                    }
                                }
                            } catch (Exception e) {
                                // any failure falls back to the bundled asset image
                                bmp = GraphicsUtil.loadAssetBitmap(AppContext.getContext(), sourcePath+".png");
                            }
                            return bmp;
                        }

                        @Override
                        protected void onPostExecute(final Bitmap bmp) {
                            // Cleared before the hand-off, so a cancel from now on takes the
                            // remove-bitmap branch.
                            taskRunning = false;
                            // Scene nodes are changed only on the render thread, so building and
                            // attaching the view is posted there.
                            AppContext.getRenderThread().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        loadingIndicator.setVisible(false);
                                    } catch (Exception e) {
                                        return;
                                    }
                                    bitmapView = new SceneNode(bmp);
                                    // Scales the image to a width of 662 times ScreenScale.ratio.
                                    // For example, with a ratio of 1.5 and a bitmap 993 pixels
                                    // wide, the scale is 993 / 993 = 1.0.
                                    float scale = (float) 662 * ScreenScale.ratio / (float) bmp.getWidth();
                                    bitmapView.setScale(scale,scale);
                                    addChild(bitmapView);
                                    // Starts transparent and tweens alpha to 1 over 0.5 seconds
                                    // for a fade-in.
                                    bitmapView.alpha = 0f;

                                    Tween.to(bitmapView,0.5f,new TweenProperty[]{
                                            new TweenProperty("alpha",1)
                                    });
                                }
                            });

                            AppContext.getRenderer().requestRender();

                        }
                    }.execute(new Void[0]);
                }
            });


        }
    }



    /**
     * Renders the title in off-white at 55 scaled pixels into titleLabel, which must already be
     * set. The label's first child is then moved to x = half the text width plus that child's
     * width.
     */
    public void showTitle(String title) {
        Bitmap bmp = TextSprite.renderColoredText(GraphicsUtil.scalePixels(55)
                ,"sans", title, Color.rgb(244,243,239));
        titleLabel.setBitmap(bmp,true);
        titleLabel.getChildAt(0).setX(bmp.getWidth()/2+titleLabel.getChildAt(0).width);
    }


}

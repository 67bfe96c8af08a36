/*
 * Builds a flattened PNG of the current drawing and offers it for sharing. On creation the
 * activity binds its views and starts a background task. The task paints, in order, the background
 * colour, the optional background photo, the visible layers named in the launch extra and the
 * first text block onto a canvas sized from DrawBoardState, then writes the result to
 * images/image.png in the cache directory. When the task finishes on the main thread it shows the
 * bitmap, hides the loading view and sets ready, and onClick refuses every button until then.
 * Share buttons hand the PNG to other apps through a FileProvider content URI, either to one
 * chosen social app or to the system chooser.
 */
package com.draletro.album.drawing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.legbook.drawee.backends.pipeline.Fresco;
import com.draletro.album.R;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.DrawLog;
import com.draletro.album.drawboard.LoadingView;
import com.draletro.album.drawboard.util.SocialMedia;
import com.draletro.album.drawing.Database.DataManager;
import com.safedk.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import app.graphics.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.Analytics;
import imaging.BitmapScaler;
import codec.BitmapCodec;

public class ShareActivity extends FragmentActivity {

    // UI
    @BindView(R.id.im) ImageView im;
    /**
     * Found by id in onCreate and hidden by onPostExecute, so it must be looked up before
     * composeShareImage starts the task.
     */
    LoadingView loadingView;

    // Image & Share
    File imageFile = null;
    /**
     * Composite share image, written by the background task and read by onPostExecute; the
     * activity recycles it in onDestroy.
     */
    Bitmap bitmap;
    /**
     * Content URI for imageFile, rebuilt on every share tap rather than reused.
     */
    Uri shareUri;

    // State
    Boolean ready = false;
    /**
     * Set by the background task when the picture says it has a background photo but
     * BitmapCodec.load returns null; onPostExecute then shows the photo-lost toast.
     */
    Boolean bgLost = false;


    /**
     * Puts the picture id under "extra_path", the layer description under "extra_text" and des
     * under "extra_key"; of these, only "extra_text" is read back, by the background task.
     */
    public static void launch(Context context, long pictureId, String imgPath, String des) {
        logAndStartContextActivity(context,
                new Intent(context, ShareActivity.class).putExtra("extra_path", pictureId).putExtra("extra_text", imgPath).putExtra("extra_key", des)
        );
    }

    @Override
    public void onDetachedFromWindow() {
    }

    /**
     * Returns at once if either canvas dimension is zero or negative, which Bitmap.createBitmap
     * would reject; ready then stays false. Otherwise all decoding and file work runs off the main
     * thread, and views are touched only in onPostExecute.
     */
    private void composeShareImage() {
        if (DrawBoardState.canvasWidth <= 0 || DrawBoardState.canvasHeight <= 0) {
            return;
        }

        AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The canvas takes the draw board's size, and every layer below is drawn at its
                // origin, 0,0.
                bitmap = Bitmap.createBitmap(DrawBoardState.canvasWidth, DrawBoardState.canvasHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                // background color
                if (DrawBoardState.currentPicture.getBg_color() != null) {
                    // The stored colour string is parsed as a decimal int holding packed ARGB;
                    // without one, a fixed opaque colour is used.
                    canvas.drawColor(Integer.valueOf(DrawBoardState.currentPicture.getBg_color()));
                } else {
                    canvas.drawColor(Color.argb(255, 244, 243, 239));
                }

                // background photo
                if (DrawBoardState.currentPicture.getIshavebg() == 1) {
                    // The photo is first fitted inside the canvas by computeFitScale, then the
                    // picture's own bg_scale and bg_x/bg_y offsets are applied on top through m.
                    Bitmap bg = BitmapCodec.load(DrawBoardState.currentPicture.getBg_url());
                    if (bg != null) {
                        // compute backgroud photo fit scale of canvas
                        float fitScale = computeFitScale(bg.getWidth(), bg.getHeight(), DrawBoardState.canvasWidth, DrawBoardState.canvasHeight);
                        // get fit size photo
                        Bitmap tpBm = BitmapScaler.scale(bg, fitScale);
                        // translate to center
                        Matrix fitM = new Matrix();
                        fitM.postTranslate(DrawBoardState.brushSize / 2 - tpBm.getWidth() / 2, DrawBoardState.eraserSize / 2 - tpBm.getHeight() / 2);
                        // scale and translate
                        Matrix m = new Matrix();
                        m.postScale(DrawBoardState.currentPicture.getBg_scale(), DrawBoardState.currentPicture.getBg_scale());
                        m.postTranslate(DrawBoardState.currentPicture.getBg_x(), DrawBoardState.currentPicture.getBg_y());
                        // alpha
                        Paint paint = new Paint();
                        // bg_alpha is a percentage mapped onto 0..255; for example 50 gives 50 /
                        // 100 * 255 = 127.5, truncated to 127.
                        paint.setAlpha((int) (DrawBoardState.currentPicture.getBg_alpha() / 100f * 255));

                        // m scales first and then translates, so bg_x and bg_y are canvas pixels
                        // not multiplied by bg_scale; with scale 2 and x 10 the photo's left edge
                        // lands at 10.
                        canvas.drawBitmap(tpBm, m, paint);
                    } else {
                        // Drawing continues without the photo; the flag only triggers a toast
                        // later.
                        bgLost = true;
                    }
                }

                // The extra is either a JSON object whose "big" array lists layers, or a bare file
                // name or image id, which is handled in the JSONException branch.
                String imgPath = getIntent().getStringExtra("extra_text");
                try {
                    JSONArray jsBig = new JSONObject(String.valueOf(imgPath)).getJSONArray("big");
                    for (int i = 0; i < jsBig.length(); i++) {
                        JSONObject big = new JSONObject(jsBig.get(i).toString());
                        // Only layers with display 0 are painted, in array order, so later entries
                        // end up on top.
                        if (big.getInt("display") == 0) {
                            try {
                                String bgPath = AppContext.getContext().getFilesDir() + "/" + new JSONObject(jsBig.get(i).toString()).getString("path");
                                // decodeFile returns null when the file is missing or cannot be
                                // decoded, so the copy call throws NullPointerException and
                                // control moves to the database fallback below.
                                Bitmap mBitmapIc = BitmapFactory.decodeFile(bgPath).copy(Bitmap.Config.ARGB_8888, true);
                                if (mBitmapIc != null) {
                                    canvas.drawBitmap(mBitmapIc, 0, 0, null);
                                    mBitmapIc.recycle();
                                }
                            } catch (NullPointerException e) {
                                // file could not be decoded: use the image stored in the database
                                try {
                                    // The fallback reads path as a numeric image id, loads that
                                    // entity's stored bytes from DataManager and decodes them; any
                                    // failure here, including a non-numeric path, silently skips
                                    // the layer.
                                    Bitmap bitmap2 = BitmapCodec.decode(DataManager.getInstance().getImageEntityByID(Long.valueOf(new JSONObject(jsBig.get(i).toString()).getString("path"))).getData());
                                    canvas.drawBitmap(bitmap2, 0, 0, null);
                                    bitmap2.recycle();
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // This branch runs both when the extra is not a layer object and when an
                    // element lacks "display" or "path", so a malformed entry ends the loop and
                    // the whole extra is then retried as a single image.
                    e.printStackTrace();
                    // not a layer list: the extra is a single file name or image id
                    try {
                        // Same two-step lookup as for layers: first a file under the files
                        // directory, then, if that throws, a database image whose id is the whole
                        // extra.
                        String bgPath = AppContext.getContext().getFilesDir() + "/" + imgPath;
                        Bitmap mbitmapIc = BitmapFactory.decodeFile(bgPath).copy(Bitmap.Config.ARGB_8888, true);
                        canvas.drawBitmap(mbitmapIc, 0, 0, null);
                        mbitmapIc.recycle();
                    } catch (Exception e1) {
                        try {
                            Bitmap mbitmapIc = BitmapCodec.decode(DataManager.getInstance().getImageEntityByID(Long.valueOf(imgPath)).getData());
                            canvas.drawBitmap(mbitmapIc, 0, 0, null);
                            mbitmapIc.recycle();
                        } catch (Exception e2) {
                        }
                    }
                }

                // Text is stored as a JSON array, but only its first object is drawn; a null or
                // empty string skips text entirely.
                String textString = DrawBoardState.currentPicture.getText();
                if (textString != null && !textString.equals("")) {
                    try {
                        JSONArray ja = new JSONArray(textString);
                        JSONObject stringToJson = (JSONObject) ja.get(0);
                        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
                        float scales = mDisplayMetrics.density;
                        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        mTextPaint.setColor(stringToJson.getInt("fontColor"));
                        // fontSize is multiplied by the screen density, so a fontSize of 20 at
                        // density 2.0 becomes 40 px.
                        float size = stringToJson.getInt("fontSize") * scales;
                        mTextPaint.setTextSize(size);

                        try {
                            // fontType names a file in the system fonts folder; if it cannot be
                            // loaded, the paint keeps its default typeface.
                            mTextPaint.setTypeface(Typeface.createFromFile("/system/fonts/" + stringToJson.getString("fontType")));
                        } catch (Exception ex) {
                        }
                        StaticLayout mTextLayout;
                        String mText;
                        Layout.Alignment alignment = null;
                        mText = stringToJson.getString("text");
                        // The align codes 3, 17 and 5 select normal, centred and opposite
                        // alignment; any other value leaves alignment null.
                        if (stringToJson.getInt("align") == 3)
                            alignment = Layout.Alignment.ALIGN_NORMAL;
                        if (stringToJson.getInt("align") == 17)
                            alignment = Layout.Alignment.ALIGN_CENTER;
                        if (stringToJson.getInt("align") == 5)
                            alignment = Layout.Alignment.ALIGN_OPPOSITE;
                        // The text wraps at width w with single line spacing and no extra leading.
                        mTextLayout = new StaticLayout(mText, mTextPaint, stringToJson.getInt("w"), alignment, 1.0F, 0.0F, false);
                        // Translating moves the layout's top-left corner to x, y; nothing is drawn
                        // after this, so the canvas is not restored.
                        canvas.translate(stringToJson.getInt("x"), stringToJson.getInt("y"));
                        mTextLayout.draw(canvas);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The PNG always goes to the same cache path, so each run overwrites the previous
                // share image; the share buttons build their content URI from this file.
                File dirImages = new File(getCacheDir(), "images");
                dirImages.mkdirs();

                imageFile = new File(dirImages, "image.png");
                FileOutputStream fos = null;

                try {
                    fos = new FileOutputStream(imageFile);

                    // The quality value of 100 has no effect for PNG, which is lossless.
                    bitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            fos
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the file even when compress fails; close errors
                    // are only logged.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread, so views may be updated here; setting ready unlocks the
                // buttons in onClick.
                im.setImageBitmap(bitmap);
                loadingView.setVisibility(View.GONE);
                ready = true;
                if (bgLost) {
                    Toast.makeText(AppContext.getContext(), AppContext.getContext().getResources().getText(R.string.tip_photo_lose), Toast.LENGTH_SHORT).show();
                }
            }
        };
        mTask.execute();
    }

    /**
     * The argument is a package name: getPackageInfo succeeding means installed, and
     * NameNotFoundException means not installed.
     */
    public boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public void onClick(View view) {
        // Every button, back and home included, only shows a toast until the background task has
        // finished, because imageFile is not certain to exist before then.
        if (!ready) {
            Toast.makeText(this, R.string.waitforloading, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays null for back, home, share and unknown ids; the four social buttons set it, and
        // those targets are handled after the switch.
        SocialMedia sharingTo = null;
        switch (view.getId()) {
            case R.id.back:
            case R.id.home:
                finish();
                break;
            case R.id.facebook:
                Analytics.logEvent("Share", "facebook");
                sharingTo = SocialMedia.FACEBOOK;
                MobclickAgent.onEvent(this, "facebook");
                break;
            case R.id.google_plus:
                Analytics.logEvent("Share", "google plus");
                sharingTo = SocialMedia.GOOGLE_PLUS;
                MobclickAgent.onEvent(this, "google_plus");
                break;
            case R.id.twitter:
                Analytics.logEvent("Share", "twitter");
                sharingTo = SocialMedia.TWITTER;
                MobclickAgent.onEvent(this, "twitter");
                break;
            case R.id.instagram:
                Analytics.logEvent("Share", "instagram");
                sharingTo = SocialMedia.INSTAGRAM;
                MobclickAgent.onEvent(this, "instagram");
                break;
            case R.id.share:
                Analytics.logEvent("Share", "more");
                // getUriForFile throws unless this authority matches a FileProvider declared for
                // the app; the read-permission flag lets the receiving app open the URI.
                shareUri = FileProvider.getUriForFile(this, "com.draletro.album.drawboard", imageFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png;text/plain");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_TEXT, "#PaperOne\n" + "https://play.google.com/store/apps/details?id=com.draletro.album");
                share.putExtra(Intent.EXTRA_STREAM, shareUri);

                // The chooser is started only if queryIntentActivities finds at least one activity
                // for it.
                Intent shareIntent = Intent.createChooser(share, getString(R.string.share));

                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> activitiesList = packageManager.queryIntentActivities(shareIntent, 0);
                if (activitiesList.size() > 0) {
                    ShareActivity.this.logAndStartActivity(ShareActivity.this, shareIntent);
                }
                break;
            default:
                break;
        }
        if (sharingTo != null) {
            // For a social target, the send intent is limited to that app's package and still
            // wrapped in a chooser; if the app is missing, a toast names it by its label instead.
            if (isAppInstalled(sharingTo.packageName)) {
                shareUri = FileProvider.getUriForFile(this, "com.draletro.album.drawboard", imageFile);
                Intent wintent = new Intent(Intent.ACTION_SEND);
                wintent.setPackage(sharingTo.packageName);
                wintent.setType("image/*");
                wintent.putExtra(Intent.EXTRA_SUBJECT, "#PaperOne");
                wintent.putExtra(Intent.EXTRA_TITLE, "#PaperOne" + "\n" + "https://play.google.com/store/apps/details?id=com.draletro.album");
                wintent.putExtra(Intent.EXTRA_TEXT, "#PaperOne" + "\n" + "https://play.google.com/store/apps/details?id=com.draletro.album");
                wintent.putExtra(Intent.EXTRA_STREAM, shareUri);
                wintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                wintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

                ShareActivity.this.logAndStartActivity(ShareActivity.this, Intent.createChooser(wintent, "send"));

                PackageManager pm = getPackageManager();
                pm.queryIntentActivities(wintent, 0).size();
            } else {
                Toast.makeText(this, getString(R.string.format_no_app, sharingTo.label),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife.bind has to follow setContentView, since R.id.im must exist in the inflated
        // layout.
        Fresco.initialize(this);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        loadingView=findViewById(R.id.progress);
        composeShareImage();

        MobclickAgent.onEvent(this, "share");
    }

    @Override
    protected void onDestroy() {
        // The bitmap may be null if composeShareImage returned early or the task has not created
        // it yet.
        if (bitmap != null) {
            bitmap.recycle();
        }
        super.onDestroy();
        DrawLog.logError("ShareActivity onDestroy ");
    }

    /**
     * Returns the largest scale at which a width-by-height image fits wholly inside the canvas
     * while keeping its aspect ratio. It tries the longer side first and switches to the other
     * axis if that overflows. For example, a 400x300 image in a 400x200 canvas tries 400 / 400 =
     * 1, but 1 * 300 > 200, so it returns 200 / 300 ≈ 0.67.
     */
    public float computeFitScale(float width, float height, float canvasWidth, float canvasHeight) {
        float fitScale = 1.0f;
        if (width >= height) {
            fitScale = canvasWidth / width;
            if (fitScale * height > canvasHeight) {
                fitScale = canvasHeight / height;
            }
        } else {
            fitScale = canvasHeight / height;
            if (fitScale * width > canvasWidth) {
                fitScale = canvasWidth / width;
            }
        }
        return fitScale;
    }

    /**
     * Writes a debug log line, then starts the intent from the activity; a null intent is ignored.
     */
    public static void logAndStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as logAndStartActivity but starts from a plain Context; launch uses it.
     */
    public static void logAndStartContextActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}

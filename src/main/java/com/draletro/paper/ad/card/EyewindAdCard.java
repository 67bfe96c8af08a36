/*
 * Runs a cross-promotion dialog in three steps. init asks EyewindAdConfig for the card's config
 * URL, and loadConfig downloads, parses and publishes the config, caching ad images in the
 * background. show then opens a dialog for the first ad, but only while hasAd confirms the show
 * limit and cool-down. Dialog close and clicks, and each show, are reported through the event
 * listener set by initYFDataAgent, merged with the global variables.
 */
package com.draletro.paper.ad.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.ad.card.info.AdInfo;
import com.draletro.paper.ad.card.info.ConfigInfo;
import com.draletro.paper.ad.card.listener.OnEventListener;
import com.draletro.paper.ad.core.EyewindAdConfig;
import com.draletro.paper.ad.core.FileDownloader;
import com.draletro.paper.ad.core.FileUtils;
import com.draletro.paper.ad.core.ImageLoader;
import com.draletro.paper.ad.core.LocalizedJson;
import com.draletro.paper.ad.core.info.AdType;
import com.draletro.paper.lib.log.EyewindLog;
import com.fineboost.sdk.dataacqu.YFDataAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import util.JsonUtil;

/**
 * The cross-promotion card: once the rules (EyewindAdConfig) name the card's config for this
 * user ("ad_card_url"), that config is downloaded and the card offers its apps that are not
 * installed, at most maxShow times and not within cdTime seconds of the last show.
 */
public class EyewindAdCard {
    /**
     * Used to reveal the close button on the main thread after the configured delay.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock, because setGlobalVariable and sendEvent may run on different
     * threads.
     */
    private static final Map<String, Object> globalVariables = new HashMap<>();
    @Nullable
    private static volatile ConfigInfo config;
    @Nullable
    private static OnEventListener eventListener;
    private static YFDataAgent agent;
    /**
     * Process-wide counters: they start from zero on every process start and are never reset
     * otherwise.
     */
    private static int showCount = 0;
    private static long lastShowTime = 0;

    public static void setDebug(boolean debug) {
        EyewindAdConfig.setDebug(debug);
    }

    /**
     * Starts fetching the rules; the card's config follows as soon as they name one.
     */
    public static void init(Context context, String appId, String channel) {
        Context app = context.getApplicationContext();
        EyewindLog.logLibInfo("SampleAd", "init card:" + appId + "," + channel);
        EyewindAdConfig.init(app);
        // When the rules name no URL (null info or an empty string), no config is loaded and the
        // card never shows.
        EyewindAdConfig.getUrl(AdType.CARD, info -> {
            String url = info == null ? null : info.getString();
            if (url != null && !url.isEmpty()) {
                loadConfig(app, url);
            }
        });
    }

    /**
     * The card's events go to the Yifan data agent.
     */
    public static void initYFDataAgent() {
        agent = new YFDataAgent();
        // The listener calls the static trackEvents, so the agent passed to onEvent is not used on
        // this path.
        eventListener = (dataAgent, tag, params) -> YFDataAgent.trackEvents(tag, params);
    }

    /**
     * A value added to every event the card sends.
     */
    public static void setGlobalVariable(String name, @Nullable Object value) {
        synchronized (globalVariables) {
            // A null value deletes the key, so it stops appearing on later events.
            if (value == null) {
                globalVariables.remove(name);
            } else {
                globalVariables.put(name, value);
            }
        }
    }

    public static boolean hasAd(Activity activity) {
        ConfigInfo info = config;
        // cdTime is in seconds. For example, with cdTime 30 the next show is allowed only once
        // 30000 ms have passed. lastShowTime starts at 0, so the first show always passes the
        // cool-down. A maxShow of 0 blocks every show.
        return info != null && showCount < info.maxShow
                && System.currentTimeMillis() - lastShowTime >= info.cdTime * 1000L
                && info.canShow(activity);
    }

    /**
     * Shows the card with its first app; false when there is nothing to show.
     */
    public static boolean show(Activity activity) {
        if (!hasAd(activity)) {
            return false;
        }
        // Safe to read again, because config is only ever assigned non-null values, so it cannot
        // go back to null after hasAd has passed.
        ConfigInfo info = config;
        AdInfo ad = info.adList.get(0);
        // The count and time are updated before the dialog appears, so a second call right away is
        // refused by hasAd.
        showCount++;
        lastShowTime = System.currentTimeMillis();
        buildDialog(activity, info, ad).show();
        sendEvent("ad_show", ad);
        return true;
    }

    private static void loadConfig(Context context, String url) {
        FileDownloader downloader = new FileDownloader();
        // The factory always answers true, so the config is fetched again on every init even when
        // a cached copy exists.
        downloader.setCacheFactory((requestUrl, file) -> true);
        downloader.download(url, (request, result) -> {
            if (result.state != FileDownloader.DownloadResult.STATE_DONE) {
                EyewindLog.logLibError("SampleAd", "card config download failed:" + url);
                return;
            }
            try {
                JSONObject json = LocalizedJson.getLocalizedJson(new JSONObject(FileUtils.FileContentReader.readFileText(request.file)));
                ConfigInfo parsed = JsonUtil.getGson().fromJson(json.toString(), ConfigInfo.class);
                // Each ad goes through addAdInfo with a context instead of being copied as is.
                ConfigInfo info = new ConfigInfo();
                info.isOpen = parsed.isOpen;
                info.title = parsed.title;
                info.offset = parsed.offset;
                info.cdTime = parsed.cdTime;
                info.maxShow = parsed.maxShow;
                info.closeStartDelay = parsed.closeStartDelay;
                info.loopCount = parsed.loopCount;
                for (AdInfo ad : parsed.adList) {
                    info.addAdInfo(context, ad);
                    downloadImage(ad);
                }
                // Published only after it is fully built, so readers never see a partial config.
                // If parsing throws, the previous config, if any, stays in place.
                config = info;
            } catch (Exception e) {
                EyewindLog.logLibError("SampleAd", "card config parse failed", e);
            }
        });
    }

    private static void downloadImage(AdInfo ad) {
        if (ad.img != null && !ad.img.isEmpty()) {
            // The listener is empty: this call only fills the file cache for later use, and its
            // result is ignored.
            new FileDownloader().download(ad.img, (request, result) -> {
            });
        }
    }

    private static Dialog buildDialog(Activity activity, ConfigInfo info, AdInfo ad) {
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        // Converts 16 dp to pixels. For example, at density 2.0, pad is 32 px and the image row
        // below is 320 px tall.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        TextView close = text(activity, "×", 22);
        close.setVisibility(View.INVISIBLE);
        close.setOnClickListener(v -> {
            dialog.dismiss();
            sendEvent("ad_close", ad);
        });
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // postDelayed takes milliseconds, so closeStartDelay is in ms. Until then the only way out
        // is the button or whatever way the Dialog itself offers.
        MAIN.postDelayed(() -> close.setVisibility(View.VISIBLE), info.closeStartDelay);

        layout.addView(text(activity, info.getTitle(), 18));
        // An image is shown only for image ads that have a mime type.
        AdInfo.AdFileDescriptor image = ad.type == AdInfo.TYPE_IMAGE && ad.mime != null ? ad.getAdFileDescriptor() : null;
        if (image != null) {
            ImageView imageView = new ImageView(activity);
            layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 10));
            ImageLoader.getInstance().display(imageView, image.path);
            // The descriptor is closed as soon as display is called, so the loader must not rely
            // on it staying open.
            image.close();
        }
        layout.addView(text(activity, ad.getTitle(), 16));
        layout.addView(text(activity, ad.getDesc(), 14));
        Button button = new Button(activity);
        button.setText(ad.button != null ? ad.button : "Install");
        // The click is reported before the store or link opens, and then the dialog is dismissed.
        button.setOnClickListener(v -> {
            sendEvent("ad_click", ad);
            open(activity, ad);
            dialog.dismiss();
        });
        layout.addView(button);
        dialog.setContentView(layout);
        return dialog;
    }

    private static TextView text(Context context, @Nullable String text, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static void open(Activity activity, AdInfo ad) {
        // An empty or null link falls back to a market URL built from the package name.
        String link = ad.link != null && !ad.link.isEmpty() ? ad.link : "market://details?id=" + ad.pkg;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            EyewindLog.logLibError("SampleAd", "no app opens " + link);
        }
    }

    private static void sendEvent(@NonNull String tag, AdInfo ad) {
        OnEventListener listener = eventListener;
        // Until initYFDataAgent runs, all events are dropped without notice.
        if (listener == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        synchronized (globalVariables) {
            // Globals go in first, so the fixed keys below overwrite any global with the same
            // name.
            params.putAll(globalVariables);
        }
        params.put("ad_type", AdType.CARD);
        // A null adId is sent as an empty string; the other fields are sent as they are.
        params.put("ad_id", ad.adId == null ? "" : ad.adId);
        params.put("pkg", ad.pkg);
        params.put("ad_material_type", ad.ad_material_type);
        params.put("ad_material_id", ad.ad_material_id);
        params.put("ad_group_id", ad.ad_group_id);
        listener.onEvent(agent, tag, params);
    }
}

/*
 * Builds JSON payloads for ad events and passes them to an AdEvent builder that sends them. Each
 * public method shapes a different payload from its arguments, such as durations, maps, JSON
 * objects or touch points. Many paths end in sendReport, which drops the event when the ad is null
 * and otherwise adds the ad's log extra and interaction type. reportBasic, reportPlayEvent,
 * reportCategoryEvent, reportAdShow and reportWithListener build their events directly. Show and
 * click paths also feed AdEventRecorder and, when a tracking id is configured, pass the ad's show
 * or click URLs to the tracker.
 */
package com.bytedance.sdk.openadsdk.report;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cipher.CipherText;
import codec.EncodedText;
import codec.TextDecoder;
import common.Logger;
import common.MainHandler;
import strings.AdStrings;
import strings.ExtraStrings;
import thread.NamedRunnable;
import thread.ThreadPools;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.AdEventRecorder;
import com.bytedance.sdk.openadsdk.core.AdParser;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.ShowStats;
import com.bytedance.sdk.openadsdk.core.TrackingConfig;
import com.bytedance.sdk.openadsdk.core.data.DurationRecorder;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.EventExtraInfo;
import com.bytedance.sdk.openadsdk.core.text.CoreStrings;
import com.bytedance.sdk.openadsdk.dislike.DislikeManager;
import com.bytedance.sdk.openadsdk.multipro.MultiProStrings;
import com.bytedance.sdk.openadsdk.report.callback.ReportCallback;
import com.bytedance.sdk.openadsdk.track.TrackUrlBuilder;
import com.bytedance.sdk.openadsdk.utils.AdTimeUtils;
import com.bytedance.sdk.openadsdk.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.utils.LastAdStore;
import com.bytedance.sdk.openadsdk.utils.UtilStrings;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class declares no fields, so calls share no state here beyond
 * what SdkContext, AdEventRecorder, LastAdStore and the other collaborators hold.
 */
public class EventReporter {

    /**
     * Delegates to reportEvent with a fixed tag, so the payload is the same nested object that
     * reportEvent builds.
     */
    public static void reportDefault(Context context, AdInfo adInfo) {
        reportEvent(context, adInfo, EncodedText.Decoder.decode(""));
    }

    /**
     * Builds a payload with one nested object holding a fixed string and a zero, then sends it
     * through reportJsonOrEmpty. A failure while filling the JSON is swallowed, and the partly
     * filled payload is still sent.
     */
    public static void reportEvent(final Context context, final AdInfo adInfo, final String tag) {
        JSONObject json = new JSONObject();
        try {
            JSONObject extra = new JSONObject();
            extra.putOpt(EncodedText.Decoder.decode(""), EncodedText.Decoder.decode(""));
            extra.putOpt(EncodedText.Decoder.decode(""), 0);
            // The nested object is stored as a JSON object rather than as its string form, unlike
            // most methods below, which store toString().
            json.putOpt(EncodedText.Decoder.decode(""), extra);
        } catch (Exception ignored) {
        }
        reportJsonOrEmpty(context, adInfo, tag, EncodedText.Decoder.decode(""), json);
    }

    /**
     * Same shape as reportEvent, plus the slot type in the nested object and a top-level duration.
     * Only an upper bound is applied: 900000 ms is sent as 600000, while a negative duration
     * passes through unchanged.
     */
    public static void reportWithDuration(Context context, AdInfo adInfo, String tag, long duration) {
        JSONObject json = new JSONObject();
        try {
            JSONObject extra = new JSONObject();
            extra.putOpt(EncodedText.Decoder.decode(""), EncodedText.Decoder.decode(""));
            extra.putOpt(EncodedText.Decoder.decode(""), 0);
            // A null ad makes this call throw; the catch swallows it, and sendReport then drops
            // the event, so nothing is sent.
            extra.putOpt(EncodedText.Decoder.decode(""), adInfo.getSlotType());
            json.putOpt(EncodedText.Decoder.decode(""), extra);
            // The duration is capped at ten minutes.
            json.put(EncodedText.Decoder.decode(""), Math.min(duration, 600000L));
        } catch (Exception ignored) {
        }
        reportJsonOrEmpty(context, adInfo, tag, EncodedText.Decoder.decode(""), json);
    }

    /**
     * Encodes the outcome as 1 for success and 2 for failure, so no zero value appears. The
     * outcome object is stored as a string beside the time.
     */
    public static void reportResult(Context context, AdInfo adInfo, String tag, long time, boolean success) {
        JSONObject result = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            result.put(CipherText.decode(""), success ? 1 : 2);
            json.put(CipherText.decode(""), result.toString());
            json.put(CipherText.decode(""), time);
        } catch (Throwable e) {
            Logger.error(e.toString());
        }
        sendReport(context, adInfo, tag, CipherText.decode(""), json);
    }

    /**
     * Goes straight to reportBasic, which dereferences adInfo without a null check, so callers
     * must pass a non-null ad.
     */
    public static void reportSimpleEvent(Context context, AdInfo adInfo, String tag, String label) {
        reportBasic(context, adInfo, tag, label);
    }

    /**
     * The checks run on the caller's thread, and JSON building and sending run on the IO pool. The
     * method returns silently when the ad or touch point is null or the touch point reports itself
     * invalid. The context is taken from SdkContext when the task runs, not from a parameter.
     */
    @JProtect
    @Keep
    public static void reportDeferred(final String value, final AdInfo adInfo, final String tag, final TouchPoint touchPoint) {
        if (adInfo == null || touchPoint == null || !touchPoint.isValid()) {
            return;
        }
        ThreadPools.io().execute(new NamedRunnable(EncodedText.Decoder.decode("")) {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put(TextDecoder.decode(""), value);
                    TouchPoint point = touchPoint;
                    // Touch data is added only when present; otherwise the payload holds just the
                    // value.
                    if (point != null && point.getData() != null) {
                        json.put(TextDecoder.decode(""), touchPoint.getData().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventReporter.sendReport(SdkContext.getContext(), adInfo, tag, TextDecoder.decode(""), json);
            }
        });
    }

    /**
     * Shared sink for most paths. It adds the log extra and interaction type to the caller's JSON
     * object in place, so a caller holding that object sees those keys afterwards. A null payload
     * is only logged and then sent as a null extra.
     */
    @JProtect
    @Keep
    private static void sendReport(Context context, AdInfo adInfo, String tag, String label, JSONObject json) {
        if (adInfo == null) {
            return;
        }
        try {
            if (json != null) {
                json.putOpt(CoreStrings.decode(""), adInfo.getLogExtra());
                json.putOpt(CoreStrings.decode(""), adInfo.getInteractionType());
            } else {
                Logger.debug(CoreStrings.decode(""), CoreStrings.decode(""));
            }
        } catch (JSONException ignored) {
        }
        // The ad id becomes the event value. Sending with a null callback means the result of the
        // send is not observed here.
        new AdEvent.Builder().tag(tag).label(label).value(adInfo.getAdId()).extInfo(adInfo.getExtInfo()).extra(json).send((ReportCallback) null);
        // The log message is built only in debug mode, so release builds skip the string
        // concatenation.
        if (Logger.isDebug()) {
            Logger.debug(CoreStrings.decode(""), CoreStrings.decode("") + tag + CoreStrings.decode("") + label + CoreStrings.decode("") + adInfo.getAdId());
        }
    }

    /**
     * Serializes the slot's native ad type and the slot type into one string under a single key.
     * If the ad has no slot, the error is logged and an empty extra is still sent.
     */
    public static void reportNativeType(Context context, AdInfo adInfo, String tag) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            json.put(CoreStrings.decode(""), adInfo.getAdSlot().getNativeAdType());
            json.put(CoreStrings.decode(""), adInfo.getSlotType());
            extra.put(CoreStrings.decode(""), json.toString());
        } catch (Throwable e) {
            Logger.error(e.toString());
        }
        sendReport(context, adInfo, tag, CoreStrings.decode(""), extra);
    }

    /**
     * Returns early when context is null or duration reporting is turned off in the settings. The
     * duration is measured from startTime to now; a startTime 1000 ms in the past yields 1000.
     */
    @JProtect
    @Keep
    public static void reportByAction(Context context, AdInfo adInfo, String tag, long startTime) {
        if (context == null) {
            return;
        }
        if (!SdkContext.getSettings().isDurationReportEnabled()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(ReportText.decode(""), System.currentTimeMillis() - startTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The hash code narrows the tag to one candidate and equals confirms it, since different
        // strings can share a hash. tag must be non-null because hashCode is called on it outside
        // any try.
        int index = -1;
        switch (tag.hashCode()) {
            case -1695837674:
                if (tag.equals(ReportText.decode(""))) {
                    index = 0;
                }
                break;
            case -1364000502:
                if (tag.equals(ReportText.decode(""))) {
                    index = 3;
                }
                break;
            case -764631662:
                if (tag.equals(ReportText.decode(""))) {
                    index = 4;
                }
                break;
            case -712491894:
                if (tag.equals(ReportText.decode(""))) {
                    index = 2;
                }
                break;
            case 1844104722:
                if (tag.equals(ReportText.decode(""))) {
                    index = 1;
                }
                break;
            case 1912999166:
                if (tag.equals(ReportText.decode(""))) {
                    index = 5;
                }
                break;
            default:
                break;
        }
        // Each of the six matched tags gets its own fixed label. Any other tag is still sent, but
        // with an empty label.
        String label;
        switch (index) {
            case 0:
                label = ReportText.decode("");
                break;
            case 1:
                label = ReportText.decode("");
                break;
            case 2:
                label = ReportText.decode("");
                break;
            case 3:
                label = ReportText.decode("");
                break;
            case 4:
                label = ReportText.decode("");
                break;
            case 5:
                label = ReportText.decode("");
                break;
            default:
                label = "";
                break;
        }
        sendReport(context, adInfo, tag, label, json);
    }

    /**
     * Wraps the value in a nested object. putOpt skips a null value, so a null value sends an
     * empty nested object.
     */
    public static void reportWithValue(AdInfo adInfo, String tag, String value) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt(TextDecoder.decode(""), value);
            json.putOpt(TextDecoder.decode(""), extra);
        } catch (JSONException ignored) {
        }
        sendReport(SdkContext.getContext(), adInfo, tag, TextDecoder.decode(""), json);
    }

    /**
     * A non-null json is serialized as a string under one key and sent through sendReport. A null
     * json falls back to reportBasic, which sends only the log extra and interaction type. In both
     * branches a click is recorded after the send when the label matches a fixed click label.
     */
    public static void reportJsonWithCallback(Context context, AdInfo adInfo, String tag, String label, JSONObject json) {
        if (json != null) {
            JSONObject extra = new JSONObject();
            try {
                extra.put(AdStrings.decode(""), json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendReport(context, adInfo, tag, label, extra);
        } else {
            reportBasic(context, adInfo, tag, label);
        }
        if (CipherText.decode("").equals(label)) {
            AdEventRecorder.recordClick(adInfo);
        }
    }

    /**
     * Drops the event entirely when context, ad or json is null. Otherwise it sends the time and
     * the serialized json.
     */
    public static void reportJsonWithTime(Context context, AdInfo adInfo, String tag, String label, long time, JSONObject json) {
        if (context != null && adInfo != null && json != null) {
            JSONObject extra = new JSONObject();
            try {
                extra.put(CoreStrings.decode(""), time);
                extra.put(CoreStrings.decode(""), json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendReport(context, adInfo, tag, label, extra);
        }
    }

    /**
     * Same as reportJsonWithTime, except the serialized json is put before the time.
     */
    public static void reportExtraWithTime(Context context, AdInfo adInfo, String tag, String label, JSONObject json, long time) {
        if (context != null && adInfo != null && json != null) {
            JSONObject extra = new JSONObject();
            try {
                extra.put(CoreStrings.decode(""), json.toString());
                extra.put(CoreStrings.decode(""), time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendReport(context, adInfo, tag, label, extra);
        }
    }

    /**
     * Copies the map entries into a params object and stores it as a string. org.json removes a
     * key whose value is null, so null map values are dropped. Any Throwable, such as a NaN or
     * infinite Double, skips the params key, and the remaining payload is still sent.
     */
    public static void reportMapExtra(Context context, AdInfo adInfo, String tag, String label, Map<String, Object> map) {
        JSONObject params = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(CipherText.decode(""), params.toString());
        } catch (Throwable e) {
            Logger.error(e.toString());
        }
        sendReport(context, adInfo, tag, label, json);
    }

    /**
     * Same copy-and-serialize shape under a different key. Only a JSONException is caught here, so
     * other runtime errors propagate to the caller.
     */
    public static void reportMapWithType(Context context, AdInfo adInfo, String tag, String label, Map<String, Object> map) {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(ExtraStrings.decode(""), params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendReport(context, adInfo, tag, label, json);
    }

    /**
     * Same shape, but every Exception is swallowed silently, so the event is sent even when the
     * params could not be added.
     */
    public static void reportMapSafely(Context context, AdInfo adInfo, String tag, String label, Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(ExtraStrings.decode(""), params.toString());
        } catch (Exception ignored) {
        }
        sendReport(context, adInfo, tag, label, json);
    }

    /**
     * Same copy-and-serialize shape as reportMapExtra, but only a JSONException is caught and
     * printed.
     */
    public static void reportMapParams(Context context, AdInfo adInfo, String tag, String label, Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(CipherText.decode(""), params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendReport(context, adInfo, tag, label, json);
    }

    /**
     * Nests the caller's json as an object, not a string, next to the time. The full payload is
     * logged through Logger.debug before sending.
     */
    public static void reportLogWithTime(Context context, AdInfo adInfo, String tag, String label, long time, JSONObject json) {
        JSONObject extra = new JSONObject();
        try {
            extra.put(UtilStrings.decode(""), time);
            if (json != null) {
                extra.putOpt(UtilStrings.decode(""), json);
            }
        } catch (Exception ignored) {
        }
        Logger.debug(UtilStrings.decode(""), UtilStrings.decode("") + extra.toString());
        sendReport(context, adInfo, tag, label, extra);
    }

    /**
     * Same copy-and-serialize shape, with the key taken from UtilStrings.
     */
    public static void reportMapType(Context context, AdInfo adInfo, String tag, String label, Map<String, Object> map) {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(UtilStrings.decode(""), params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendReport(context, adInfo, tag, label, json);
    }

    /**
     * A null json still sends an event, with an empty extra. reportJsonWithTime drops the event in
     * that case.
     */
    public static void reportJsonType(Context context, AdInfo adInfo, String tag, String label, JSONObject json) {
        JSONObject extra = new JSONObject();
        if (json != null) {
            try {
                extra.put(ExtraStrings.decode(""), json.toString());
            } catch (Exception ignored) {
            }
        }
        sendReport(context, adInfo, tag, label, extra);
    }

    /**
     * Substitutes an empty object for null, so sendReport always receives a payload it can add the
     * ad fields to.
     */
    @JProtect
    @Keep
    public static void reportJsonOrEmpty(Context context, AdInfo adInfo, String tag, String label, JSONObject json) {
        sendReport(context, adInfo, tag, label, json == null ? new JSONObject() : json);
    }

    /**
     * Same as reportSimpleEvent: goes straight to reportBasic, so adInfo must be non-null.
     */
    public static void reportSimpleType(Context context, AdInfo adInfo, String tag, String label) {
        reportBasic(context, adInfo, tag, label);
    }

    /**
     * Builds the event directly instead of using sendReport. adInfo must be non-null, because
     * getLogExtra throws a NullPointerException that the JSONException catch does not handle. When
     * extraInfo is null, only the top-level fields are sent.
     */
    @JProtect
    @Keep
    public static void reportPlayEvent(final Context context, final String label, final AdInfo adInfo, EventExtraInfo extraInfo, String tag, boolean enabled, Map<String, Object> map, int playType) {
        if (context == null) {
            SdkContext.getContext();
        }
        JSONObject json = new JSONObject();
        try {
            if (extraInfo != null) {
                JSONObject extra = extraInfo.toJson();
                extra.put(CoreStrings.decode(""), enabled);
                // playType is included only when it is 1 or 2; any other value leaves the key out.
                if (playType >= 1 && playType <= 2) {
                    extra.put(CoreStrings.decode(""), playType);
                }
                // Map entries are put after the enabled flag and play type, so a map entry with
                // the same key overwrites them. The slot type is put after the map, so it wins
                // over a map entry with its key.
                if (map != null) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        extra.put(entry.getKey(), entry.getValue());
                    }
                }
                extra.put(CoreStrings.decode(""), adInfo.getSlotType());
                json.put(CoreStrings.decode(""), extra.toString());
            }
            json.putOpt(CoreStrings.decode(""), adInfo.getLogExtra());
            // Integer division truncates to whole seconds before the conversion to double. For
            // example, 125900 ms becomes 125 s, and with a create time of 100 the difference is
            // 25.0.
            double currentTime = (double) (System.currentTimeMillis() / 1000);
            double createTime = AdTimeUtils.getCreateTime(adInfo);
            float floatValue = Double.valueOf(currentTime - createTime).floatValue();
            // The negated comparison also catches NaN, so NaN and negative ages are both sent as
            // 0.
            if (!(floatValue > 0.0f)) {
                floatValue = 0.0f;
            }
            json.putOpt(CoreStrings.decode(""), Float.valueOf(floatValue));
            json.putOpt(CoreStrings.decode(""), adInfo.getInteractionType());
        } catch (JSONException ignored) {
        }
        new AdEvent.Builder().tag(tag).label(label).value(adInfo.getAdId()).extInfo(adInfo.getExtInfo()).extra(json).send((ReportCallback) null);
        // Click URLs go to the tracker only when a tracking id is configured and the label matches
        // a fixed value. Click recording below is a separate label check.
        if (!TextUtils.isEmpty(TrackingConfig.getTrackingId(SdkContext.getContext())) && CoreStrings.decode("").equals(label)) {
            List<String> list = adInfo.getClickUrls();
            SdkContext.getTracker().track(TrackUrlBuilder.build(list, true));
        }
        if (Logger.isDebug()) {
            Logger.debug(CoreStrings.decode(""), label + CoreStrings.decode("") + adInfo.getAdId());
        }
        if (CoreStrings.decode("").equals(label)) {
            AdEventRecorder.recordClick(adInfo);
        }
    }

    /**
     * Sends a fresh payload holding only the log extra and interaction type. adInfo is
     * dereferenced without a null check.
     */
    @JProtect
    @Keep
    private static void reportBasic(Context context, AdInfo adInfo, String tag, String label) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(MultiProStrings.decode(""), adInfo.getLogExtra());
            json.putOpt(MultiProStrings.decode(""), adInfo.getInteractionType());
        } catch (JSONException ignored) {
        }
        new AdEvent.Builder().tag(tag).label(label).value(adInfo.getAdId()).extInfo(adInfo.getExtInfo()).extra(json).send((ReportCallback) null);
        if (Logger.isDebug()) {
            Logger.debug(MultiProStrings.decode(""), MultiProStrings.decode("") + tag + MultiProStrings.decode("") + label + MultiProStrings.decode("") + adInfo.getAdId());
        }
    }

    /**
     * Duration and type go at the top level, and the map entries go into params. Touch data is
     * appended only for two fixed labels when a touch point is given. params is serialized after
     * that append, so the touch data is included.
     */
    public static void reportWithParams(Context context, AdInfo adInfo, String tag, String label, long duration, int type, Map<String, Object> map, TouchPoint touchPoint) {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            json.put(ReportText.decode(""), duration);
            json.put(ReportText.decode(""), type);
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            if (ReportText.decode("").equals(label) || ReportText.decode("").equals(label)) {
                if (touchPoint != null) {
                    touchPoint.appendTo(params);
                }
            }
            json.put(ReportText.decode(""), params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendReport(context, adInfo, tag, label, json);
    }

    /**
     * The only path here that passes a caller-supplied callback to the send. The log extra is set
     * through the builder's logExtra rather than added to the JSON, and json is passed as given,
     * even when null.
     */
    public static void reportWithListener(AdInfo adInfo, String tag, String label, JSONObject json, TouchPoint touchPoint, ReportCallback callback) {
        if (adInfo == null) {
            return;
        }
        new AdEvent.Builder().value(adInfo.getAdId()).logExtra(adInfo.getLogExtra()).extInfo(adInfo.getExtInfo()).tag(tag).label(label).extra(json).send(callback);
    }

    /**
     * The category and the numeric value and extValue are sent as strings. If json holds a string
     * under the extra key, it is parsed and extended; optString with a null fallback leaves a
     * fresh empty object when the key is absent. adInfo must be non-null, because getExtInfo is
     * called on it at the end.
     */
    @JProtect
    @Keep
    public static void reportCategoryEvent(AdInfo adInfo, String category, String tag, String label, long value, long extValue, JSONObject json) {
        if (json != null) {
            JSONObject extra = new JSONObject();
            try {
                String extraText = json.optString(ReportStrings.Decoder.decode(""), null);
                // A malformed extra string throws a JSONException that skips every remaining step.
                // json is still sent with whatever it held before.
                if (extraText != null) {
                    extra = new JSONObject(extraText);
                }
                // Device info is added for every label except one fixed value.
                if (!ReportStrings.Decoder.decode("").equals(label)) {
                    extra.put(AdStrings.decode(""), DeviceUtils.getDeviceInfo(SdkContext.getContext()).toString());
                }
                json.put(ReportStrings.Decoder.decode(""), extra.toString());
                json.put(ReportStrings.Decoder.decode(""), tag);
                if (AdStrings.decode("").equals(label)) {
                    AdEventRecorder.recordClick(adInfo);
                    // For the click label, the create time is read from the payload's own string
                    // field rather than from the ad. The same truncate-and-clamp steps used
                    // elsewhere then apply.
                    String createTimeText = json.optString(AdStrings.decode(""));
                    double currentTime = (double) (System.currentTimeMillis() / 1000);
                    double createTime = AdTimeUtils.parseCreateTime(createTimeText);
                    float floatValue = Double.valueOf(currentTime - createTime).floatValue();
                    if (!(floatValue > 0.0f)) {
                        floatValue = 0.0f;
                    }
                    json.putOpt(AdStrings.decode(""), Float.valueOf(floatValue));
                    if (!TextUtils.isEmpty(TrackingConfig.getTrackingId(SdkContext.getContext())) && adInfo != null) {
                        List<String> list = adInfo.getClickUrls();
                        SdkContext.getTracker().track(TrackUrlBuilder.build(list, true));
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        new AdEvent.Builder().category(category).tag(tag).label(label).value(String.valueOf(value)).extValue(String.valueOf(extValue)).extInfo(adInfo.getExtInfo()).extra(json).send((ReportCallback) null);
        if (Logger.isDebug()) {
            Logger.debug(ReportStrings.Decoder.decode(""), ReportStrings.Decoder.decode(""));
        }
    }

    /**
     * Records the show first, then builds the payload. A JSONException skips the remaining steps,
     * including ShowTracker.onShow, but the event is still sent with whatever json holds.
     */
    @JProtect
    @Keep
    public static void reportAdShow(Context context, AdInfo adInfo, String tag, Map<String, Object> map, Double price) {
        JSONObject json = null;
        try {
            AdEventRecorder.recordShow(adInfo);
            json = new JSONObject();
            JSONObject extra = new JSONObject();
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    extra.put(entry.getKey(), entry.getValue());
                }
            }
            // Slot type and render type are put after the map entries, so they override map
            // entries with the same keys.
            extra.put(AdStrings.decode(""), adInfo.getSlotType());
            extra.put(AdStrings.decode(""), adInfo.getRenderType());
            json.put(AdStrings.decode(""), extra.toString());
            json.putOpt(AdStrings.decode(""), adInfo.getLogExtra());
            double currentTime = (double) (System.currentTimeMillis() / 1000);
            double createTime = AdTimeUtils.getCreateTime(adInfo);
            float floatValue = Double.valueOf(currentTime - createTime).floatValue();
            if (!(floatValue > 0.0f)) {
                floatValue = 0.0f;
            }
            json.putOpt(AdStrings.decode(""), Float.valueOf(floatValue));
            json.putOpt(AdStrings.decode(""), adInfo.getInteractionType());
            String priceText = adInfo.getPrice();
            // The price string is parsed as a float and scaled. "0.0123" becomes 1230 after
            // Math.round, and an unparsable string writes 0 instead.
            if (!TextUtils.isEmpty(priceText) && !TextUtils.isEmpty(priceText)) {
                try {
                    // Prices are reported scaled by 100000.
                    json.put(AdStrings.decode(""), Math.round(Float.parseFloat(priceText) * 100000.0f));
                } catch (Throwable e) {
                    json.put(AdStrings.decode(""), 0);
                    e.printStackTrace();
                }
            }
            // Only when the media extra's mode parses to 2 is a price value written. A
            // caller-supplied price is preferred over the stored one; for example, 1.5 becomes
            // 150000. Any failure in this block is ignored.
            if (adInfo.getMediaExtra() != null) {
                try {
                    Object mode = adInfo.getMediaExtra().get(AdStrings.decode(""));
                    if (mode != null && Integer.parseInt(mode.toString()) == 2) {
                        if (price != null) {
                            json.put(AdStrings.decode(""), Math.round(price * 100000.0d));
                        } else {
                            Object storedPrice = adInfo.getMediaExtra().get(AdStrings.decode(""));
                            if (storedPrice != null) {
                                json.put(AdStrings.decode(""), Math.round(Double.parseDouble(storedPrice.toString()) * 100000.0d));
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            ShowTracker.onShow(adInfo, tag);
        } catch (JSONException ignored) {
        }
        // The label is fixed here, not supplied by the caller. Show URLs are tracked only when a
        // tracking id is configured.
        new AdEvent.Builder().tag(tag).label(AdStrings.decode("")).value(adInfo.getAdId()).extInfo(adInfo.getExtInfo()).extra(json).send((ReportCallback) null);
        if (!TextUtils.isEmpty(TrackingConfig.getTrackingId(SdkContext.getContext()))) {
            List<String> list = adInfo.getShowUrls();
            SdkContext.getTracker().track(TrackUrlBuilder.build(list, true));
        }
        if (Logger.isDebug()) {
            Logger.debug(AdStrings.decode(""), AdStrings.decode("") + adInfo.getAdId());
        }
        // Runs after the send whether or not the payload was fully built.
        ShowStats.onAdShown();
    }

    /**
     * A null slot is reported with an empty code id. A slot carrying a non-empty bid adm is not
     * reported at all.
     */
    public static void reportSlot(AdSlot adSlot) {
        String codeId;
        if (adSlot == null) {
            codeId = "";
        } else if (!TextUtils.isEmpty(adSlot.getBidAdm())) {
            return;
        } else {
            codeId = adSlot.getCodeId();
        }
        reportAsync(codeId);
    }

    /**
     * The work is posted to the main handler, so it runs later, on that thread. The code id goes
     * into the extra, and the stored ad is parsed from LastAdStore's JSON and sent with the stored
     * tag through reportWithListener. Any failure, including a bad stored JSON, is swallowed.
     */
    public static void reportAsync(final String codeId) {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    JSONObject extra = new JSONObject();
                    extra.put(UtilStrings.decode(""), codeId);
                    json.put(UtilStrings.decode(""), extra.toString());
                    // A negative elapsed time, meaning a stored time later than now, also leads to
                    // clearing. For example, 300000 ms is reported and 700000 ms clears the store.
                    long elapsed = System.currentTimeMillis() - LastAdStore.getTime();
                    // Only a stored ad from the last ten minutes is reported; older data is cleared.
                    if (elapsed <= 600000L && elapsed >= 0L) {
                        json.put(UtilStrings.decode(""), elapsed);
                        EventReporter.reportWithListener(AdParser.parse(new JSONObject(LastAdStore.getAdJson())),
                                LastAdStore.getTag(), UtilStrings.decode(""), json, null, null);
                    } else {
                        LastAdStore.clear();
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Hands the ad and the chosen filter words to DislikeManager. adInfo must be non-null for the
     * debug log line.
     */
    public static void reportDislike(@NonNull AdInfo adInfo, List<FilterWord> list) {
        DislikeManager.getInstance().report(adInfo, list);
        if (Logger.isDebug()) {
            Logger.debug(AdStrings.decode(""), AdStrings.decode("") + adInfo.getAdId());
        }
    }

    /**
     * Forwards the key and value to DurationRecorder; no ad event is built.
     */
    public static void reportLong(Context context, String key, long value) {
        DurationRecorder.record(context, key, value);
    }

    public static void reportEmpty(AdInfo adInfo) {
    }

    /**
     * Sends a single time value through sendReport, using the context from SdkContext.
     */
    public static void reportTime(AdInfo adInfo, String tag, long time) {
        JSONObject json = new JSONObject();
        try {
            json.put(TextDecoder.decode(""), time);
        } catch (Exception ignored) {
        }
        sendReport(SdkContext.getContext(), adInfo, tag, TextDecoder.decode(""), json);
    }

    /**
     * -1 works as an "omit" value: any other time, including 0, is written. The tag is fixed, and
     * the send goes through reportWithListener without a callback, so a null ad sends nothing.
     */
    public static void reportTimestamp(AdInfo adInfo, String label, long time, Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            if (time != -1L) {
                json.put(CipherText.decode(""), time);
            }
            JSONObject params = new JSONObject();
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(CipherText.decode(""), params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportWithListener(adInfo, CipherText.decode(""), label, json, null, null);
    }

    /**
     * Passes -1 so the payload carries only the serialized map.
     */
    public static void reportWithoutTime(AdInfo adInfo, String label, Map<String, Object> map) {
        reportTimestamp(adInfo, label, -1L, map);
    }

    /**
     * A null or empty map falls back to reportBasic with a fixed label. Otherwise one key is
     * removed from the caller's map, which changes it. That removed value is used only if it is a
     * Long; an Integer 5, for example, sends 0. Device info is put first, so a map entry with the
     * same key replaces it.
     */
    @JProtect
    @Keep
    public static void reportWithMap(final AdInfo adInfo, final String tag, Map<String, Object> map) {
        final Context context = SdkContext.getContext();
        final JSONObject json = new JSONObject();
        if (map == null || map.size() <= 0) {
            reportBasic(context, adInfo, tag, AdStrings.decode(""));
            return;
        }
        try {
            JSONObject extra = new JSONObject();
            extra.put(AdStrings.decode(""), DeviceUtils.getDeviceInfo(context).toString());
            // remove fails on an unmodifiable map. The catch then swallows the error, and the
            // payload is sent without the map data.
            Object removed = map.remove(AdStrings.decode(""));
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                extra.put(entry.getKey(), entry.getValue());
            }
            if (removed instanceof Long) {
                json.put(AdStrings.decode(""), removed);
            } else {
                json.put(AdStrings.decode(""), 0);
            }
            json.put(AdStrings.decode(""), extra.toString());
        } catch (Exception ignored) {
        }
        sendReport(context, adInfo, tag, AdStrings.decode(""), json);
    }

    /**
     * Puts the current time in milliseconds into a nested object, stores it as a string, and sends
     * it through sendReport.
     */
    public static void reportSimple(AdInfo adInfo, String tag) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            extra.put(TextDecoder.decode(""), System.currentTimeMillis());
            json.put(TextDecoder.decode(""), extra.toString());
        } catch (Exception ignored) {
        }
        sendReport(SdkContext.getContext(), adInfo, tag, TextDecoder.decode(""), json);
    }
}

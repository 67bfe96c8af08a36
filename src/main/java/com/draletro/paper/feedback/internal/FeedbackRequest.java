/*
 * Collects one feedback submission: device and locale data fixed at construction, plus the type,
 * description, contact, extra fields and attachments set later, and turns them into an OkHttp
 * multipart form. The setters return this so calls can be chained. buildRequestBody requires
 * feedbackType to be set first, and it adds description, contact and files only when attachments
 * were enabled for the type or the caller passes finish.
 */
package com.draletro.paper.feedback.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedbackRequest {
    private final String appId;
    private final String appVersion;
    private final String packageId;
    private final String deviceModel;
    private final String country;
    private final String language;
    private final String type;

    /**
     * Null until setFeedbackType runs; buildRequestBody throws NullPointerException while it is
     * still null.
     */
    private String feedbackType;
    private String description;
    private Map<String, Object> extraFields;
    /**
     * getAttachments returns this list itself, so callers add to it directly; each entry becomes a
     * "files" part.
     */
    private final List<Attachment> attachments = new ArrayList<>();
    private String contact;
    private boolean includeFiles;

    /**
     * packageId comes from the context, not from the arguments. The locale is the first entry of
     * the LocaleList on API 24 and later, falling back to configuration.locale, so en_US gives
     * country "US" and language "en".
     */
    FeedbackRequest(@NonNull Context context, @NonNull String appId, @NonNull String appVersion, @Nullable String type) {
        this.appId = Objects.requireNonNull(appId);
        this.appVersion = Objects.requireNonNull(appVersion);
        this.deviceModel = Build.MODEL;
        this.type = type;

        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = configuration.getLocales();
            if (!localeList.isEmpty()) locale = localeList.get(0);
        }
        if (locale == null) locale = configuration.locale;
        country = locale.getCountry();
        language = locale.getLanguage();

        packageId = context.getPackageName();
    }

    @NonNull
    FeedbackRequest setContact(@Nullable String contact) {
        this.contact = contact;
        return this;
    }

    @NonNull
    RequestBody buildRequestBody(boolean finish, String identifier) {
        String detail = null;
        try {
            JSONObject json = new JSONObject();
            json.put("language", language);
            json.put("package_id", packageId);
            json.put("identifier", identifier);
            json.put("system_version", "Android " + Build.VERSION.RELEASE);

            // The "type" key is left out entirely when the constructor received null.
            if (getType() != null)
                json.put("type", getType());

            // Extra fields are put after the base keys, so a key such as "language" in extraFields
            // replaces the base value, because JSONObject.put overwrites.
            if (extraFields != null && !extraFields.isEmpty()) {
                for (Map.Entry<String, Object> entry : extraFields.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            detail = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This fallback is used only if JSON building failed, and it carries just the four base
        // keys, without type or extra fields.
        if (detail == null) {
            detail = "{\"language\": \"" + language + "\", \"package_id\": \"" + packageId + "\", \"identifier\": \"" + identifier + "\", \"system_version\": \"Android " + Build.VERSION.RELEASE + "\"}";
        }
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("app_id", appId)
                .addFormDataPart("app_version", appVersion)
                .addFormDataPart("feedback_type_id", Objects.requireNonNull(feedbackType))
                .addFormDataPart("device", deviceModel)
                .addFormDataPart("country", country)
                .addFormDataPart("details", detail);

        // A call with finish true always sends the optional fields, even when attachments were not
        // enabled for the type; a call with both false sends only the metadata and type.
        if (includeFiles || finish) {
            addFormField(builder, "feedback_desc", description);
            addFormField(builder, "contact", contact);

            for (Attachment attachment : attachments) {
                builder.addFormDataPart("files", attachment.name, RequestBody.create(MediaType.parse("image/*"), attachment.file));
            }
        }

        return builder.build();
    }

    private static void addFormField(MultipartBody.Builder builder, String key, String value) {
        // Null values are skipped rather than sent as empty fields.
        if (value == null) return;
        builder.addFormDataPart(key, value);
    }

    public boolean isIncludeFiles() {
        return includeFiles;
    }

    @NonNull
    FeedbackRequest setDescription(@Nullable String description) {
        this.description = description;
        return this;
    }

    @NonNull
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getFeedbackType() {
        return feedbackType;
    }

    @NonNull
    public List<Attachment> getAttachments() {
        return attachments;
    }

    @NonNull
    FeedbackRequest setExtraFields(@Nullable Map<String, Object> extraFields) {
        this.extraFields = extraFields;
        return this;
    }

    @NonNull
    FeedbackRequest setFeedbackType(@NonNull String feedbackType, boolean enableAttach) {
        this.feedbackType = feedbackType;
        this.includeFiles = enableAttach;
        return this;
    }

    static final class Attachment {
        @NonNull
        final String name;
        @NonNull
        final File file;

        public Attachment(@NonNull String name, @NonNull File file) {
            this.name = Objects.requireNonNull(name);
            this.file = Objects.requireNonNull(file);
        }
    }
}

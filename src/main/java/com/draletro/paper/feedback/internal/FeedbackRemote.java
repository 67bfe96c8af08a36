/*
 * Talks to the feedback backend. submitFeedback trades the app id for an access token, then posts
 * the feedback request body with that token as a bearer header, and returns true only when the
 * reply is 200 with "success" set. fetchCategories downloads a JSON array and parses it into a
 * three-level tree of categories, subcategories and leaves, each with a key-to-text locale map.
 * Only IOException escapes; bad JSON is logged and becomes false or a partial list.
 */
package com.draletro.paper.feedback.internal;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FeedbackRemote {

    static boolean submitFeedback(@NonNull HttpClient http, @NonNull FeedbackRequest feedback, final boolean mobileTraffic, @NonNull String deviceId) throws IOException {
        HttpClient.HttpResponse res = http.post("https://api.vendor.example/jwt/token", "{\"grant_type\": \"client_credentials\",\"app_secret\": \"" + feedback.getAppId() + "\",\"scope\": \"feedback\"}");
        // A token reply with no body ends the submit before any feedback is sent.
        if (res.body == null)
            return false;
        final String token;
        try {
            JSONObject body = new JSONObject(res.body);
            JSONObject data = body.getJSONObject("data");
            // The token must sit at data.access_token; any missing key throws JSONException and
            // returns false.
            token = data.getString("access_token");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The flag and device id go into the request body, which is built only once a token is in
        // hand.
        RequestBody requestBody = feedback.buildRequestBody(mobileTraffic, deviceId);
        res = http.post("", requestBody, new ArrayMap<String, String>() {{
            put("Authorization", "Bearer " + token);
        }});
        // Any status other than 200, even another 2xx code, counts as failure.
        if (res.code != HttpURLConnection.HTTP_OK)
            return false;

        String resBody = res.body;
        if (resBody == null) {
            return false;
        }
        try {
            JSONObject body = new JSONObject(resBody);
            // A 200 reply without a boolean "success" key still returns false through the catch.
            return body.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each entry needs "id" and a "locales" object; "input" is optional and defaults to false.
     * Entries are added as they are parsed, so an exception midway leaves the earlier ones in the
     * list.
     */
    private static void parseCategories(@NonNull List<FeedbackCategory> categories, @NonNull JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); ++i) {
            JSONObject jsonObject = array.getJSONObject(i);
            String id = jsonObject.getString("id");
            boolean inputRequired = jsonObject.optBoolean("input");

            FeedbackCategory category = new FeedbackCategory(id, inputRequired);
            putLocales(category.getLocales(), jsonObject.getJSONObject("locales"));
            categories.add(category);

            if (jsonObject.has("children")) {
                parseSubcategories(category, jsonObject.getJSONArray("children"));
            }
        }
    }

    private static void parseSubcategories(@NonNull FeedbackCategory category, @NonNull JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); ++i) {
            JSONObject jsonObject = array.getJSONObject(i);
            String id = jsonObject.getString("id");
            boolean inputRequired = jsonObject.optBoolean("input");

            // At this level and for leaves, an id of "others" always needs user input whatever
            // "input" says; top-level categories get no such rule.
            inputRequired = "others".equals(id) || inputRequired;
            FeedbackCategory.FeedbackSubcategory subcategory = new FeedbackCategory.FeedbackSubcategory(id, inputRequired);
            putLocales(subcategory.getLocales(), jsonObject.getJSONObject("locales"));
            category.getSubcategories().add(subcategory);

            if (jsonObject.has("children")) {
                parseLeaves(subcategory, jsonObject.getJSONArray("children"));
            }
        }
    }

    private static void parseLeaves(@NonNull FeedbackCategory.FeedbackSubcategory subcategory, @NonNull JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); ++i) {
            JSONObject jsonObject = array.getJSONObject(i);
            String id = jsonObject.getString("id");
            boolean inputRequired = jsonObject.optBoolean("input");

            inputRequired = "others".equals(id) || inputRequired;
            FeedbackCategory.FeedbackLeaf leaf = new FeedbackCategory.FeedbackLeaf(id, inputRequired);
            putLocales(leaf.getLocales(), jsonObject.getJSONObject("locales"));
            subcategory.getLeaves().add(leaf);
        }
    }

    @NonNull
    static List<FeedbackCategory> fetchCategories(@NonNull HttpClient http, @NonNull String appId) throws IOException {
        return fetchCategoriesFromUrl(http, appId, "feedback.json");
    }

    /**
     * A non-200 reply or null body gives an empty list; malformed JSON is logged and whatever was
     * parsed before the error is returned, so callers can't tell a partial list from a full one.
     */
    private static List<FeedbackCategory> fetchCategoriesFromUrl(@NonNull HttpClient http, @NonNull String appId, @NonNull String path) throws IOException {
        HttpClient.HttpResponse res = http.get("https://cdn.vendor.example/apps/" + appId + "/" + path);
        ArrayList<FeedbackCategory> categories = new ArrayList<>();
        if (res.code != HttpURLConnection.HTTP_OK)
            return categories;
        String body = res.body;
        if (body == null)
            return categories;
        try {
            parseCategories(categories, new JSONArray(body));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Copies every key of the object with its string value into the given map, replacing any value
     * already under that key.
     */
    private static void putLocales(Map<String, String> locales, JSONObject data) throws JSONException {
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            locales.put(key, data.getString(key));
        }
    }

}

/*
 * Lists every rule from the app's JSON asset with a pass or fail status, checked against the
 * collected analytics events. onCreate attaches RuleAdapter over ruleList to the RecyclerView.
 * loadRules then reads the asset named by the EAS_APP_ID meta-data, fills ruleList and sets each
 * rule's passed flag, and the adapter is told the whole range was inserted. Rules live in this
 * activity's own list, not in EventConfigLoader's static one. Parameters are not filtered by their
 * f_zh text, and a rule with no matching collected event stays failed.
 */
package com.draletro.paper.lib.ui.event;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventManager;

import com.draletro.paper.lib.event.info.CollectEventInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IEyewindEventCheckedActivity extends AppCompatActivity {

    /**
     * Filled only by loadRules; RuleAdapter reads it by position.
     */
    private final List<EventRule> ruleList = new ArrayList<>();

    private final RuleAdapter adapter = new RuleAdapter();

    private class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.RuleViewHolder> {

        /**
         * passed defaults to false, so a rule whose event was never collected shows the fail
         * state.
         */
        @Override
        public void onBindViewHolder(@NonNull RuleViewHolder holder, int position) {
            EventRule item = ruleList.get(position);
            holder.titleView.setText(item.eventName);

            if (item.passed) {
                holder.stateView.setText("通过");
                holder.stateView.setTextColor(getResources().getColor(R.color.eyewind_console_bg_ind_success));
            } else {
                holder.stateView.setText("不通过");
                holder.stateView.setTextColor(getResources().getColor(R.color.eyewind_console_bg_ind_fail));
            }

        }

        @NonNull
        @Override
        public RuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eyewind_event_checked_item_layout, parent, false);

            return new RuleViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ruleList.size();
        }

        private class RuleViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;

            public TextView stateView;

            public RuleViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.tvTitle);
                stateView = itemView.findViewById(R.id.tvState);
            }

        }

    }

    /**
     * Returns the EAS_APP_ID meta-data value, or null when it is absent or the package lookup
     * throws.
     */
    @Nullable
    private String getAppId() {
        PackageManager pm = this.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                Bundle b = info.metaData;
                if (b != null && b.containsKey("EAS_APP_ID")) {
                    return b.getString("EAS_APP_ID");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the rules and then evaluates them. An early return after the clear (empty content, or
     * no custom_event or custom_prop) skips evaluation and leaves the list empty.
     */
    private void loadRules() {
        String appId = getAppId();

        if (appId == null || appId.isEmpty()) return;

        ruleList.clear();

        try {
            InputStream stream = getAssets().open(appId + ".json");

            String jsonStr = readString(stream);
            if (jsonStr == null || jsonStr.isEmpty()) return;
            JSONObject json = new JSONObject(jsonStr);

            // Missing required keys throw JSONException. The catch then leaves the list empty,
            // because no rule has been added by this point.
            String version = json.getString("version");
            long time = json.getLong("create_time");
            String app_id = json.getString("app_id");

            JSONObject data = json.getJSONObject("data");

            JSONObject user_custom_prop = data.optJSONObject("user_custom_prop");

            JSONArray custom_events = data.optJSONArray("custom_event");
            if (custom_events == null) return;

            JSONObject custom_props = data.optJSONObject("custom_prop");
            if (custom_props == null) return;

            for (int i = 0; i < custom_events.length(); i++) {

                String eventName = custom_events.optString(i);

                EventRule rule = new EventRule();
                rule.eventName = eventName;

                // An event without a custom_prop array gets no required parameters, so it passes
                // as soon as a collected event with that name exists.
                if (custom_props.has(eventName)) {
                    JSONArray paramList = custom_props.optJSONArray(eventName);
                    if (paramList != null) {

                        for (int j = 0; j < paramList.length(); j++) {

                            JSONObject param = paramList.optJSONObject(j);
                            if (param == null) continue;

                            String f_en = param.optString("f_en");
                            if (f_en.isEmpty()) continue;

                            rule.requiredParams.add(f_en);

                        }

                    }

                }

                ruleList.add(rule);

            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse error, over whatever rules were added before it. Checks a copy
        // of the collected info. If several collected entries share the name, the last one
        // decides.
        CollectEventInfo collected = EventManager.getCollectInfo().copy();
        for (EventRule rule : ruleList) {

            for (CollectEventInfo.EventInfo eventInfo : collected.eventInfoList) {

                if (rule.eventName.equals(eventInfo.name)) {
                    // A name match sets passed first, and any missing required parameter clears it
                    // again. Example: rule [level] passes with collected [level, score] and fails
                    // with [score].
                    rule.passed = true;

                    for (String param : rule.requiredParams) {

                        boolean exists = false;
                        for (CollectEventInfo.ParameterInfo info : eventInfo.parameterInfoList) {
                            if (param.equals(info.name)) {
                                exists = true;
                                break;
                            }
                        }

                        if (!exists) {
                            rule.passed = false;
                            break;
                        }

                    }

                }

            }

        }

    }

    private void onCloseClick(View v) {
        finish();
    }

    /********************************** IOUtils **********************************/
    @Nullable
    public static byte[] readBytes(@NonNull InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Reads in 4 KB chunks until read returns -1, and returns null instead of partial data
            // on a read error.
            byte[] buffer = new byte[1024 * 4];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    public static String readString(@NonNull InputStream in) {
        byte[] bytes = readBytes(in);
        // Null from readBytes stays null, which loadRules treats like empty content.
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
    }
    /********************************** IOUtils **********************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyewind_event_checked_activity_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.ivBlack).setOnClickListener(this::onCloseClick);

        // The rules load after the adapter is attached. The range notice that follows then makes
        // every row appear; with zero rules, nothing is shown.
        loadRules();

        adapter.notifyItemRangeInserted(0, ruleList.size());
    }

}

/*
 * Lists the config items recorded by ConfigManager's logger as tappable rows. Each row shows the
 * raw key, and tapping it expands a section with a readable label and the item's value. Only one
 * row is expanded at a time. The expanded index lives in a static field of the adapter, so every
 * adapter instance shares it.
 */
package com.draletro.paper.lib.ui.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.paper.lib.config.ConfigManager;

import java.util.List;

import configlog.ConfigGroup;

public class IEyewindConfigActivity extends AppCompatActivity {

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eyewind_config_activity_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list comes straight from the logger and is shown as it is; nothing here refreshes it
        // later.
        List<ConfigGroup.ConfigItem> configItems = ConfigManager.getLogger().getConfigItems();
        recyclerView.setAdapter(new ConfigAdapter(configItems));

        findViewById(R.id.ivBlack).setOnClickListener((view) -> onBackClick(view));
    }

    private static class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.ConfigViewHolder> {


        /**
         * Index of the expanded row, or -1 when none is open. Because it is static, it is kept
         * while the class stays loaded, so a reopened screen expands the same index again.
         */
        private static int selectedPosition = -1;

        private final List<ConfigGroup.ConfigItem> items;

        public ConfigAdapter(List<ConfigGroup.ConfigItem> items) {
            this.items = items;
        }

        /**
         * Known keys map to fixed labels, and any other key falls back to its value from
         * ConfigManager.getValues(), which then serves as the label.
         */
        private String getDisplayName(String key) {
            switch (key) {
                case "EyewindEventConfig": {
                    return "通用埋点开关配置";
                }
                case "ABTest": {
                    return "AB测试配置";
                }
                case "holidayConfig": {
                    return "通用节日开关配置";
                }
                case "EyewindAdConfigA": {
                    return "通用广告策略控制(A方案)";
                }
                case "adControllerConfigA": {
                    return "新通用广告策略控制(A方案)";
                }
                case "native_ads": {
                    return "原生列表广告配置";
                }
                case "native_switch": {
                    return "原生列表广告开关";
                }
                case "no_ad_version_name": {
                    return "原生列表广告-无广告版本";
                }
                case "upload_stats": {
                    return "原生列表广告-上报数据开关";
                }
                case "nativeAdCard": {
                    return "原生卡片广告配置";
                }
            }
            return ConfigManager.getValues().get(key);
        }

        @Override
        public void onBindViewHolder(@NonNull ConfigViewHolder holder, int position) {
            ConfigGroup.ConfigItem item = items.get(position);
            holder.keyView.setText(item.key);
            // valueView1 shows the label from getDisplayName, and valueView2 shows the item's own
            // value.
            holder.valueView1.setText(getDisplayName(item.key));
            holder.valueView2.setText(item.value);
            // Only the row whose index equals selectedPosition shows its value section; every
            // other row hides it with GONE, so collapsed rows take no space.
            if (position == selectedPosition) {
                holder.valueContainer.setVisibility(View.VISIBLE);
            } else {
                holder.valueContainer.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public ConfigViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eyewind_config_activity_item_layout, parent, false);
            return new ConfigViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ConfigViewHolder extends RecyclerView.ViewHolder {

            public final TextView keyView;

            public final TextView valueView1;
            public final TextView valueView2;
            public final LinearLayoutCompat valueContainer;

            public ConfigViewHolder(View itemView) {
                super(itemView);
                keyView = itemView.findViewById(R.id.tvKey);
                valueView1 = itemView.findViewById(R.id.tvValue1);
                valueView2 = itemView.findViewById(R.id.tvValue2);
                valueContainer = itemView.findViewById(R.id.llValue);
                itemView.setOnClickListener((view) -> onItemClick(view));
            }

            private void onItemClick(View view) {
                int position = getAdapterPosition();
                // Tapping the expanded row collapses it, while tapping another row first redraws
                // the old one so it collapses, then expands the new one. Example: with row 2
                // expanded, tapping row 5 rebinds rows 2 and 5 and leaves only 5 open; tapping 5
                // again sets the index to -1.
                if (position == selectedPosition) {
                    selectedPosition = -1;
                    notifyItemChanged(position);
                } else {
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                }
            }
        }
    }
}

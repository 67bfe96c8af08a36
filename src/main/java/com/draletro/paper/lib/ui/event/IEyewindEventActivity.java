/*
 * Shows every collected analytics event in a two-level expandable list and marks each one against
 * the rules loaded by EventConfigLoader. The result of copy() is taken when the activity is
 * constructed. onCreate then loads the rules, builds the name-to-rule map and binds
 * EventListAdapter. Each event row shows the event's name, count and status. Its single child row
 * hosts a nested ExpandableListView whose ParameterListAdapter lists that event's parameters, each
 * of which expands into its values with counts. Both adapters read the same collectedInfo object
 * by index.
 */
package com.draletro.paper.lib.ui.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.analytics.EventManager;

import com.draletro.paper.lib.event.info.CollectEventInfo;

import java.util.HashMap;
import java.util.Map;

public class IEyewindEventActivity extends AppCompatActivity {

    private final EventListAdapter adapter = new EventListAdapter();

    private ExpandableListView eventList;

    private Map<String, EventRule> ruleMap = new HashMap<>();

    /**
     * Initialized before onCreate runs. Every index used by both adapters points into this
     * object's eventInfoList.
     */
    private final CollectEventInfo collectedInfo = EventManager.getCollectInfo().copy();

    /**
     * Setting the adapter again and then notifying makes the list redraw from collectedInfo and
     * the current ruleMap.
     */
    private void refreshAdapter() {
        eventList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. Example: 60 dp at density 1.5
     * gives 90.0 + 0.5, which truncates to 90.
     */
    public int dpToPx(float dp) {
        float scale = this.getResources().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5f);
    }

    /**
     * Wraps the nested list inside one event's child row and binds it to a ParameterListAdapter
     * for that event's index.
     */
    private class NestedListHolder {

        private ParameterListAdapter adapter;

        private ExpandableListView listView;

        private NestedListHolder(View view, int index) {
            listView = view.findViewById(R.id.listView);
            adapter = new ParameterListAdapter(index);
            listView.setAdapter(adapter);
        }

    }

    /**
     * Groups are the collected events. Each group has at most one child, the row that hosts the
     * nested parameter list.
     */
    private class EventListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return collectedInfo.eventInfoList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // One child row holds the whole nested list; an event without parameters has none.
            return collectedInfo.eventInfoList.get(groupPosition).parameterInfoList.isEmpty() ? 0 : 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return collectedInfo.eventInfoList.get(groupPosition);
        }

        /**
         * With at most one child, childPosition is 0 here, so this returns the event's first
         * parameter.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return collectedInfo.eventInfoList.get(groupPosition).parameterInfoList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses convertView and its tagged EventViewHolder when one is given, and inflates a new
         * row otherwise. Every field, including the status, is set again so a recycled row carries
         * nothing over.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            EventViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eyewind_event_item_event_layout, parent, false);
                holder = new EventViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EventViewHolder) convertView.getTag();
            }
            CollectEventInfo.EventInfo item = collectedInfo.eventInfoList.get(groupPosition);
            holder.nameView.setText(item.name);
            holder.numView.setText(String.valueOf(item.getNum()));

            holder.stateView.setVisibility(View.VISIBLE);

            // An event with a rule starts in the success state. The first required parameter that
            // is missing from the collected parameter names switches the row to the fail state and
            // stops the check. Example: rule [level, mode] with collected [level] fails at mode.
            // Events with no rule get the empty-colored status.
            if (ruleMap.containsKey(item.name)) {
                holder.stateView.setText("通过");
                holder.stateView.setTextColor(getResources().getColor(R.color.eyewind_console_bg_ind_success));
                EventRule rule = ruleMap.get(item.name);

                // Only reached if the map holds null under this name; the row then keeps the
                // success state.
                if (rule == null) return convertView;

                for (String param : rule.requiredParams) {

                    boolean exists = false;
                    for (CollectEventInfo.ParameterInfo info : item.parameterInfoList) {
                        if (info.name.equals(param)) {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        holder.stateView.setText("不通过");
                        holder.stateView.setTextColor(getResources().getColor(R.color.eyewind_console_bg_ind_fail));
                        break;
                    }

                }

            } else {
                holder.stateView.setText("未知埋点");
                holder.stateView.setTextColor(getResources().getColor(R.color.eyewind_console_bg_ind_empty));
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A fresh view each time, since the nested adapter is bound to one event index
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eyewind_event_item_parameter_layout, parent, false);
            // A new holder and a new adapter are created for this event's index on every call.
            NestedListHolder holder = new NestedListHolder(itemView, groupPosition);
            itemView.setTag(holder);

            CollectEventInfo.ParameterInfo item = collectedInfo.eventInfoList.get(groupPosition).parameterInfoList.get(childPosition);

            // Fixes the nested list's height at (parameter count + 1) × 60 dp. Example: 3
            // parameters gives 240 dp, converted to pixels by dpToPx.
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, dpToPx((collectedInfo.eventInfoList.get(groupPosition).parameterInfoList.size() + 1) * 60));
            holder.listView.setLayoutParams(layoutParams);
            holder.adapter.notifyDataSetChanged();

            return itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Caches the three text views of an event row so rebinding skips findViewById.
         */
        private class EventViewHolder {

            public TextView nameView;

            public TextView numView;

            public TextView stateView;

            private EventViewHolder(View view) {
                nameView = view.findViewById(R.id.tvName);
                numView = view.findViewById(R.id.tvNum);
                stateView = view.findViewById(R.id.tvState);
            }

        }

    }

    /**
     * Lists the parameters of the event at eventIndex as groups, with each parameter's values as
     * its children. All lookups go through collectedInfo, so eventIndex must stay valid in its
     * eventInfoList.
     */
    private class ParameterListAdapter extends BaseExpandableListAdapter {

        private final int eventIndex;

        public ParameterListAdapter(int index) {
            eventIndex = index;
        }

        @Override
        public int getGroupCount() {
            return collectedInfo.eventInfoList.get(eventIndex).parameterInfoList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return collectedInfo.eventInfoList.get(eventIndex).parameterInfoList.get(groupPosition).valueInfoList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return collectedInfo.eventInfoList.get(eventIndex).parameterInfoList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return collectedInfo.eventInfoList.get(eventIndex).parameterInfoList.get(groupPosition).valueInfoList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses the event row layout for parameter rows but sets only the name and count; the
         * status view is not set here.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ParameterViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eyewind_event_item_event_layout, parent, false);
                holder = new ParameterViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ParameterViewHolder) convertView.getTag();
            }
            CollectEventInfo.ParameterInfo item = collectedInfo.eventInfoList.get(eventIndex).parameterInfoList.get(groupPosition);
            holder.nameView.setText(item.name);
            holder.numView.setText(String.valueOf(item.getNum()));
            return convertView;
        }

        /**
         * Value rows use their own layout and show each value's name and count.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ValueViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eyewind_event_item_value_layout, parent, false);
                holder = new ValueViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ValueViewHolder) convertView.getTag();
            }
            CollectEventInfo.ValueInfo item = collectedInfo.eventInfoList.get(eventIndex).parameterInfoList.get(groupPosition).valueInfoList.get(childPosition);
            holder.nameView.setText(item.name);
            holder.numView.setText(String.valueOf(item.getNum()));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        private class ParameterViewHolder {

            public TextView nameView;

            public TextView numView;

            private ParameterViewHolder(View view) {
                nameView = view.findViewById(R.id.tvName);
                numView = view.findViewById(R.id.tvNum);
            }

        }

        private class ValueViewHolder {

            public TextView nameView;

            public TextView numView;

            private ValueViewHolder(View view) {
                nameView = view.findViewById(R.id.tvName);
                numView = view.findViewById(R.id.tvNum);
            }

        }
    }

    /**
     * Order matters: rules must be loaded and ruleMap rebuilt before refreshAdapter, because
     * getGroupView reads ruleMap while binding rows.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyewind_event_activity_layout);


        eventList = findViewById(R.id.lisViewParent);

        // getRuleMap reads the static list that loadRules fills, so it has to come after this
        // call.
        EventConfigLoader.loadRules(IEyewindEventActivity.this);
        ruleMap = EventConfigLoader.getRuleMap();

        refreshAdapter();

        findViewById(R.id.ivBlack).setOnClickListener(this::onCloseClick);
    }

}

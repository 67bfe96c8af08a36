/*
 * Lists A/B test entries, and each row shows a plan label, a valid or invalid badge, the name, the
 * description and a nested list of parameters. Every row holder owns its own ABParameterAdapter,
 * refilled from the entry's parameterMap on each bind. A tap on a nested parameter becomes an edit
 * request carrying the outer row's position, the entry and the parameter, and goes to the edit
 * listener.
 */
package com.draletro.paper.lib.ui.config;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.paper.lib.config.ABTestForwarder;
import com.draletro.paper.lib.config.abtest.info.ABParameterInfo;
import com.draletro.paper.lib.config.abtest.info.ABValueInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class ABValueAdapter extends BaseInfoAdapter<ABValueAdapter.ABValueViewHolder, ABValueInfo> {

    public interface ItemEditListener {
        void onItemEdit(int position, ABValueInfo abInfo, ABParameterInfo parameterInfo);
    }

    /**
     * Receives parameter taps from every row; while it is null, those taps are ignored.
     */
    private ItemEditListener editListener;

    public ABValueAdapter(List<ABValueInfo> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(@NonNull ABValueViewHolder holder, int position) {
        ABValueInfo abInfo = items.get(position);
        // The plan label is looked up through ABTestForwarder using the entry's position field.
        holder.planView.setText(ABTestForwarder.getNameById(abInfo.position));
        if (abInfo.isValid()) {
            holder.validView.setText("有效");
            holder.validView.setSelected(true);
        } else {
            holder.validView.setText("无效");
            holder.validView.setSelected(false);
        }
        holder.nameView.setText(abInfo.name);
        holder.descView.setText(abInfo.desc);
        holder.bindParameters(abInfo);
    }

    @NonNull
    @Override
    public ABValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout attributes on the item's root from XML are not
        // applied.
        View view = View.inflate(parent.getContext(), R.layout.abtest_ab_history_item_layout, null);
        return new ABValueViewHolder(view);
    }

    class ABValueViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds this holder's copy of the bound entry's parameters, and the nested adapter reads
         * it by reference.
         */
        private final List<ABParameterInfo> parameters = new ArrayList<>();

        public TextView nameView;
        public TextView validView;
        public TextView planView;

        public TextView descView;

        public RecyclerView parameterList;

        public ABParameterAdapter parameterAdapter = new ABParameterAdapter(parameters);

        public ABValueViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            validView = itemView.findViewById(R.id.tvValid);
            planView = itemView.findViewById(R.id.tvPlan);
            parameterList = itemView.findViewById(R.id.recyclerView);
            descView = itemView.findViewById(R.id.tvDesc);
            parameterList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            parameterList.setAdapter(parameterAdapter);
            // The nested adapter's select callback is routed here so the tapped parameter can be
            // paired with its outer entry.
            parameterAdapter.setListener(this::onParameterClick);
        }

        private void onParameterClick(ABParameterInfo info) {
            if (editListener != null) {
                // The outer row's position is checked against the list because it can be -1 while
                // the row is detached or changing.
                int position = getAdapterPosition();
                if (position >= 0 && position < items.size()) {
                    ABValueInfo valueInfo = items.get(position);
                    editListener.onItemEdit(position, valueInfo, info);
                }
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        public void bindParameters(ABValueInfo abInfo) {
            // Rebuilt from scratch on each bind because a recycled holder still has the previous
            // entry's parameters. Rows follow the map's key iteration order, so an entry with keys
            // a and b yields two rows.
            parameters.clear();
            Set<String> keys = abInfo.parameterMap.keySet();
            for (String key : keys) {
                String value = abInfo.parameterMap.get(key);
                ABParameterInfo info = new ABParameterInfo();
                info.key = key;
                info.value = value;
                parameters.add(info);
            }
            // A full refresh is used because the old and new parameter lists have nothing in
            // common to diff.
            parameterAdapter.notifyDataSetChanged();
        }

    }

    public void setEditListener(ItemEditListener listener) {
        this.editListener = listener;
    }
}

/*
 * Shows one A/B test's parameters as key and value rows and reports a tapped row's parameter
 * through the listener inherited from BaseInfoAdapter. It renders the list passed to its
 * constructor, so the owner fills that list and calls notify.
 */
package com.draletro.paper.lib.ui.config;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.paper.lib.config.abtest.info.ABParameterInfo;

import java.util.List;

class ABParameterAdapter extends BaseInfoAdapter<ABParameterAdapter.ABParameterViewHolder, ABParameterInfo> {

    public ABParameterAdapter(List<ABParameterInfo> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(@NonNull ABParameterViewHolder holder, int position) {
        ABParameterInfo info = items.get(position);
        holder.keyView.setText(info.key);
        holder.valueView.setText(info.value);
    }

    @NonNull
    @Override
    public ABParameterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.abtest_ab_history_parameter_item_layout, parent, false);
        return new ABParameterViewHolder(view);
    }


    class ABParameterViewHolder extends RecyclerView.ViewHolder {

        public TextView keyView;

        public TextView valueView;

        /**
         * Taps are taken on this container, not on the whole item view.
         */
        public LinearLayout container;

        public ABParameterViewHolder(View itemView) {
            super(itemView);
            keyView = itemView.findViewById(R.id.tvKey);
            valueView = itemView.findViewById(R.id.tvValue);
            container = itemView.findViewById(R.id.llParameter);
            container.setOnClickListener((v) -> {
                onItemClick(v);
            });
        }

        private void onItemClick(View view) {
            if (listener != null) {
                // getAdapterPosition can be -1 while the list is changing, so the index is checked
                // against the current list before the item is read; with no listener set, the tap
                // is ignored.
                int position = getAdapterPosition();
                if (position >= 0 && position < items.size()) {
                    listener.onSelect(items.get(position));
                }
            }
        }
    }
}

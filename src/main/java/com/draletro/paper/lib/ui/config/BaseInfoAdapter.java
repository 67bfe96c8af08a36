/*
 * Base for the config screens' list adapters: it holds the shown list by reference, reports that
 * list's size as the item count, and stores one select listener for subclasses to call.
 */
package com.draletro.paper.lib.ui.config;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// VH为数据的ViewHolder，Info为展示的数据
abstract class BaseInfoAdapter<VH extends RecyclerView.ViewHolder, Info> extends RecyclerView.Adapter<VH> {

    protected final List<Info> items;

    protected ItemSelectListener<Info> listener;

    public BaseInfoAdapter(List<Info> items) {
        this.items = items;
    }

    public void setListener(ItemSelectListener<Info> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

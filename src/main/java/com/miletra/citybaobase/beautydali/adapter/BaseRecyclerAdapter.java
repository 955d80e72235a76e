/*
 * Keeps a list of items for RecyclerView adapters, so subclasses supply only view creation and
 * binding while the item count and item lookup come from that shared list.
 */
package com.miletra.citybaobase.beautydali.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * describe :列表数据的 RecyclerView Adapter 基类
 */

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The caller's own list, not a copy, so changes to it show after notifyDataSetChanged. It may
     * be null, which counts as empty.
     */
    private List<T> mList;

    public BaseRecyclerAdapter(List<T> list) {
        this.mList = list;
    }

    public List<T> getList() {
        return mList;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so RecyclerView draws nothing; getItem reads the list
        // directly, so callers pass only positions below this count.
        return mList == null ? 0 : mList.size();
    }
}

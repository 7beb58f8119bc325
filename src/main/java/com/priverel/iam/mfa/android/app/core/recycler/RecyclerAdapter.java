/*
 * Subclasses create the holders and bind the rows; this base only maps each position to its list
 * item.
 */
package com.priverel.iam.mfa.android.app.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

/**
 * A RecyclerView adapter over a list: one row per item, bound through onBindItem. The list is kept
 * as given, so changes made to it show after the adapter is notified.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<?> dataList;

    public RecyclerAdapter(Context context, List<?> dataList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is passed untyped, so onBindItem must cast it. A null list reports no rows, so
        // this is never reached for one.
        onBindItem(holder, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, Object data, int position);
}

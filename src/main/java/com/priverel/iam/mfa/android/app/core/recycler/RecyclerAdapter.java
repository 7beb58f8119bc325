package com.priverel.iam.mfa.android.app.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表，绑定时把每行的数据交给onBindItem。
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List dataList;

    public RecyclerAdapter(Context context, List dataList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItem(holder, dataList.get(position), position);
    }

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, Object data, int position);
}

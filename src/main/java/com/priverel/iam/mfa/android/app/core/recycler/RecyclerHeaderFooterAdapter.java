/*
 * Splits positions into three runs: headers, the wrapped adapter's rows, then footers. Header and
 * footer views get reserved view types, so the RecyclerView builds a holder around each stored
 * view.
 */
package com.priverel.iam.mfa.android.app.core.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before its rows and footer views after them. Positions
 * given to this adapter count the headers.
 */
public class RecyclerHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // view types of headers and footers: base plus their index
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * MIN_VALUE / 2 leaves about a billion header types below it. The wrapped adapter's own view
     * types must stay outside both reserved ranges.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter adapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public RecyclerHeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        // Duplicates are ignored for footers only: a repeated addFooterView with the same view
        // does nothing, while addHeaderView adds on every call.
        if (!footers.contains(view)) {
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with two headers, five rows and one footer: position 1 gives TYPE_HEADER + 1,
        // position 4 gives the type of inner row 2, and position 7 gives index 5 and so
        // TYPE_FOOTER + 0.
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        int index = position - headers.size();
        if (index < adapter.getItemCount()) {
            return adapter.getItemViewType(index);
        }
        return TYPE_FOOTER + index - adapter.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new RecyclerView.ViewHolder(headers.get(viewType - TYPE_HEADER)) {
            };
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return new RecyclerView.ViewHolder(footers.get(viewType - TYPE_FOOTER)) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = position - headers.size();
        // Headers and footers are stored views with nothing to bind, so only rows reach the
        // wrapped adapter, with the header count taken off their position.
        if (index >= 0 && index < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, index);
        }
    }
}

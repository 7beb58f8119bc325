// Stand-in for the LRecyclerView library (com.github.jdsjlzx, not served by Maven Central): a
// RecyclerView that calls its OnRefreshListener when pulled down from the top, and shows its empty
// view while the wrapped adapter has no rows. The progress styles and arrow are kept, not drawn.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private OnRefreshListener refreshListener;
    private View emptyView;
    private boolean refreshing;
    private boolean loadMoreEnabled;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private int arrowImageRes;
    private float downY;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setRefreshProgressStyle(int style) {
        this.refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        this.loadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        this.arrowImageRes = resId;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** Ends a refresh; pageSize is the number of rows it loaded. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        updateEmptyView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = e.getY() - downY;
                float threshold = 64 * getResources().getDisplayMetrics().density;
                if (pulled > threshold && !canScrollVertically(-1) && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void updateEmptyView() {
        Adapter adapter = getAdapter();
        if (emptyView == null || adapter == null) {
            return;
        }
        int rows = adapter instanceof LRecyclerViewAdapter
                ? ((LRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount() : adapter.getItemCount();
        emptyView.setVisibility(rows == 0 ? VISIBLE : GONE);
    }
}

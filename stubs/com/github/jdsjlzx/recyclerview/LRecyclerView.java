// Stand-in for com.github.jdsjlzx.recyclerview.LRecyclerView (the jdsjlzx recycler library, which
// no registry here serves): a RecyclerView that is pulled down at its top to refresh. The pulled
// row shows an arrow, which turns once the pull is far enough; on release there it shows a spinner
// and calls the OnRefreshListener until refreshComplete. An empty view shows while the wrapped
// adapter has no rows.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.progressindicator.indicators.SpinFadeIndicator;

public class LRecyclerView extends RecyclerView {
    private final LinearLayout refreshHeader;
    private final ImageView arrowView;
    private final ImageView progressView;
    private final SpinFadeIndicator indicator = new SpinFadeIndicator();
    /** Pull, in pixels, past which a release refreshes. */
    private final int refreshHeight;
    private LRecyclerViewAdapter wrapAdapter;
    private OnRefreshListener refreshListener;
    private View emptyView;
    private boolean refreshing;
    private float lastY = -1;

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

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density);
        int iconSize = (int) (30 * density);
        refreshHeader = new LinearLayout(context);
        refreshHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        refreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        arrowView = new ImageView(context);
        refreshHeader.addView(arrowView, new LinearLayout.LayoutParams(iconSize, iconSize));
        progressView = new ImageView(context);
        progressView.setImageDrawable(indicator);
        progressView.setVisibility(GONE);
        refreshHeader.addView(progressView, new LinearLayout.LayoutParams(iconSize, iconSize));
        int padding = (refreshHeight - iconSize) / 2;
        refreshHeader.setPadding(0, padding, 0, padding);
    }

    public void setAdapter(LRecyclerViewAdapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        wrapAdapter = adapter;
        adapter.setRefreshHeader(refreshHeader);
        adapter.registerAdapterDataObserver(emptyObserver);
        super.setAdapter(adapter);
        updateEmptyView();
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** The style picks a spinner; this stand-in draws the same spinner for every style. */
    public void setRefreshProgressStyle(int style) {
    }

    /** As setRefreshProgressStyle, for the load-more row, which this stand-in does not have. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Loading more needs a load-more listener, which no caller sets; the flag changes nothing here. */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /** Ends the refresh; pageSize is the count of rows the finished load brought. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        indicator.stop();
        progressView.setVisibility(GONE);
        arrowView.setVisibility(VISIBLE);
        setHeaderHeight(0);
    }

    private void updateEmptyView() {
        if (emptyView != null && wrapAdapter != null) {
            emptyView.setVisibility(wrapAdapter.getInnerAdapter().getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    /** The pull row is laid out at the top: the list shows its start. */
    private boolean isAtTop() {
        return refreshHeader.getParent() == this && refreshHeader.getTop() >= getPaddingTop();
    }

    private int getHeaderHeight() {
        return refreshHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = refreshHeader.getLayoutParams();
        params.height = Math.max(0, height);
        refreshHeader.setLayoutParams(params);
        arrowView.setRotation(params.height >= refreshHeight ? 180 : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshing || wrapAdapter == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A row that took the down leaves lastY unset until the first move reaches here.
                float dy = lastY < 0 ? 0 : e.getRawY() - lastY;
                lastY = e.getRawY();
                if (isAtTop() && (dy > 0 || getHeaderHeight() > 0)) {
                    // The pull shows half the finger's travel.
                    setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
                    if (getHeaderHeight() > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (getHeaderHeight() >= refreshHeight) {
                    startRefresh();
                } else if (getHeaderHeight() > 0) {
                    setHeaderHeight(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        arrowView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        indicator.start();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}

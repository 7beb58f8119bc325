/*
 * Drives load-more paging for a RecyclerView. The setters configure it. bind attaches a scroll
 * listener, a removal observer and a tappable footer. loadMore then calls the listener with the
 * next offset and page number. Each request must be answered with loadMoreComplete, loadMoreFailed
 * or cancelLoadMore, because the loading flag blocks further requests until one of them runs.
 */
package com.priverel.iam.mfa.android.app.core.load.recycler.page;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priverel.iam.mfa.android.app.core.recycler.RecyclerHeaderFooterAdapter;

/**
 * Asks for the next page when the list is scrolled to its end (with auto load more) or its footer
 * is tapped, while fewer items are shown than the total.
 */
public class PageFooterHelper {

    public interface OnLoadMoreListener {
        void onLoadMore(int position, int pageNumber);
    }

    private final RecyclerView recyclerView;
    private RecyclerPageFooter footer;
    private boolean autoLoadMore;
    private int pageSize;
    private int total;
    private OnLoadMoreListener listener;
    /**
     * Set while a request is out, so repeated scroll events do not ask for the same page twice.
     */
    private boolean loading;
    private boolean scrollBound;

    public PageFooterHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public PageFooterHelper setFooter(RecyclerPageFooter footer) {
        this.footer = footer;
        return this;
    }

    public PageFooterHelper setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        return this;
    }

    public PageFooterHelper setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public PageFooterHelper setTotal(int total) {
        this.total = total;
        return this;
    }

    public PageFooterHelper setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Hooks the list's current adapter: its footer, and once, the scroll listener.
     */
    public void bind() {
        // Clearing the flag lets a rebind after a new adapter ask for pages again.
        loading = false;
        if (!scrollBound) {
            scrollBound = true;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    RecyclerView.LayoutManager lm = view.getLayoutManager();
                    // The footer row counts in getItemCount, so the request fires when the footer
                    // comes into view, or the last row when there is no footer. Scrolling back up
                    // fires it too while that row is still visible.
                    if (autoLoadMore && lm instanceof LinearLayoutManager
                            && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
                        loadMore();
                    }
                }
            });
        }
        if (recyclerView.getAdapter() != null) {
            // A row removed from the list is one fewer in all, so it leaves no room for more.
            recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    total -= itemCount;
                }
            });
        }
        // The footer is added only when the adapter wraps headers and footers. addFooterView
        // ignores a view already present, so binding again adds no second footer.
        if (footer != null && recyclerView.getAdapter() instanceof RecyclerHeaderFooterAdapter) {
            ((RecyclerHeaderFooterAdapter) recyclerView.getAdapter()).addFooterView(footer);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        }
        showStatus();
    }

    /**
     * The number of items shown, where the next page starts.
     */
    public int getOffset() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof RecyclerHeaderFooterAdapter) {
            // Example: one header, twenty rows and the footer make 22 items, and 22 - 1 - 1 gives
            // an offset of 20.
            int footers = footer != null ? 1 : 0;
            return adapter.getItemCount() - ((RecyclerHeaderFooterAdapter) adapter).getHeaderCount() - footers;
        }
        return adapter.getItemCount();
    }

    public void loadMoreComplete() {
        loading = false;
        showStatus();
    }

    public void loadMoreFailed(Exception e) {
        loading = false;
        if (footer != null) {
            // The footer shows the failure until it is tapped, and a tap retries through loadMore.
            footer.onStatusChanged(RecyclerPageFooter.STATUS_FAILED);
        }
    }

    public void cancelLoadMore() {
        loading = false;
        showStatus();
    }

    private boolean hasMore() {
        return getOffset() < total;
    }

    private void loadMore() {
        if (loading || listener == null || !hasMore()) {
            return;
        }
        loading = true;
        showStatus();
        int offset = getOffset();
        // Page numbers start at 1: offset 20 with page size 10 asks for page 3. A page size of 0
        // or less always asks for page 1.
        listener.onLoadMore(offset, pageSize > 0 ? offset / pageSize + 1 : 1);
    }

    private void showStatus() {
        if (footer != null) {
            // While total is still 0, hasMore is false and the footer shows no more.
            footer.onStatusChanged(loading || hasMore() ? RecyclerPageFooter.STATUS_LOADING : RecyclerPageFooter.STATUS_NO_MORE);
        }
    }
}

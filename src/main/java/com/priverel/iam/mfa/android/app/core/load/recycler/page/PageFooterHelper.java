package com.priverel.iam.mfa.android.app.core.load.recycler.page;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priverel.iam.mfa.android.app.core.recycler.RecyclerHeaderFooterAdapter;

/**
 * 分页加载：列表滚到底且还有数据时请求下一页，并用页脚显示加载中、没有更多或失败（点击重试）。
 */
public class PageFooterHelper {

    public interface OnLoadMoreListener {
        /**
         * @param position   已加载的条数（下一页的起点）
         * @param pageNumber 下一页的页号，从1开始
         */
        void onLoadMore(int position, int pageNumber);
    }

    private final RecyclerView recyclerView;
    private RecyclerPageFooter footer;
    private boolean autoLoadMore;
    private int pageSize;
    private int total;
    private OnLoadMoreListener listener;
    private boolean loading;
    private boolean scrollListenerAdded;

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
     * 适配器更换后调用：挂上页脚并监听滚动
     */
    public void bind() {
        loading = false;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (footer != null && adapter instanceof RecyclerHeaderFooterAdapter) {
            ((RecyclerHeaderFooterAdapter) adapter).setFooterView(footer);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        }
        updateFooter();
        if (!scrollListenerAdded) {
            scrollListenerAdded = true;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (autoLoadMore && isAtEnd()) {
                        loadMore();
                    }
                }
            });
        }
    }

    /**
     * @return 已加载的数据条数
     */
    public int getOffset() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof RecyclerHeaderFooterAdapter) {
            return ((RecyclerHeaderFooterAdapter) adapter).getDataCount();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public void loadMoreComplete() {
        loading = false;
        updateFooter();
    }

    public void loadMoreFailed(Exception e) {
        loading = false;
        if (footer != null) {
            footer.setStatus(RecyclerPageFooter.STATUS_ERROR);
        }
    }

    public void cancelLoadMore() {
        loading = false;
        updateFooter();
    }

    private boolean hasMore() {
        return getOffset() < total;
    }

    private boolean isAtEnd() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1;
    }

    private void loadMore() {
        if (loading || !hasMore() || listener == null) {
            return;
        }
        loading = true;
        updateFooter();
        int offset = getOffset();
        listener.onLoadMore(offset, pageSize > 0 ? offset / pageSize + 1 : 1);
    }

    private void updateFooter() {
        if (footer != null) {
            footer.setStatus(loading || hasMore() ? RecyclerPageFooter.STATUS_LOADING : RecyclerPageFooter.STATUS_NO_MORE);
        }
    }
}

/*
 * Loads paged data into a RecyclerView by driving an inner LoadManager whose DataSource requests
 * one page and whose LoadCallback merges the result into the list. load() stores a
 * RecyclerDataSource and callback and calls fetchPage(), which hands the wrappers to the loader on
 * the first call and only reloads afterwards. A LOAD_MORE result is appended to the current list;
 * any other result replaces it, builds a new adapter and binds a PageFooterHelper whose load-more
 * event switches to LOAD_MORE and reloads. setLoadingMore() keeps this class's state and the
 * loader's equal. Item methods take adapter positions and subtract the adapter's header count to
 * get list indices.
 */
package com.priverel.iam.mfa.android.app.core.load.recycler;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.priverel.iam.mfa.android.app.core.load.LoadConfig;
import com.priverel.iam.mfa.android.app.core.load.LoadManager;
import com.priverel.iam.mfa.android.app.core.load.LoadState;
import com.priverel.iam.mfa.android.app.core.load.recycler.page.PageData;
import com.priverel.iam.mfa.android.app.core.load.recycler.page.PageFooterHelper;
import com.priverel.iam.mfa.android.app.core.recycler.RecyclerHeaderFooterAdapter;
import com.shizhefei.fragment.LazyFragment;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 结合了Recycler和分页，可以很方便的加载数据，并且异常页、加载中页面统一
 */
public class RecyclerLoadManager<T> {

    // 默认的加载更多的ID
    private static final int LOAD_MORE_VIEW_ID = 10010;

    /**
     * skip is 0 for a fresh or refreshed list and the footer helper's offset for load-more, and
     * take is always config.pageSize; createAdapter gets the new list on every non-load-more
     * success, and getRecyclerView receives that adapter.
     */
    public interface RecyclerDataSource<T> {
        PageData<T> loadPage(int skip, int take) throws Exception;

        RecyclerHeaderFooterAdapter createAdapter(List<T> data);

        RecyclerView getRecyclerView();
    }

    /**
     * Every method is a no-op by default, so callers override only what they need.
     */
    public static abstract class RecyclerLoadCallback<T> {
        public void onStart(LoadState state) {
        }

        public void onSuccess(PageData<T> page, LoadState state) {
        }

        public void onError(Exception e, LoadState state) {
        }
    }

    // RecyclerView数据源
    private RecyclerDataSource<T> dataSource;
    // 加载回调
    private RecyclerLoadCallback<T> callback;


    // 加载比如状态等
    private LoadState state = LoadState.NORMAL;

    // 第一次加载
    private boolean firstLoad = true;
    /**
     * True from the loader's onStart until its success or error; a load-more event in that window
     * is cancelled on the footer instead of starting a second fetch.
     */
    private boolean requestRunning = false;

    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;

    /**
     * Built in the constructor from the same views; it owns the task and the loading, error and
     * refresh indicators.
     */
    private LoadManager<PageData<T>> loader;

    // 配置
    private RecyclerLoadConfig config;
    // 分页
    private PageFooterHelper footerHelper;
    // 容器
    private ViewGroup container;
    // 当前页
    private PageData<T> currentPage;
    // Adapter
    private RecyclerHeaderFooterAdapter adapter;

    private RecyclerLoadManager(Activity activity, RecyclerLoadConfig config) {
        activityRef = new WeakReference<Activity>(activity);
        this.config = config;
        initViews();
    }

    private RecyclerLoadManager(Fragment fragment, RecyclerLoadConfig config) {
        fragmentRef = new WeakReference<Fragment>(fragment);
        this.config = config;
        initViews();
    }

    public static <T> RecyclerLoadManager<T> create(Activity activity, RecyclerLoadConfig config) {
        return new RecyclerLoadManager<T>(activity, config);
    }

    public static <T> RecyclerLoadManager<T> create(Fragment fragment, RecyclerLoadConfig config) {
        return new RecyclerLoadManager<T>(fragment, config);
    }

    public void load(RecyclerDataSource<T> dataSource, RecyclerLoadCallback<T> callback) {
        this.dataSource = dataSource;
        this.callback = callback;

        // Resets both managers to NORMAL so the page is requested with skip 0 and the full loading
        // view is used.
        setLoadingMore(false);
        fetchPage();
    }

    /**
     * 拉取分页数据
     */
    public void fetchPage() {
        // The wrappers read this manager's dataSource, callback and state each time they run, so
        // registering them once is enough; a later load() with new ones takes effect through
        // loader.reload().
        if (firstLoad) {
            firstLoad = false;

            loader.load(new LoadManager.DataSource<PageData<T>>() {
                @Override
                public PageData<T> fetch() throws Exception {
                    return loadCurrentPage();
                }

                private PageData<T> loadCurrentPage() throws Exception {
                    // Example: with pageSize 20 a first load calls loadPage(0, 20), and a
                    // load-more while the footer helper reports offset 40 calls loadPage(40, 20).
                    int index = state == LoadState.LOAD_MORE ? footerHelper.getOffset() : 0;
                    return dataSource.loadPage(index, config.pageSize);
                }
            }, new LoadManager.LoadCallback<PageData<T>>() {
                @Override
                public void onStart(LoadState state) {
                    super.onStart(state);

                    requestRunning = true;
                    if (callback != null) {
                        callback.onStart(state);
                    }
                }

                @Override
                public void onSuccess(PageData<T> page, LoadState state) {
                    // setPage runs before requestRunning is cleared; the callback still gets the
                    // state the loader delivered with this result, not the NORMAL that setPage
                    // leaves behind.
                    setPage(page);

                    requestRunning = false;
                    if (callback != null) {
                        callback.onSuccess(page, state);
                    }
                }

                @Override
                public void onError(Exception e, LoadState state) {
                    super.onError(e, state);

                    // Reports a failed load-more to the footer and returns both managers to
                    // NORMAL, so the next fetch asks for the first page unless a load-more is
                    // triggered again.
                    onLoadFailed(e);
                    requestRunning = false;
                    if (callback != null) {
                        callback.onError(e, state);
                    }
                }
            });
        } else {
            // 再次加载不重置列表
            loader.reload();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Cancelling the loader also clears its own references; this manager then drops everything
        // it holds, and nothing here builds a new loader or config.
        if (loader != null) {
            loader.cancel();
        }
        loader = null;

        dataSource = null;
        callback = null;
        config = null;
        fragmentRef = null;
        activityRef = null;
        adapter = null;
        footerHelper = null;
        currentPage = null;
    }

    /**
     * 根据索引删除Item
     */
    public void removeItem(int position) {
        // position is an adapter position, headers included: with one header, position 3 removes
        // list index 2 and notifies row 3.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        int headNumber = adapter.getHeaderCount();
        currentPage.getList().remove(position - headNumber);
        adapter.notifyItemRemoved(position);
        // Once the list becomes empty, loadMoreView is attached.
        if (isPageEmpty(currentPage)) {
            showLoadMoreView();
        }
    }

    public void addItem(T item) {
        currentPage.getList().add(item);
        int headNumber = adapter.getHeaderCount();
        // The new item is now last, so with 2 headers and 5 items it is reported as row 6.
        adapter.notifyItemInserted(headNumber + currentPage.getList().size() - 1);

        hideLoadMoreView();
    }

    /**
     * 插入Item，使用Adapter进行操作
     */
    public void insertItem(T item, int position) {
        int headNumber = adapter.getHeaderCount();
        // position counts headers, so the list gets position minus the header count while the
        // adapter is told the raw position.
        currentPage.getList().add(position - headNumber, item);
        adapter.notifyItemInserted(position);

        hideLoadMoreView();
    }

    /**
     * 更新item，使用对象比较，非compare，只有内存地址完全一致的item才会被更新
     */
    public void updateItem(T item) {
        // indexOf matches by reference, so the set stores the same object again and the notice
        // makes the adapter rebind that row.
        int index = indexOf(item);
        if (index >= 0) {
            currentPage.getList().set(index, item);
            int headNumber = adapter.getHeaderCount();
            adapter.notifyItemChanged(headNumber + index);
        }
    }

    /**
     * 获取对应位置的Item
     */
    public T getItem(int position) {
        int headNumber = adapter.getHeaderCount();
        return currentPage.getList().get(position - headNumber);
    }

    /**
     * True before any page has loaded, since currentPage is still null.
     */
    public boolean isEmpty() {
        return isPageEmpty(currentPage);
    }

    private int indexOf(T item) {
        int found = -1;
        int size = currentPage.getList().size();
        for (int i = 0; i < size; i++) {
            if (currentPage.getList().get(i) == item) {
                found = i;
                break;
            }
        }
        return found;
    }


    /**
     * 设置当前页
     */
    private void setPage(PageData<T> page) {
        // A null page returns before the list is touched and before the state reset at the end.
        if (page == null) {
            return;
        }
        // Load-more appends to the current list in place. With 20 old and 20 new items and no
        // header, the adapter is told about 20 rows inserted at 20.
        if (state == LoadState.LOAD_MORE) {
            int oldSize = currentPage.getList().size();
            int newSize = page.getList().size();
            currentPage.getList().addAll(page.getList());
            adapter.notifyItemRangeInserted(adapter.getHeaderCount() + oldSize, newSize);

            if (footerHelper != null) {
                // The footer gets the new total and is told the load-more finished.
                footerHelper.setTotal(page.getTotal());
                footerHelper.loadMoreComplete();
            }
        } else {
            // Any non-load-more result replaces the list, and a new adapter is built and set on
            // the RecyclerView.
            currentPage = page;
            adapter = dataSource.createAdapter(currentPage.getList());
            dataSource.getRecyclerView().setAdapter(adapter);
            // The footer helper is created once; later results only update its total and call
            // bind() again.
            if (footerHelper == null) {
                footerHelper = new PageFooterHelper(dataSource.getRecyclerView())
                        .setFooter(config.footer)
                        .setAutoLoadMore(config.autoLoadMore)
                        .setPageSize(config.pageSize)
                        .setTotal(currentPage.getTotal())
                        .setOnLoadMoreListener(new PageFooterHelper.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore(int position, int pageNumber) {
                                // A load-more event during a running request is cancelled on the
                                // footer, not queued.
                                if (requestRunning) {
                                    footerHelper.cancelLoadMore();
                                } else {
                                    // Switches both managers to LOAD_MORE, so the reload requests
                                    // the footer's offset and the loader shows no full loading
                                    // view.
                                    setLoadingMore(true);
                                    loader.reload();
                                }
                            }
                        });
            }
            footerHelper.setTotal(currentPage.getTotal());
            footerHelper.bind();
            // An empty list attaches loadMoreView and a non-empty one removes it.
            if (isPageEmpty(currentPage)) {
                showLoadMoreView();
            } else {
                hideLoadMoreView();
            }
        }
        // Each handled page ends in NORMAL, so a following page is requested only by a new
        // load-more event.
        setLoadingMore(false);
    }

    /**
     * 强制隐藏加载Footer
     */
    private void onLoadFailed(Exception e) {
        // Only load-more failures go to the footer; other failures are shown by the loader's error
        // view.
        if (state == LoadState.LOAD_MORE) {
            footerHelper.loadMoreFailed(e);
        }
        setLoadingMore(false);
    }

    /**
     * 添加加载异步需要的一些视图
     */
    private void initViews() {
        // createLoader runs last, and the LoadManager it builds sets its own refresh listener on
        // the same refresh layout.
        findContainer();
        bindRefreshListener();
        createLoader();
    }

    /**
     * 获取容器
     */
    private void findContainer() {
        // Resolved apart from the loader's container; here it only hosts loadMoreView.
        container = config.container;
        if (container != null) {
            return;
        }
        if (config.containerId <= 0) {
            return;
        }
        if (activityRef != null && activityRef.get() != null) {
            container = (ViewGroup) activityRef.get().findViewById(config.containerId);

        } else if (fragmentRef != null && fragmentRef.get() != null) {
            container = (ViewGroup) (fragmentRef.get() instanceof LazyFragment ?
                    ((LazyFragment) fragmentRef.get()).getContentView() : fragmentRef.get().getView()).findViewById(config.containerId);
        }
    }

    /**
     * 连接下来刷新
     */
    private void bindRefreshListener() {
        if (config.refreshLayout != null) {
            config.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    state = LoadState.PULL_REFRESH;
                    fetchPage();
                }
            });
        }
    }

    /**
     * 创建加载器
     */
    private void createLoader() {
        // The inner loader gets config.container and containerId, not the container found here, so
        // it repeats the lookup itself.
        LoadConfig loadConfig = new LoadConfig.Builder()
                .setContainer(config.container)
                .setContainerId(config.containerId)
                .setLoadingView(config.loadingView)
                .setErrorView(config.errorView)
                .setRefreshLayout(config.refreshLayout)
                .build();
        // The Activity reference is used when set, otherwise the Fragment.
        if (activityRef != null) {
            loader = LoadManager.create(activityRef.get(), loadConfig);
        } else {
            loader = LoadManager.create(fragmentRef.get(), loadConfig);
        }
    }

    /**
     * 显示加载更多View
     */
    private void showLoadMoreView() {
        if (container == null) {
            return;
        }
        if (container.findViewById(LOAD_MORE_VIEW_ID) != null) {
            return;
        }
        if (config.loadMoreView != null) {
            attachView(config.loadMoreView, LOAD_MORE_VIEW_ID);
        }
    }

    /**
     * 隐藏更多view
     */
    private void hideLoadMoreView() {
        if (container == null) {
            return;
        }
        if (config.loadMoreView != null) {
            removeViewById(LOAD_MORE_VIEW_ID);
        }
    }

    /**
     * 判断分页是否为空,null或者没有数据我们都认为他是空的
     */
    private boolean isPageEmpty(PageData<T> page) {
        return page == null || page.getList() == null || page.getList().isEmpty();
    }

    /**
     * The loader's indicators branch on its own state while the page request reads this one, so
     * both are set together.
     */
    private void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            state = LoadState.LOAD_MORE;
        } else {
            state = LoadState.NORMAL;
        }
        loader.setState(state);
    }

    //----------------------------操作行为----------------------------//

    private void attachView(View view, int id) {
        view.setId(id);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // In a LinearLayout or ViewAnimator the view goes first; otherwise it is appended last,
        // drawn above earlier children in a stacking layout.
        int index = container instanceof LinearLayout || container instanceof ViewAnimator
                ? 0 : container.getChildCount();
        container.addView(view, index);
    }

    private void removeViewById(int id) {
        // A missing view comes back as null, which removeView skips.
        removeView(container.findViewById(id));
    }

    private void removeView(View view) {
        if (view != null) {
            container.removeView(view);
        }
    }

}

/*
 * Runs one asynchronous fetch at a time for a screen and keeps its loading, error and
 * pull-to-refresh views in step with the result. load() stores a DataSource and LoadCallback and
 * calls reload(), which cancels any running TaskRunner and starts a new one. The task's
 * pre-execute, success and fail callbacks show or hide the views, then forward to the LoadCallback
 * with the current LoadState. The state field, set by load(), setState() or a pull gesture,
 * decides whether the full-container loading view or the refresh spinner is used. The host
 * Activity or Fragment is held weakly, and every callback is dropped once isHostGone() reports it
 * gone.
 */
package com.priverel.iam.mfa.android.app.core.load;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.task.Task;
import com.daltalix.sdk.core.task.TaskCallback;
import com.daltalix.sdk.core.task.TaskRunner;
import com.shizhefei.fragment.LazyFragment;

import java.lang.ref.WeakReference;

/**
 * 加载管理器，帮忙处理swipeRefreshLayout加载更多问题
 */
public class LoadManager<T> {

    // 默认的加载View的ID
    private static final int LOADING_VIEW_ID = 10000;
    /**
     * Fixed IDs let findViewById tell whether the loading or error view is already attached, so
     * each is added only once, and the remove helpers find them again by the same ID.
     */
    private static final int ERROR_VIEW_ID = 10001;

    /**
     * Distance the refresh spinner is moved down when it stands in for a loading view; it is
     * converted from dp, so at a density of 2.0 it becomes 128 px.
     */
    private static final int PROGRESS_OFFSET_DP = 64;

    /**
     * fetch() is called from the task's call(); any exception it throws reaches onFail and then
     * LoadCallback.onError.
     */
    public interface DataSource<T> {
        T fetch() throws Exception;
    }

    /**
     * Only onSuccess must be implemented; the default onError passes the exception to Logger.d,
     * and every method also receives the LoadState the load ran under.
     */
    public static abstract class LoadCallback<T> {
        public void onStart(LoadState state) {
        }

        public abstract void onSuccess(T data, LoadState state);

        public void onError(Exception e, LoadState state) {
            Logger.d(e);
        }
    }

    private DataSource<T> dataSource;
    private LoadCallback<T> callback;

    private TaskRunner task;

    // 当前加载状态
    private LoadState state = LoadState.NORMAL;

    /**
     * The constructor sets exactly one of these two references; cancel() nulls both, which makes
     * isHostGone() true from then on.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;

    private LoadConfig config;
    private ViewGroup container;

    private LoadManager(Activity activity, LoadConfig config) {
        activityRef = new WeakReference<Activity>(activity);
        this.config = config;
        initViews();
    }

    private LoadManager(Fragment fragment, LoadConfig config) {
        fragmentRef = new WeakReference<Fragment>(fragment);
        this.config = config;
        initViews();
    }

    public static <T> LoadManager<T> create(Activity activity, LoadConfig config) {
        return new LoadManager<T>(activity, config);
    }

    public static <T> LoadManager<T> create(Fragment fragment, LoadConfig config) {
        return new LoadManager<T>(fragment, config);
    }

    /**
     * 加载数据, 默认状态为初始化状态 {@link LoadState#NORMAL}
     */
    public void load(DataSource<T> dataSource, LoadCallback<T> callback) {
        this.dataSource = dataSource;
        this.callback = callback;

        // Resets the mode so this load uses the full loading view rather than a pull-refresh or
        // load-more state left over from before.
        state = LoadState.NORMAL;
        reload();
    }

    /**
     * 强制重新加载数据
     */
    public void reload() {
        if (isHostGone()) {
            return;
        }

        // Cancels an unfinished fetch but keeps the source and callback, so only the newest task's
        // results reach the views.
        release(false);

        // 开启加载
        task = new TaskRunner();
        task.execute(new Task<T>() {
            @Override
            public T call() throws Exception {
                return dataSource.fetch();
            }
        }, new TaskCallback<T>() {

            @Override
            public void onPreExecute() {
                if (isHostGone()) {
                    return;
                }
                // The swipe gesture stays enabled only while a pull refresh is running, so a
                // normal load or load-more can't be interrupted by a pull; both result paths
                // enable it again.
                setRefreshEnabled(state == LoadState.PULL_REFRESH);
                hideErrorView();
                showLoadingView();
                if (callback != null) {
                    callback.onStart(state);
                }
            }

            @Override
            public void onSuccess(T data) {
                if (isHostGone()) {
                    return;
                }

                hideLoadingView();
                setRefreshEnabled(true);
                if (callback != null) {
                    callback.onSuccess(data, state);
                }
            }

            @Override
            public void onFail(Exception e) {
                if (isHostGone()) {
                    return;
                }
                hideLoadingView();
                // The attached error view retries through reload() with the same source and
                // callback when tapped.
                showErrorView();
                setRefreshEnabled(true);
                if (callback != null) {
                    callback.onError(e, state);
                }
            }
        });

    }

    /**
     * 设置状态。
     */
    public void setState(LoadState state) {
        // The task callbacks read the state when they run, so set it before reload() for the new
        // mode to apply to the indicators.
        this.state = state;
    }

    /**
     * 释放资源
     */
    public void cancel() {
        // Unlike the release inside reload(), this also drops the source, callback, config and
        // host references; afterwards isHostGone() is true, so reload() returns at once and late
        // results are ignored.
        release(true);
    }

    /**
     * 释放资源
     */
    private void release(boolean clear) {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (clear) {
            dataSource = null;
            callback = null;
            config = null;
            fragmentRef = null;
            activityRef = null;
        }
    }

    /**
     * 设置刷新是否可以点击
     */
    private void setRefreshEnabled(boolean enabled) {
        if (config.refreshLayout != null) {
            config.refreshLayout.setEnabled(enabled);
        }
    }

    /**
     * 显示加载视图
     */
    private void showLoadingView() {
        // PULL_REFRESH adds nothing because the gesture already shows the layout's spinner;
        // LOAD_MORE leaves progress display to the caller.
        switch (state) {
            case PULL_REFRESH:
                break;
            case NORMAL:
                if (container == null) {
                    return;
                }
                if (container.findViewById(LOADING_VIEW_ID) != null) {
                    return;
                }

                // A custom loading view is attached over the container; without one the refresh
                // layout's spinner is shown instead, lowered by PROGRESS_OFFSET_DP.
                if (config.loadingView != null) {
                    attachView(config.loadingView, LOADING_VIEW_ID);
                } else if (config.refreshLayout != null){

                    int offsetTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            PROGRESS_OFFSET_DP,
                            container.getContext().getResources().getDisplayMetrics());
                    config.refreshLayout.setProgressViewOffset(false,0,offsetTop);
                    config.refreshLayout.setRefreshing(true);
                }
                break;
            case LOAD_MORE:
            default:
        }
    }

    /**
     * 隐藏加载视图
     */
    private void hideLoadingView() {
        // Undoes, in NORMAL, the same branch that showLoadingView used: the view or the
        // spinner.
        switch (state) {
            case NORMAL:
                if (container == null) {
                    return;
                }
                if(config.loadingView != null){
                    removeViewById(LOADING_VIEW_ID);
                } else if(config.refreshLayout != null){
                    config.refreshLayout.setRefreshing(false);
                }
                break;
            // A pull refresh always stops the spinner that the gesture started.
            case PULL_REFRESH:
                config.refreshLayout.setRefreshing(false);
                break;
            case LOAD_MORE:
            default:
        }
    }

    /**
     * 显示异常页
     */
    private void showErrorView() {
        if (container == null) {
            return;
        }
        if (container.findViewById(ERROR_VIEW_ID) != null) {
            return;
        }
        if (config.errorView != null) {
            config.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击异常页重新加载
                    reload();
                }
            });
            attachView(config.errorView, ERROR_VIEW_ID);
        }
    }

    /**
     * 隐藏异常页
     */
    private void hideErrorView() {
        if (container == null) {
            return;
        }
        if (config.errorView != null) {
            removeViewById(ERROR_VIEW_ID);
        }
    }

    // 判断是否拦截loader的操作，比如回调等
    private boolean isHostGone() {
        // Checked before a fetch starts and again in each task callback; with neither reference
        // set, as after cancel(), the host counts as gone.
        if (activityRef != null) {
            return activityRef.get() == null || activityRef.get().isFinishing();
        } else if (fragmentRef != null) {
            return fragmentRef.get() == null || fragmentRef.get().isDetached();
        } else {
            return true;
        }
    }

    /**
     * 添加加载异步需要的一些视图
     */
    private void initViews() {
        // Both run once from the constructor, so the container and refresh layout must already
        // exist when create() is called.
        findContainer();
        bindRefreshListener();
    }

    /**
     * 获取容器
     */
    private void findContainer() {
        container = config.container;
        if (container != null) {
            return;
        }
        // With no container and no positive ID the loading and error views are never attached;
        // only the refresh layout, if set, is driven.
        if (config.containerId <= 0) {
            return;
        }
        if (activityRef != null && activityRef.get() != null) {
            container = (ViewGroup) activityRef.get().findViewById(config.containerId);

        } else if (fragmentRef != null && fragmentRef.get() != null) {
            // For a LazyFragment the ID is looked up in its content view instead of getView().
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
                    // A pull switches to PULL_REFRESH before reloading, so the gesture's spinner
                    // serves as the indicator; the mode stays until load() or setState() changes
                    // it.
                    state = LoadState.PULL_REFRESH;
                    reload();
                }
            });
        }
    }

    //----------------------------操作行为----------------------------//

    private void attachView(View view, int id) {
        view.setId(id);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // In a LinearLayout or ViewAnimator the view becomes the first child; otherwise it is
        // appended last, which in a stacking layout such as FrameLayout draws it above the
        // content.
        int index = container instanceof LinearLayout || container instanceof ViewAnimator
                ? 0 : container.getChildCount();
        container.addView(view, index);
    }

    private void removeViewById(int id) {
        // findViewById returns null when the view isn't attached, and removeView skips that.
        removeView(container.findViewById(id));
    }

    private void removeView(View view) {
        if (view != null) {
            container.removeView(view);
        }
    }

}

/*
 * Holds the fixed settings a LoadManager reads: an optional custom loading view and error view,
 * where to attach them (a container given directly or looked up by ID), and an optional
 * SwipeRefreshLayout whose spinner and enabled flag the manager drives. Builder collects the
 * values through chained setters, and build() copies them into package-private final fields.
 */
package com.priverel.iam.mfa.android.app.core.load;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

/**
 * 加载控制器配置
 */
public class LoadConfig {

    final View loadingView;
    final View errorView;
    final ViewGroup container;
    /**
     * Read only when container is null; LoadManager skips the lookup for zero or negative values,
     * which is also what an unset builder leaves.
     */
    final int containerId;
    final SwipeRefreshLayout refreshLayout;

    private LoadConfig(Builder builder) {
        loadingView = builder.loadingView;
        errorView = builder.errorView;
        container = builder.container;
        containerId = builder.containerId;
        refreshLayout = builder.refreshLayout;
    }

    public static class Builder {

        private View loadingView, errorView;
        private ViewGroup container;
        private int containerId;
        private SwipeRefreshLayout refreshLayout;

        public Builder setLoadingView(View loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder setErrorView(View errorView) {
            this.errorView = errorView;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder setRefreshLayout(SwipeRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(this);
        }
    }

}

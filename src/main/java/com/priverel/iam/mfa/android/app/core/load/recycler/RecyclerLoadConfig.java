/*
 * Holds the settings for RecyclerLoadManager, built with a chained Builder whose build() copies
 * each value into a package-private final field. pageSize is the take passed to every page request
 * and to the footer helper, while autoLoadMore and footer go to PageFooterHelper. loadingView,
 * errorView, container, containerId and refreshLayout are copied into a LoadConfig for the inner
 * LoadManager. loadMoreView is attached by RecyclerLoadManager itself whenever the loaded list is
 * empty.
 */
package com.priverel.iam.mfa.android.app.core.load.recycler;

import android.view.View;
import android.view.ViewGroup;

import com.priverel.iam.mfa.android.app.core.load.recycler.page.RecyclerPageFooter;
import com.priverel.iam.mfa.android.app.core.widget.GoogleRefreshLayout;

/**
 * RecyclerLoadManager 配置
 */
public class RecyclerLoadConfig {

    /**
     * Stays 0 when setPageSize is never called; the value is passed on as given.
     */
    final int pageSize;
    final boolean autoLoadMore;
    final View loadingView;
    final View errorView;
    final View loadMoreView;
    final ViewGroup container;
    /**
     * Used only when container is null; RecyclerLoadManager and its inner LoadManager each look
     * the ID up separately.
     */
    final int containerId;
    /**
     * Handed to LoadConfig as its SwipeRefreshLayout, and RecyclerLoadManager also sets a refresh
     * listener on it.
     */
    final GoogleRefreshLayout refreshLayout;
    final RecyclerPageFooter footer;

    private RecyclerLoadConfig(Builder builder) {
        pageSize = builder.pageSize;
        autoLoadMore = builder.autoLoadMore;
        loadingView = builder.loadingView;
        errorView = builder.errorView;
        loadMoreView = builder.loadMoreView;
        container = builder.container;
        containerId = builder.containerId;
        refreshLayout = builder.refreshLayout;
        footer = builder.footer;
    }

    public static class Builder {

        private int pageSize;
        private boolean autoLoadMore;
        private View loadingView, errorView, loadMoreView;
        private ViewGroup container;
        private int containerId;
        private GoogleRefreshLayout refreshLayout;
        private RecyclerPageFooter footer;

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setAutoLoadMore(boolean autoLoadMore) {
            this.autoLoadMore = autoLoadMore;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder setErrorView(View errorView) {
            this.errorView = errorView;
            return this;
        }

        public Builder setLoadMoreView(View loadMoreView) {
            this.loadMoreView = loadMoreView;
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

        public Builder setRefreshLayout(GoogleRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
            return this;
        }

        public Builder setFooter(RecyclerPageFooter footer) {
            this.footer = footer;
            return this;
        }

        public RecyclerLoadConfig build() {
            return new RecyclerLoadConfig(this);
        }
    }

}

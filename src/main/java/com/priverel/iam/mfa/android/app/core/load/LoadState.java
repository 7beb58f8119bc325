package com.priverel.iam.mfa.android.app.core.load;

/**
 * Tells the managers which loading UI goes with the current request.
 */
public enum LoadState {
    // 初始化状态
    NORMAL,
    // 下拉刷新
    PULL_REFRESH,
    // 加载更多
    LOAD_MORE,
}

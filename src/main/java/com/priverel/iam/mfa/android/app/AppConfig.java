package com.priverel.iam.mfa.android.app;

/**
 * app配置参数类
 */
public final class AppConfig {

    /**
     * 接口请求超时时长
     */
    public static final long TIMEOUT_MS = 60_000L;
    /**
     * 接口请求失败(如: 网络异常, 鉴权异常等)时, 重试请求的时间间隔
     */
    public static final long RETRY_DELAY_MS = 10_000L;

    /**
     * 是否开启app调试模式
     */
    public static final boolean DEBUG_MODE = BuildConfig.DEBUG;

    /**
     * 主要用于请求failed, 需要重试, 又已经达到最大重试次数时
     */
    public static boolean offlineMode = false;

    /**
     * 默认的渠道值
     */
    public static final String DEFAULT_CHANNEL = "default";
}

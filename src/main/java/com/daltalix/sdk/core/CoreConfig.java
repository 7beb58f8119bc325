package com.daltalix.sdk.core;

/**
 * 核心配置参数
 */
public final class CoreConfig {
    public static final String MODE_DEV = "mode_dev";

    public static final String MODE_RELEASE = "mode_release";

    public static final String MODE_JUNIT = "mode_junit";

    /**
     * This is a compile-time constant, so code that reads it is fixed when compiled and must be
     * recompiled after a change here.
     */
    public static final String MODE = MODE_DEV;

    public static final String APP_SERVER = "https://login.example/";

    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCy7wHRqK+irbU6NK7iJxkaDYaFgKL28IgBU4Tlpx7P0asKDsfs76q0zURs+0XpuyFAWPInQBA/J1fTWNjUXWxWduD1SGyHvn6VsCP2pMhvazttCFmaRk3sxj+6NSib1h7U82GH0aXcmt4WBfwW6P6NgluAeFKiBlus+4cZJ2wA3QIDAQAB";

    public static final String URL_REST_SERVER_FLAG = "ngiam-rst";

    /**
     * This is plain concatenation with no separator, so APP_SERVER must keep its trailing slash.
     */
    public static String URL_REST_SERVER = APP_SERVER + URL_REST_SERVER_FLAG;

    /**
     * 1 * 1000 * 60 = 60000.
     */
    public static final int HTTP_CONN_TIMEOUT = (1 * 1000 * 60);

    public static final int HTTP_READ_TIMEOUT = (1 * 1000 * 60);

    /**
     * AES密钥长度
     */
    public static int AES_KEY_LEN = 256;

}

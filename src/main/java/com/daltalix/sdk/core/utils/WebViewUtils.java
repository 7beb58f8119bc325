/*
 * Writes and wipes WebView cookies, deletes a WebView's stored data, and tears it down. Each
 * cookie call first runs CookieSyncManager.createInstance and ends with sync() to flush changes.
 * destroy clears history, named database files and cache directories, removes child views,
 * destroys the WebView, and then nulls a WindowManager reference reached by reflection. init
 * stores the given context's WindowManager in that same field. Exceptions during clearing and
 * patching are caught instead of thrown.
 */
package com.daltalix.sdk.core.utils;

import android.content.Context;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * <p>
 * WebView 工具类
 */
public class WebViewUtils {
    /**
     * The database names are resolved by Context.deleteDatabase, and the two path suffixes are
     * appended to the app's files and cache directories.
     */
    private static final String WEBVIEW_DATABASE = "webview.db";
    private static final String WEBVIEW_CACHE = "webviewCache.db";
    private static final String WEBCACHE_PATH = "/webcache";
    private static final String CACHE_SUFFIX = "/webviewCache";

    public static void synCookies(Context context, String url, List<String> cookieList) {
        // createInstance has to run before CookieSyncManager.getInstance below, so it is called on
        // every invocation.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // With a null or empty list, no cookie is set, acceptance is left as it was, and no sync
        // happens.
        if (cookieList != null && !cookieList.isEmpty()) {
            cookieManager.setAcceptCookie(true);
            for (String cookie : cookieList) {
                // Every entry is set against the same url, in list order.
                cookieManager.setCookie(url, cookie);
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Any failure while wiping is swallowed, so the caller gets no signal.
     */
    public static void removeAllCookies(Context context) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {

        }
    }

    public static void clearCache(WebView webView) {
        if (webView == null) {
            return;
        }

        // The first exception skips all remaining steps, so later files or directories may stay.
        try {
            /**
             * 清除webView cache
             */
            webView.clearHistory();
            webView.getContext().deleteDatabase(WEBVIEW_DATABASE);
            webView.getContext().deleteDatabase(WEBVIEW_CACHE);

            File webcache = new File(webView.getContext().getFilesDir().getAbsolutePath() + WEBCACHE_PATH);
            deleteRecursively(webcache);
            File webviewcache = new File(webView.getContext().getCacheDir().getAbsolutePath() + CACHE_SUFFIX);
            deleteRecursively(webviewcache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, children before their directory, because File.delete only removes empty
     * directories. Return values are ignored, and a missing path does nothing.
     */
    private static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                for (int i = 0; i < listFiles.length; ++i) {
                    deleteRecursively(listFiles[i]);
                }
                file.delete();
            }
        }
    }

    /**
     * 通过反射将 WebView 内部 sConfigCallback 的 mWindowManager
     * 替换为指定 context 的 WindowManager（context 为 null 时置空）
     *
     * @param context 提供 WindowManager 的 context，可为 null
     **/
    private static void patchWindowManager(Context context) {
        try {
            // Three nested declared-field lookups. If any one is absent, the exception is caught
            // and nothing changes.
            Field mWebCoreField = WebView.class.getDeclaredField("mWebViewCore");
            Field mBrowserFrameField = mWebCoreField.getType().getDeclaredField("mBrowserFrame");
            Field sConfigCallbackField = mBrowserFrameField.getType().getDeclaredField("sConfigCallback");

            sConfigCallbackField.setAccessible(true);
            // get(null) reads a static field, so no instance is needed.
            Object sConfigCallback = sConfigCallbackField.get(null);
            if (sConfigCallback == null) { return; }

            Field mWindowManagerField = sConfigCallbackField.getType().getDeclaredField("mWindowManager");
            mWindowManagerField.setAccessible(true);
            WindowManager mWindowManager = null;
            if (context != null) {
                mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            // A null context stores null, which releases the reference that init set.
            mWindowManagerField.set(sConfigCallback, mWindowManager);
        } catch (Exception e) {
        }
    }

    /**
     * clearCache runs before destroy because it calls clearHistory and getContext on the live
     * WebView. The reflective reset comes last.
     */
    public static void destroy(WebView webView) {
        if (webView != null) {
            clearCache(webView);
            webView.removeAllViews();
            webView.destroy();

            patchWindowManager(null);
        }
    }

    public static void init(Context context) {
        patchWindowManager(context);
    }

}

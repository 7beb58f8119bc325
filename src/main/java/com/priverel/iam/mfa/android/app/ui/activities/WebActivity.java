/*
 * Screen that shows a web page. The URL comes from the intent extra EXTRA_URL, the title from
 * EXTRA_TITLE, and EXTRA_SHOW_CLOSE decides whether a close menu item is shown. initViews creates
 * the WebView in code, adds it to the fl_web container, configures its settings and clients in
 * setupWebView, and then loads the URL. The progress bar follows WebChromeClient progress,
 * JavaScript confirm dialogs become a two-button dialog, and JavaScript alerts become a toast.
 * Back moves through the WebView's history before leaving the screen, and onDestroy detaches and
 * destroys the WebView. Subclasses can override setupWebView, getPageTitle and getTargetUrl.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.daltalix.sdk.core.utils.WebViewUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;

import org.androidannotations.annotations.EActivity;

@EActivity
public class WebActivity extends BaseActivity {

    /**
     * Intent extra keys the caller fills when it starts this screen.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SHOW_CLOSE = "show_close";

    protected FrameLayout webContainer;
    protected WebView webView;
    /**
     * The URL most recently passed to loadUrl by loadPage. Later navigation inside the page does
     * not update it.
     */
    protected String currentUrl;
    private ProgressBar progressBar;
    /**
     * Created when the activity is constructed, so the Runnables posted by showProgress and
     * hideProgress run on that thread's Looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void initViews() {
        initWebView();
        loadPage();
    }

    private void initWebView() {
        WebViewUtils.init(getApplicationContext());
        webContainer = findViewById(R.id.fl_web);
        // The WebView is built with the application context, not the activity, and then attached
        // to the fl_web container from the layout.
        webView = new WebView(getApplicationContext());
        webContainer.addView(webView);

        progressBar = findViewById(R.id.progressbar);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        updateTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_act_web, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The flag defaults to false, so the close item stays hidden unless the caller sets
        // EXTRA_SHOW_CLOSE.
        boolean showClose = extras.getBoolean(EXTRA_SHOW_CLOSE, false);
        menu.findItem(R.id.menu_close).setVisible(showClose);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes the screen on close and still passes the item on to the superclass.
        if (item.getItemId() == R.id.menu_close) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateTitle() {
        setTitle(getPageTitle());
    }

    private void loadPage() {
        // The settings and clients must be in place before loadUrl, or the first page loads
        // without them.
        setupWebView();

        currentUrl = getTargetUrl();
        webView.loadUrl(currentUrl);
    }

    protected void setupWebView() {
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.supportMultipleWindows();//多窗口
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
        webSettings.setBuiltInZoomControls(true); //支持缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Loads every link inside this same WebView and returns true, so no link is handed to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Stops the failed load and clears what the view shows.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                view.clearView();
            }

            // Cancelling makes the WebView refuse any page whose certificate fails, and no dialog
            // is shown.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, progress 40 shows the bar set to webView.getProgress(), and
                // progress 100 hides it. Both changes are posted through handler.
                if (newProgress == 100) {
                    hideProgress();
                } else {
                    showProgress();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Dialog confirmDialog = DialogHelper.getInstance().createSureCancelDialogWithCallbacks(WebActivity.this, R.string.label_warn, message, Gravity.CENTER, false, new Task() {
                    @Override
                    public void execute() {
                        // 取消
                        dismissDialog();
                        result.cancel();
                    }
                }, new Task() {
                    @Override
                    public void execute() {
                        // 提交
                        dismissDialog();
                        result.confirm();
                    }
                });
                showDialog(confirmDialog);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Cancelling right away resolves the alert, so the script continues without
                // waiting for the toast.
                showToast(message);
                result.cancel();
                return true;
            }
        });
    }

    /**
     * Returns an empty title when there are no extras or the EXTRA_TITLE key is missing.
     */
    protected String getPageTitle() {
        return this.extras == null ? "" : this.extras.getString(EXTRA_TITLE, "");
    }

    protected String getTargetUrl() {
        // Reads the intent's extras directly. When extras exist but EXTRA_URL is missing, this
        // returns null, not "".
        return getIntent().getExtras() != null ? getIntent().getExtras().getString(EXTRA_URL) : "";
    }

    @Override
    public void onBackPressed() {
        // Moves back through the WebView's history first, and only leaves the screen when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void showProgress() {
        // Posting to handler lets the progress callbacks update the bar through the Looper that
        // handler was created on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(webView.getProgress());
            }
        });
    }

    protected void hideProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an activity destroyed before initViews ran. The WebView is removed
        // from its container before WebViewUtils.destroy is called.
        if (webContainer != null && webView != null) {
            webContainer.removeAllViews();
            WebViewUtils.destroy(webView);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_web;
    }
}

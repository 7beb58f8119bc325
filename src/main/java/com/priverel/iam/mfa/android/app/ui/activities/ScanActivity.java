/*
 * Drives a camera QR scan and routes each decoded string by its content. After the camera
 * permission request in initViews, onPermissionGranted sets the layout, reads the scan mode from
 * the "flag" extra and starts a QrcodeScanner whose listener feeds handleScanResult or
 * onQrcodeResult. In mode 1003 a code binds a device. Otherwise it is returned to the caller, used
 * to look up and open an app, or decoded into a login request that ScanResultActivity shows.
 * Unusable codes show a toast and restart scanning; the scanner is stopped on pause and released
 * on destroy.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.entity.AppManagerInfo;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.device.DeviceService;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.sdk.qrcode.QrcodeListener;
import com.priverel.iam.mfa.android.sdk.qrcode.QrcodeResult;
import com.priverel.iam.mfa.android.sdk.qrcode.QrcodeScanner;

import java.io.File;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ScanActivity extends BaseAuthActivity {
    /**
     * Extras key under which openLoginResult passes the decoded login text; ScanResultActivity
     * reads it back with the same key.
     */
    public static final String loginResultKey = "LOGIN_RESULT";

    private static final String mfaPrefix = "MFA:";
    private static final String loginMfaPrefix = "LOGIN-MFA:";
    private static final String lockPrefix = "lock://";
    /**
     * Null until onPermissionGranted creates it and set back to null in onDestroy, so each
     * lifecycle method checks it before use.
     */
    private QrcodeScanner scanner;

    @ViewById(R.id.v_divider_header)
    View dividerHeader;

    /**
     * Zero unless the starting intent carries a "flag" extra; only the value 1003 changes how
     * codes are routed.
     */
    private int scanMode;

    @Override
    protected int getLayoutId() {
        // No layout is set at creation; onPermissionGranted calls setContentView itself once the
        // camera may be used.
        return -1;
    }

    @Override
    protected void initViews() {
        requestPermission(new String[]{Manifest.permission.CAMERA}, R.string.label_scan_permission_message, R.string.label_scan_permission_message);
    }

    @Override
    protected void onPermissionGranted() {
        // Must come before the dividerHeader line below, because that view field is only assigned
        // when content is set.
        setContentView(R.layout.act_scan);

        if (extras != null) {
            scanMode = extras.getInt("flag");
        }

        dividerHeader.setVisibility(View.GONE);
        titleView.setTextColor(getResources().getColor(R.color.txt_title_light));
        AppHelper.adjustToolbarForStatusBar(toolbar);
        scanner = new QrcodeScanner(this, new QrcodeListener() {
            @Override
            public void onDecoded(String data) {
                handleScanResult(data);
            }

            @Override
            public void onResult(QrcodeResult result) {
                ScanActivity.this.onQrcodeResult(result);
            }
        });

        if (this.scanner != null) {
            scanner.startScan();
        }
    }

    @Override
    protected void onPause() {
        if (this.scanner != null) {
            scanner.stopScan();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (this.scanner != null) {
            scanner.release();
            scanner = null;
        }
        super.onDestroy();
    }

    @Override
    public MfaMethod getMfaMethod() {
        return MfaMethod.QRCODE;
    }

    /**
     * The checks run in a fixed order, so a string that starts with "MFA:" and also contains
     * "ngiam-rst" takes the MFA path. Null or empty input shows the error toast.
     */
    private void handleScanResult(String scanResult) {
        if (TextUtils.isEmpty(scanResult)) {
            showQrcodeError();
            return;
        }

        // flag 1003 only accepts lock:// codes
        if (scanMode == 1003) {
            if (scanResult.startsWith(lockPrefix)) {
                bindQrcode(scanResult);

            } else {
                showQrcodeError();
            }
        } else {
            if (scanResult.startsWith(mfaPrefix)) {
                // The raw string, prefix included, goes back to the caller as the "data" extra of
                // a RESULT_OK result; for example "MFA:xyz" yields data = "MFA:xyz".
                Intent data = new Intent();
                data.putExtra("data", scanResult);
                setResult(RESULT_OK, data);
                finish();

                if (authHandler != null) {
                    authHandler.onSuccess();
                }

            } else if (scanResult.contains("ngiam-rst")) {
                // The whole scanned string, not just the marker, is sent to getAppQrCode.
                loadAppDetail(scanResult);

            } else {
                // Fallback: the text after the last path separator is base64-decrypted and
                // accepted only if it starts with "LOGIN-MFA:". For "a/b/XYZ" the part tried is
                // "XYZ"; a string with no separator, or one ending in a separator, is rejected.
                boolean isSupport = false;
                int pos = scanResult.lastIndexOf(File.separator);
                if (pos != -1) {
                    String sub = scanResult.substring(pos + 1);
                    if (!TextUtils.isEmpty(sub)) {
                        String decodedText = SecurityManager.decryptByBase64ToString(sub);
                        if (!TextUtils.isEmpty(decodedText)) {
                            if (decodedText.startsWith(loginMfaPrefix)) {
                                isSupport = true;
                                // ScanResultActivity receives the decoded text, not the scanned
                                // string.
                                openLoginResult(decodedText);
                            }
                        }
                    }
                }

                if (!isSupport) {
                    showQrcodeError();
                }
            }
        }
    }

    /**
     * The scanner stopped without a code, such as when the camera could not be opened.
     */
    private void onQrcodeResult(QrcodeResult result) {
        // The scanner's error goes to onAuthError; scanning is not restarted here.
        onAuthError(result.getError());
    }

    private void openLoginResult(String content) {
        Bundle extras = new Bundle();
        extras.putString(ScanActivity.loginResultKey, content);
        RedirectUtils.goActivity(this, ScanResultActivity_.class, extras);
        // This slide-in animation pairs with the slide-out that ScanResultActivity.finish plays.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        finish();
    }

    private void showQrcodeError() {
        showToast(R.string.qrcode_error);
        // Scanning resumes so the user can try another code without leaving the screen.
        scanner.restartScan();
    }

    private void bindQrcode(final String content) {
        new AsyncExecutor().execute(new AsyncCallBack<Void>() {
            @Override
            public void onPreExecute() {
                showMessageRes(R.string.holdon_);
            }

            @Override
            public Void onExecute() throws Exception {
                String key = content.substring(lockPrefix.length());
                ServiceLocator.getInstance().get(DeviceService.class).bindByCode(key);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                dismissDialog();
                showToast(R.string.msg_bind_device_success);
                finish();
            }

            @Override
            public void onFail(Exception ex) {
                // The activity closes whether binding succeeds or fails; a failure is only
                // reported and is not retried.
                dismissDialog();
                ErrorHandler.reportError("fail to bind qrcode", ex);
                finish();
            }
        });
    }

    private void loadAppDetail(final String scanResult) {
        new AsyncExecutor().execute(new AsyncCallBack<AppManagerInfo>() {
            @Override
            public void onPreExecute() {
                showMessageRes(R.string.holdon_);
            }

            @Override
            public AppManagerInfo onExecute() throws Exception {
                return ServiceLocator.getInstance().get(DeviceService.class).getAppQrCode(scanResult);
            }

            @Override
            public void onSuccess(AppManagerInfo info) {
                dismissDialog();
                openApp(info);
            }

            @Override
            public void onFail(Exception ex) {
                dismissDialog();
                onLoadDetailFailed(ex);
            }
        });
    }

    private void openApp(AppManagerInfo info) {
        // An empty code or a missing app type is treated as an unusable QR code, which restarts
        // scanning.
        if (TextUtils.isEmpty(info.getCode()) || info.getAppType() == null) {
            showQrcodeError();
            return;
        }

        switch (info.getAppType()) {
            case ANDROID:
                AppHelper.launchOrDownloadApp(info);
                // After the app or web page is opened, the flow ends through onAuthCancel, the
                // same call used when the lookup fails.
                onAuthCancel();
                break;
            case WEB:
                AppHelper.openWebPage(this, info.getName(), info.getBaseUrl(), false);
                onAuthCancel();
                break;
            default:
                showQrcodeError();
                break;
        }
    }

    private void onLoadDetailFailed(Exception ex) {
        ErrorHandler.reportError("fail to load qrcode detail", ex);
        // Lookup failures are reported and end the flow through onAuthCancel; scanning is not
        // restarted.
        onAuthCancel();
    }
}

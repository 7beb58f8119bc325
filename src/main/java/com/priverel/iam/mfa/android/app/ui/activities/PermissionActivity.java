/*
 * Screen with no layout that asks for the runtime permissions named in its intent and reports back
 * by result code. onCreate reads the extras, and requestPermissions filters out permissions
 * already held, then either asks the system or finishes with RESULT_GRANTED.
 * onRequestPermissionsResult finishes granted when all were allowed and otherwise shows a dialog.
 * That dialog asks again, opens system settings, or, for a single permission, can finish with
 * RESULT_REFUSED. After settings, onResume checks again through the pendingSettings flag.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.helper.utils.SettingsNavigator;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends BaseActivity {

    public static final int RESULT_GRANTED = 0x02;
    public static final int RESULT_REFUSED = 0x03;
    public static final int RESULT_RETRY = 0x04;

    /**
     * Intent extra keys: the permission list, and the two messages the multi-permission dialog
     * shows before and after no rationale remains.
     */
    public static final String KEY_PERMISSION_ARRAY = "key_permission_array";
    public static final String KEY_FIRST_MESSAGE = "key_first_message";
    public static final String KEY_ALWAYS_MESSAGE = "key_always_message";
    private String[] permissions;
    private String firstMessage;
    private String alwaysMessage;

    private static final int REQUEST_PERMISSIONS = 0x01;
    /**
     * Set when settings are opened; onResume clears it and re-runs the request, so returning from
     * settings checks the permissions again.
     */
    private boolean pendingSettings;


    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without KEY_PERMISSION_ARRAY, permissions stays null and requestPermissions finishes
        // granted at once.
        if (getIntent() != null){
            permissions = getIntent().getStringArrayExtra(KEY_PERMISSION_ARRAY);
            firstMessage = getIntent().getStringExtra(KEY_FIRST_MESSAGE);
            alwaysMessage = getIntent().getStringExtra(KEY_ALWAYS_MESSAGE);
        }
        requestPermissions(permissions);
    }

    //请求权限前先找出没有授权的权限
    public void requestPermissions(String... permissions) {
        // Example: for CAMERA and RECORD_AUDIO with CAMERA already held, only RECORD_AUDIO is
        // requested. A null or fully granted array finishes with RESULT_GRANTED without a system
        // prompt.
        if (permissions != null){
            List<String> deniedPermissions = findDeniedPermissions(permissions);
            if (deniedPermissions != null && deniedPermissions.size() > 0){
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[0]), REQUEST_PERMISSIONS);
            }else {
                finishGranted();
            }
        }else {
            finishGranted();
        }
    }

    public List<String> findDeniedPermissions(String... permissions) {
        List<String> denyPermissions = new ArrayList<>();
        // There is no null check, so callers must pass a non-null array, as requestPermissions
        // does.
        for (int i = 0; i < permissions.length; i++){
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(permission);
            }
        }
        return denyPermissions;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingSettings) {
            // Cleared before re-requesting so that a later resume does not repeat the check.
            pendingSettings = false;
            requestPermissions(permissions);
        }
    }

    public void askAgainOrOpenSettings(boolean isAlways) {
        // True when no permission would show a rationale any more, so only settings can change the
        // outcome; false asks the system again.
        if (isAlways) {
            pendingSettings = true;
            SettingsNavigator.openSettings(this);
        } else {
            requestPermissions(permissions);
        }
    }

    // Permissions for which the system would still show a rationale (not permanently denied)
    public List<String> findRationalePermissions() {
        // Checks the whole list from the intent, not only the denied permissions; returns null
        // when no list was given.
        if (permissions != null){
            List<String> rationalePermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++){
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                    rationalePermissions.add(permissions[i]);
                }
            }
            return rationalePermissions;
        }
        return null;
    }

    public void finishRefused() {
        setResult(RESULT_REFUSED);
        finish();
    }

    public void finishGranted(){
        setResult(RESULT_GRANTED);
        finish();
    }

    public void showRationaleDialog(final boolean isAlways) {
        // With two or more permissions, the dialog shows the intent message and only a confirm
        // button. With one, it shows the fixed label_permission_hint with cancel, which finishes
        // refused, and setting, which calls askAgainOrOpenSettings.
        if (permissions != null && permissions.length > 1) {
            showDialog(DialogHelper.getInstance().createSureDialogWithCallback(PermissionActivity.this, R.string.label_warn, isAlways ? alwaysMessage : firstMessage,
                    Gravity.CENTER, false, new Task() {
                @Override
                public void execute() {
                    askAgainOrOpenSettings(isAlways);
                }
            }));
        } else {
            showDialog(DialogHelper.getInstance().createSureCancelDialogWithRes(PermissionActivity.this, AppHelper.getStringResource(R.string.label_warn), AppHelper.getStringResource(R.string.label_permission_hint), Gravity.CENTER, false,
                    R.string.cancel, new Task() {
                @Override
                public void execute() {
                    finishRefused();
                }
            },
                    R.string.setting, new Task() {
                @Override
                public void execute() {
                    askAgainOrOpenSettings(isAlways);
                }
            }));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which Android returns when the request is cancelled, is ignored,
        // and the activity stays open.
        if (requestCode == REQUEST_PERMISSIONS && grantResults != null && grantResults.length > 0){
            List<Integer> deniedList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++){
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    deniedList.add(grantResults[i]);
                }
            }

            if (deniedList.size() == 0){
                finishGranted();
            }else {
                // Uses the permissions field, not this method's parameter of the same name.
                // Example: after a denial with do-not-ask-again, no permission shows a rationale,
                // so showRationaleDialog(true) leads to settings.
                List<String> rationalePermissions = findRationalePermissions();
                if (rationalePermissions != null && rationalePermissions.size() > 0){
                    showRationaleDialog(false);
                }else {
                    showRationaleDialog(true);
                }
            }

        }
    }


}

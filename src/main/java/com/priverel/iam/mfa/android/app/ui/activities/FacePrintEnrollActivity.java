/*
 * The face enrollment screen. After the base reads the options, it asks for camera and microphone
 * permission. Once permission is granted, it restyles the header and adds a liveness fragment. On
 * liveness success, the first captured image goes to FacePrintManager, which enrolls it for
 * accountId and reports through authListener. A liveness failure is turned into an SDKError and
 * takes the error path. FacePrintManager is released in onDestroy.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.Manifest;
import android.view.View;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.sdk.faceprint.fragment.FacePrintFragment;
import com.priverel.iam.mfa.android.sdk.faceprint.listener.OnMotionLivenessListener;
import com.priverel.iam.mfa.android.sdk.faceprint.util.FacePrintHelper;
import com.priverel.iam.mfa.android.sdk.faceprint.util.FacePrintManager;
import com.priverel.iam.mfa.android.sdk.faceprint.util.MotionLivenessImageHolder;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class FacePrintEnrollActivity extends BaseAuthEnrollActivity {

    @ViewById(R.id.v_divider_header)
    View dividerHeader;

    @Override
    protected int getLayoutId() {
        return R.layout.act_faceprint_enroll;
    }

    @Override
    protected void initViews() {
        super.initViews();

        requestPermission(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        }, R.string.label_face_permission_firstmessage, R.string.label_face_permission_alwaysmessage);
    }

    @Override
    protected void onPermissionGranted() {
        //隐藏分割线
        dividerHeader.setVisibility(View.GONE);
        // The title is recolored and the toolbar adjusted for the status bar, so the camera view
        // can sit under the header.
        titleView.setTextColor(getResources().getColor(R.color.txt_title_light));
        AppHelper.adjustToolbarForStatusBar(toolbar);

        FacePrintFragment livenessFragment = new FacePrintFragment();
        livenessFragment.setLivenessCallback(new OnMotionLivenessListener() {
            @Override
            public void onSuccess() {
                // Only the first captured image is used, so the holder must contain at least one.
                FacePrintManager.getInstance()
                        .setImageByte(MotionLivenessImageHolder.getImageData().get(0));
                FacePrintManager.getInstance()
                        .enroll(FacePrintEnrollActivity.this,  accountId, FacePrintEnrollActivity.this.authListener);
            }

            @Override
            public void onFailed(int error) {
                // A liveness failure goes straight to the error path and finishes with RESULT_FIRST_USER.
                SDKError sdkError = FacePrintHelper.getError(error);
                onAuthError(sdkError);
            }
        });

        // The fragment is added to fl_content only after permission is granted, so the camera
        // never starts without it.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_content, livenessFragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        // FacePrintManager is released before the base teardown dismisses dialogs and unregisters
        // from the EventBus.
        FacePrintManager.getInstance().destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onAuthError(SDKError error) {
        // This override only delegates, so the retryable handling in BaseAuthEnrollActivity still
        // applies.
        super.onAuthError(error);
    }

    @Override
    public MfaMethod getMfaMethod() {
        return MfaMethod.FACE;
    }
}

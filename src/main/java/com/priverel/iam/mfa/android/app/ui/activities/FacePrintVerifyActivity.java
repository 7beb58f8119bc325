/*
 * Face verification screen: initViews asks for camera and microphone permission, and once they are
 * granted the screen hides the header divider, switches to a light title and adds a
 * FacePrintFragment into fl_content. When the fragment's liveness check succeeds, the first
 * captured image is handed to FacePrintManager and verified for accountId, with the results going
 * to authListener; a liveness failure code is turned into an SDKError and passed to onAuthError.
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
public class FacePrintVerifyActivity extends BaseAuthVerifyActivity {


    @ViewById(R.id.v_divider_header)
    View dividerHeader;


    @Override
    protected int getLayoutId() {
        return R.layout.act_faceprint_verify;
    }


    @Override
    protected void initViews() {
        super.initViews();

        requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, R.string.label_face_permission_firstmessage, R.string.label_face_permission_alwaysmessage);
    }


    @Override
    protected void onPermissionGranted() {
        dividerHeader.setVisibility(View.GONE);
        titleView.setTextColor(getResources().getColor(R.color.txt_title_light));
        AppHelper.adjustToolbarForStatusBar(toolbar);
        FacePrintFragment frag = new FacePrintFragment();
        frag.setLivenessCallback(new OnMotionLivenessListener() {
            @Override
            public void onSuccess() {
                // The image has to be stored on the manager before verify, because verify takes no
                // image argument.
                FacePrintManager.getInstance().setImageByte(MotionLivenessImageHolder.getImageData().get(0));
                FacePrintManager.getInstance().verify(FacePrintVerifyActivity.this, accountId, authListener);
            }

            @Override
            public void onFailed(int errorCode) {
                SDKError errorBean = FacePrintHelper.getError(errorCode);
                onAuthError(errorBean);
            }
        });
        // Added only from onPermissionGranted, so the fragment exists only after this callback.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, frag).commit();
    }

    @Override
    protected void onDestroy() {
        // The manager is released before the parent teardown.
        FacePrintManager.getInstance().destroy(this);
        super.onDestroy();
    }

    @Override
    public MfaMethod getMfaMethod() {
        return MfaMethod.FACE;
    }

    @Override
    protected void closeActivity() {
        // Closing does not finish the activity itself; it reports a lock to authListener.
        authListener.onLocked();
    }
}

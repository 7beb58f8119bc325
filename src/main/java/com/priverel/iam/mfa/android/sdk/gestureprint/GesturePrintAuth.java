/*
 * Singleton authenticator that keeps one hashed gesture pattern per user and drives a
 * GesturePrintView to enrol or verify it. Enrolment checks and deletion go straight to
 * GestureStore. enroll_ and verify_ both wire the view in the inherited activity with the stored
 * hash, the mode picked from the inherited operation type, and a callback. The inherited activity,
 * user id, operation type and callback must be set before enroll_ or verify_ runs, and the
 * activity's layout must contain the indicator and gesture view ids. Only an enrol success writes
 * to the store; failures just update the hint so the user can retry.
 */
package com.priverel.iam.mfa.android.sdk.gestureprint;

import android.app.Activity;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.SDKError;
import com.priverel.iam.mfa.android.sdk.R;
import com.priverel.iam.mfa.android.sdk.a.BaseAuthenticator;
import com.priverel.iam.mfa.android.sdk.a.Callback;

public final class GesturePrintAuth extends BaseAuthenticator {

    /**
     * The holder class defers creating the singleton until getInstance first loads it, and JVM
     * class initialisation runs that creation once.
     */
    static class InstanceHolder {
        static GesturePrintAuth instance = new GesturePrintAuth();
    }

    /**
     * Fewest nodes a pattern may connect; also inserted into the too-short message.
     */
    private static final int MIN_CONNECT_POINTS = 4;
    private GestureStore store = new GestureStore();


    @Override
    protected SDKError getHasEnrollError() {
        return alreadyEnrolledError();
    }

    @Override
    protected SDKError getNotEnrollError() {
        return notEnrolledError();
    }

    @Override
    public SDKError supportDevice(Activity act){
        return checkDeviceSupport(act);
    }

    private GesturePrintAuth() {
    }

    public static GesturePrintAuth getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected boolean hasEnroll_(Activity act, String uid) {
        // A user counts as enrolled when the store holds a non-empty hash for them.
        return store.hasPattern(act, uid);
    }

    @Override
    protected void delete_(Activity act, String uid, Callback cb){
        // clear returns the result of committing the removal, so a failed write is reported as
        // GesturePrintError.ERROR.
        if (store.clear(act, uid)) {
            cb.onSuccess();
        } else {
            cb.onError(GesturePrintError.ERROR);
        }
    }

    @Override
    protected void enroll_() {
        setupGestureView();
    }

    @Override
    protected void verify_() {
        setupGestureView();
    }

    protected GesturePrintError alreadyEnrolledError() {
        return GesturePrintError.HAS_ENROLL;
    }

    protected GesturePrintError notEnrolledError() {
        return GesturePrintError.NOT_ENROLL;
    }

    // operation type 1 is enroll, 2 is verify
    private void setupGestureView() {
        final TextView indicator = mAct.findViewById(R.id.gestureprint_indicator);
        final GesturePrintView gestureView = mAct.findViewById(R.id.gestureprint_view);
        gestureView.setMinConnectPoints(MIN_CONNECT_POINTS);
        // Empty string when nothing is stored. In enrol mode the view uses it to reject redrawing
        // the existing pattern; the call also resets the view's enrolment progress.
        gestureView.setValidPassword(store.load(mAct.getApplicationContext(), mUid));
        // Any operation type other than verify is set up as enrolment.
        if (mOperationType == TYPE_VERIFY) {
            gestureView.setValidateType(GesturePrintView.ValidateType.VERIFY);
            indicator.setText(R.string.gestureprint_verify_hint);
        } else {
            gestureView.setValidateType(GesturePrintView.ValidateType.ENROLL);
            indicator.setText(R.string.gestureprint_enroll_hint);
        }

        gestureView.setCallBack(new GesturePrintView.GestureCallback() {
            @Override
            public void onSuccess(String encodeStr) {
                if (mOperationType == TYPE_ENROLL) {
                    // encodeStr is the MD5 hash of the drawn pattern, so only the hash is
                    // persisted; a verify success only reports.
                    store.save(mAct.getApplicationContext(), mUid, encodeStr);
                }
                mCallback.onSuccess();
            }

            @Override
            public void onFailure(GesturePrintView.ValidateError error) {
                // Failures never complete the operation; the hint switches to the accent colour
                // and the user can draw again.
                showHint(indicator, errorMessage(error), R.color.gestureprint_txt_accent);
            }

            @Override
            public void onNextStep() {
                showHintRes(indicator, R.string.gestureprint_enroll_repeat, R.color.gestureprint_txt_content);
            }
        });
    }

    private void showHintRes(TextView indicator, int resId, int colorId) {
        showHint(indicator, mAct.getString(resId), colorId);
    }

    private void showHint(TextView indicator, String hint, int colorId) {
        indicator.setTextColor(mAct.getResources().getColor(colorId));
        indicator.setText(hint);
    }

    private String errorMessage(GesturePrintView.ValidateError error){
        switch (error){
            case SHORT:
                // With MIN_CONNECT_POINTS at 4, the format fills 4 into the string's placeholder.
                return String.format(mAct.getString(R.string.gestureprint_short), GesturePrintAuth.MIN_CONNECT_POINTS);
            case EXIST:
                return mAct.getString(R.string.gestureprint_enroll_exist);
            case NOT_MATCH:
                // In enrol mode a mismatch means the second drawing differed from the first.
                if (mOperationType == TYPE_ENROLL) {
                    return mAct.getString(R.string.gestureprint_enroll_repeat_fail);
                } else {
                    return mAct.getString(R.string.gestureprint_verify_fail);
                }
        }
        // Java does not treat a switch on an enum as exhaustive, so a return is required after it.
        return null;
    }

    public GesturePrintError checkDeviceSupport(Activity act) {
        return null;
    }
}

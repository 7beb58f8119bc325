/*
 * Enrolls and verifies a user's face image as a singleton authenticator. The caller supplies image
 * bytes through setImageByte, and enroll_ or verify_ go through setup, which checks the network
 * and branches on mOperationType. Enrollment writes a per-uid source file and stores its encrypted
 * path in the db_face preferences. Verification writes a per-uid target file, sends both files to
 * the match server and requires a score of at least MATCH_THRESHOLD. The work runs on an
 * AsyncExecutor that destroy can cancel, and results go to mCallback.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.text.TextUtils;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.priverel.iam.mfa.android.sdk.a.BaseAuthenticator;
import com.priverel.iam.mfa.android.sdk.a.Callback;
import com.priverel.iam.mfa.android.sdk.a.ErrorUtils;
import com.priverel.iam.mfa.android.sdk.faceprint.api.CheckAPI;
import com.priverel.iam.mfa.android.sdk.faceprint.conn.Constant;
import com.priverel.iam.mfa.android.sdk.faceprint.entity.MatchVerifyResult;

import java.io.File;

public final class FacePrintManager extends BaseAuthenticator {
    /**
     * Inclusive pass mark on the server score: 0.80 passes, 0.79 fails.
     */
    private static final float MATCH_THRESHOLD = 0.80f;//匹配决策阈值
    /**
     * Replaced by each enroll or verify run; destroy cancels it if it is still executing.
     */
    private AsyncExecutor mAsyncExecutor;
    private String sourceDir;
    private String targetDir;
    /**
     * Must be set before enroll or verify, since both write these bytes to disk on the executor.
     */
    private byte[] imageByte;
    /**
     * Shared between onExecute and onSuccess of a verification so that the temporary target image
     * can be deleted once a result arrives.
     */
    private File targetFile;

    private FacePrintManager() {
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the single instance
     * is created lazily.
     */
    private static class InstanceHolder {
        static FacePrintManager instance = new FacePrintManager();
    }

    public static FacePrintManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setImageByte(byte[] imageData) {
        imageByte = imageData;
    }

    @Override
    protected boolean init(Activity activity, String uid, Callback callback) {
        // Source files keep enrolled images and target files keep the image being verified. Both
        // directories must be set here before enroll or verify builds paths from them.
        sourceDir = activity.getFilesDir().getPath() + "/sensetime/source/";
        targetDir = activity.getFilesDir().getPath() + "/sensetime/target/";
        // the face match goes to the address of the face_server setting
        CheckAPI.setServer(activity.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("face_server", Constant.API_SERVER));
        return super.init(activity, uid, callback);
    }

    @Override
    protected void enroll_() {
        setup();

    }

    @Override
    protected void verify_() {
        setup();
    }

    @Override
    protected void delete_(Activity activity, String uid, Callback callback) {
        // No stored path, or a file that exists but cannot be deleted, reports DEL_FAILED; a path
        // whose file is already gone counts as deleted.
        String imagePath = getImagePath(activity, uid);
        if (!TextUtils.isEmpty(imagePath)) {
            if (FacePrintUtil.deleteFile(imagePath)) {
                // The record is cleared only once the file is gone, so a failed delete leaves the
                // uid enrolled.
                setImagePath(activity, uid, null);
                callback.onSuccess();
            } else {
                callback.onError(FacePrintError.DEL_FAILED);
            }
        } else {
            callback.onError(FacePrintError.DEL_FAILED);
        }
    }

    @Override
    protected boolean hasEnroll_(Activity activity, String uid) {
        String imagePath = getImagePath(activity, uid);
        // Only the preference record is checked, not whether the image file still exists.
        return !TextUtils.isEmpty(imagePath);
    }

    @Override
    public FacePrintError supportDevice(Activity activity) {
        FacePrintError error = null;
        // The camera count stands in for a front-camera check: zero or one camera yields
        // NO_FRONT_CAMERA, and more yields null, meaning supported.
        if (Camera.getNumberOfCameras() <= 1) {
            error = FacePrintError.NO_FRONT_CAMERA;
        }
        return error;
    }

    @Override
    protected FacePrintError getHasEnrollError() {
        return FacePrintError.HAS_ENROLL;
    }

    @Override
    protected FacePrintError getNotEnrollError() {
        return FacePrintError.NOT_ENROLL;
    }

    @Override
    public void destroy(Activity activity) {
        // The running task is cancelled only when canDestroy allows it, and before the base class
        // cleanup.
        if (canDestroy(activity) && mAsyncExecutor != null) {
            if (mAsyncExecutor.isExecuting())
                mAsyncExecutor.cancel();
        }
        super.destroy(activity);
    }


    private void setup() {
        // Both enroll and verify stop here with NO_NET before any file is written.
        if (!HardwareUtils.isNetworkAvailable(mAct.getApplicationContext())) {
            mCallback.onError(FacePrintError.NO_NET);
            return;
        }
        // 1 表示注册，其余为校验
        if (mOperationType == TYPE_ENROLL) {
            doEnroll();
        } else {
            doVerify();
        }
    }


    /**
     * 注册
     */
    private void doEnroll() {
        mAsyncExecutor = new AsyncExecutor();
        mAsyncExecutor.execute(new AsyncCallBack<SDKError>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public SDKError onExecute() throws Exception {
                // There is one source file per uid, so enrolling the same uid again overwrites the
                // earlier image.
                String path = sourceDir + "source_" + mUid + ".jpg";
                FacePrintUtil.saveDataToFile(imageByte, path);
                setImagePath(mAct, mUid, path);
                // Returning null means success; write failures throw and reach onFail instead.
                return null;
            }

            @Override
            public void onFail(Exception e) {
                mCallback.onError(ErrorUtils.createError("fail to enroll faceprint", e));
            }

            @Override
            public void onSuccess(SDKError error) {
                if (error == null) {
                    mCallback.onSuccess();
                }
            }
        });
    }

    /**
     * 校验
     */
    private void doVerify() {
        // An unenrolled uid fails here, before any task starts.
        if (!hasEnroll(mAct, mUid)) {
            mCallback.onError(FacePrintError.NOT_ENROLL);
            return;
        }
        mAsyncExecutor = new AsyncExecutor();
        mAsyncExecutor.execute(new AsyncCallBack<SDKError>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public SDKError onExecute() throws Exception {
                SDKError err;
                String path = targetDir + "target_" + mUid + ".jpg";
                FacePrintUtil.saveDataToFile(imageByte, path);

                String imagePath = getImagePath(mAct, mUid);
                File sourceImgFile = new File(imagePath);
                targetFile = new File(path);
                // If either file is missing, the result is VERIFY_FILE_NOT_FOUND and the server is
                // not contacted.
                if (sourceImgFile.exists() && targetFile.exists()) {
                    MatchVerifyResult matchVerifyResult = FacePrintUtil.matchVerify(sourceImgFile, targetFile);
                    // A null response body counts as a failed match.
                    if (matchVerifyResult == null) {
                        err = FacePrintError.VERIFY_FAILED;
                    } else {
                        // Both a success code and a score at or above the threshold are needed:
                        // code SUCCESS with 0.85 passes, while code SUCCESS with 0.75, or any
                        // other code, fails.
                        if (matchVerifyResult.getCode() == Constant.SUCCESS &&
                                matchVerifyResult.getVerificationScore() >= MATCH_THRESHOLD) {
                            err = null;
                        } else {
                            err = FacePrintError.VERIFY_FAILED;
                        }
                    }
                } else {
                    err = FacePrintError.VERIFY_FILE_NOT_FOUND;
                }
                return err;
            }

            @Override
            public void onFail(Exception e) {
                mCallback.onError(ErrorUtils.createError("fail to verify faceprint by server", e));
            }

            @Override
            public void onSuccess(SDKError error) {
                // The target image is removed before the result is reported, so a later
                // verification starts without it.
                if (targetFile != null && targetFile.exists()) {
                    targetFile.delete();
                    targetFile = null;
                }
                if (error == null) {
                    mCallback.onSuccess();
                } else {
                    mCallback.onError(error);
                }
            }
        });
    }

    private String getImagePath(Activity activity, String uid) {
        // Records live under face_ plus the uid and hold the Base64 encrypted path; with no
        // record, the method returns null.
        String encryptedPath = getPref(activity).getString("face_" + uid, null);

        if (encryptedPath == null) {
            return null;
        }
        return SecurityManager.decryptByBase64ToString(encryptedPath);
    }


    /**
     * 设置图片路径，如果为null，则移除记录
     *
     * @param uid       用户ID
     * @param imagePath 图片路径
     */
    private void setImagePath(Activity activity, String uid, String imagePath) {
        SharedPreferences.Editor editor = getPref(activity).edit();
        if (imagePath == null) {
            editor.remove("face_" + uid);
        } else {
            String path = SecurityManager.encryptByBase64ToString(imagePath);
            editor.putString("face_" + uid, path);
        }
        // commit writes synchronously, so the record is on disk before enroll reports success or
        // delete calls back.
        editor.commit();
    }

    private SharedPreferences getPref(Activity activity) {
        // The application context makes every activity read the same db_face file.
        return activity.getApplicationContext().getSharedPreferences("db_face", Context.MODE_PRIVATE);
    }
}

/*
 * A base fragment that owns the camera, keeps the newest preview frame for subclasses to poll, and
 * maps liveness-library result codes onto the fragment's own integer codes. initCameraView creates
 * the CameraUtil and a listener that copies frames into one shared buffer under mImageLocker.
 * getPreviewData hands out a copy and marks the buffer free, so the camera side writes again only
 * after each read. onPause detaches the listener and releases the camera, and onResume reattaches
 * it. Failures reach the caller through the OnMotionLivenessListener given to setLivenessCallback.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.priverel.iam.mfa.android.sdk.faceprint.listener.OnMotionLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraError;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.OnCameraListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

public class CameraFragment extends Fragment {

    /**
     * 没有相机或录像权限
     */
    public static final int RESULT_CODE_NO_PERMISSIONS = 2;

    /**
     * 相机初始化失败
     */
    public static final int RESULT_CODE_CAMERA_ERROR = 3;

    /**
     * 授权文件未找到
     */
    public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 4;

    /**
     * 状态错误
     */
    public static final int RESULT_CODE_WRONG_STATE = 5;

    /**
     * license过期
     */
    public static final int RESULT_CODE_LICENSE_EXPIRE = 6;

    /**
     * License的包名和APP包名不一致
     */
    public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 7;

    /**
     * license校验失败
     */
    public static final int RESULT_CODE_CHECK_LICENSE_FAIL = 8;

    /**
     * 超时
     */
    public static final int RESULT_CODE_TIMEOUT = 9;

    /**
     * 检查模型失败
     */
    public static final int RESULT_CODE_CHECK_MODEL_FAIL = 10;

    /**
     * 模型文件未找到
     */
    public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;

    /**
     * API_key/API_secret填写错误
     */
    public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 12;

    /**
     * 没有设置回调
     */
    public static final int RESULT_CODE_NO_LISTENER_SET = 13;

    /**
     * 远程服务连接失败
     */
    public static final int RESULT_CODE_SERVER = 14;

    /**
     * 检测失败
     */
    public static final int RESULT_CODE_DETECT_FAIL = 15;

    /**
     * 人脸状态不佳
     */
    public static final int RESULT_CODE_FACE_STATE = 16;

    /**
     * sdk版本号不匹配
     */
    public static final int RESULT_CODE_SDK_VERSION_MISMATCH = 17;

    /**
     * 当前系统版本不支持
     */
    public static final int RESULT_CODE_PLATFORM_NOTSUPPORTED = 18;

    /**
     * 遮挡
     **/
    public static final int RESULT_CODE_FACE_COVERED = 19;

    /**
     * 网络连接超时
     **/
    public static final int RESULT_CODE_NETWORK_TIMEOUT = 20;
    /**
     * Receives onFailed codes. It must be set before the camera can report an error, because
     * onError calls it directly.
     */
    protected OnMotionLivenessListener livenessCallback;
    /**
     * True while mImageData holds a frame that getPreviewData has not yet taken. It works as a
     * one-slot handoff between the camera callback and the reader.
     */
    private boolean mIsImageDataChanged = false;
    /**
     * Allocated from the size of the first frame and reused for every later frame.
     */
    private byte[] mImageData = null;
    /**
     * Guards both mImageData and mIsImageDataChanged, which the camera callback and getPreviewData
     * touch from different calls.
     */
    private final Object mImageLocker = new Object();
    protected CameraUtil mCameraUtil = null;
    private OnCameraListener mCameraListener = null;
    protected Activity mAct = null;

    public void setLivenessCallback(OnMotionLivenessListener livenessCallback) {
        this.livenessCallback = livenessCallback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the permission check, the display rotation and subclasses. checkPermission and
        // initCameraView read it, so they must run after the fragment is attached.
        mAct = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause dropped the listener; the frames of the reopened camera reach getPreviewData again.
        if (mCameraUtil != null) {
            mCameraUtil.setOnCameraListener(mCameraListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCameraUtil != null) {
            mCameraUtil.setOnCameraListener(null);
            mCameraUtil.releaseCamera();
        }
    }

    /**
     * 检查权限是否满足。
     *
     * @param permissions 需要检查的权限。
     */
    protected boolean checkPermission(String... permissions) {
        // Asking for no permissions counts as all granted.
        if (permissions == null || permissions.length < 1) {
            return true;
        }

        // Before Android 6.0, permissions are granted at install time, so no runtime check is
        // made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permission : permissions) {
            if (mAct.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 初始相机类，设置相机预览控件。
     *
     * @param preview        相机预览控件。
     * @param previewMirror  是否对镜像预览。
     * @param minExpectSize  期望的最小预览尺寸。
     * @param maxExpectSize  期望的最大预览尺寸。
     */
    protected void initCameraView(final CameraPreviewView preview, boolean previewMirror, Size minExpectSize, Size maxExpectSize) {
        mCameraUtil = new CameraUtil();
        // The current display rotation is passed so the camera util can orient the preview to the
        // screen.
        mCameraUtil.setPreviewView(preview, previewMirror, minExpectSize, maxExpectSize, mAct.getWindowManager().getDefaultDisplay().getRotation());

        mCameraListener = new OnCameraListener() {
            @Override
            public void onCameraDataFetched(byte[] data, Size size) {
                synchronized (mImageLocker) {
                    // Empty frames are ignored and leave any unread frame in place.
                    if (data == null || data.length < 1) {
                        return;
                    }
                    if (mImageData == null) {
                        // Width times height times 3/2 is the byte count of a 4:2:0 YUV frame. For
                        // example, 640×480 gives 307200 luma bytes plus 153600 chroma bytes,
                        // 460800 in all.
                        mImageData = new byte[size.getWidth() * size.getHeight() * 3 / 2];
                    }

                    // A frame that arrives while the last one is still unread is dropped rather
                    // than written over it, so the reader always gets a whole frame.
                    if (!mIsImageDataChanged) {
                        System.arraycopy(data, 0, mImageData, 0, data.length);
                        mIsImageDataChanged = true;
                    }

                }
            }

            @Override
            public void onError(CameraError error) {
                // Every camera error is reported as RESULT_CODE_CAMERA_ERROR, whatever its kind.
                livenessCallback.onFailed(RESULT_CODE_CAMERA_ERROR);
            }
        };
        mCameraUtil.setOnCameraListener(mCameraListener);
    }

    /**
     * @return 返回当前预览的图片数据。
     */
    protected byte[] getPreviewData() {
        byte[] nv21;
        synchronized (mImageLocker) {
            // Null means either no frame has arrived yet or the last one was already taken, so
            // callers poll again.
            if (mImageData == null || !mIsImageDataChanged) {
                return null;
            }
            // The copy is made under the lock, so the camera callback can refill mImageData
            // without changing the array the caller holds.
            nv21 = new byte[mImageData.length];
            if (mIsImageDataChanged) {
                System.arraycopy(mImageData, 0, nv21, 0, mImageData.length);
                // Clearing the flag frees the slot, so the next camera frame gets stored.
                mIsImageDataChanged = false;
            } else {
                return null;
            }
        }
        return nv21;
    }

    /**
     * Library codes with no match here give -1. ERROR_CHECK_CONFIG_FAIL is reported as
     * RESULT_CODE_DETECT_FAIL.
     */
    protected int convertResultCode(ResultCode resultCode) {
        switch (resultCode) {
            case ERROR_LICENSE_FILE_NOT_FOUND:
                return RESULT_CODE_LICENSE_FILE_NOT_FOUND;
            case ERROR_WRONG_STATE:
                return RESULT_CODE_WRONG_STATE;
            case ERROR_LICENSE_EXPIRE:
                return RESULT_CODE_LICENSE_EXPIRE;
            case ERROR_VERSION_MISMATCH:
                return RESULT_CODE_SDK_VERSION_MISMATCH;
            case ERROR_PLATFORM_NOTSUPPORTED:
                return RESULT_CODE_PLATFORM_NOTSUPPORTED;
            case ERROR_LICENSE_PACKAGE_NAME_MISMATCH:
                return RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH;
            case ERROR_CHECK_LICENSE_FAIL:
                return RESULT_CODE_CHECK_LICENSE_FAIL;
            case ERROR_CHECK_MODEL_FAIL:
                return RESULT_CODE_CHECK_MODEL_FAIL;
            case ERROR_MODEL_FILE_NOT_FOUND:
                return RESULT_CODE_MODEL_FILE_NOT_FOUND;
            case ERROR_API_KEY_SECRET:
                return RESULT_CODE_ERROR_API_KEY_SECRET;
            case ERROR_NO_LISTENER_SET:
                return RESULT_CODE_NO_LISTENER_SET;
            case ERROR_TIMEOUT:
                return RESULT_CODE_TIMEOUT;
            case ERROR_SERVER:
                return RESULT_CODE_SERVER;
            case ERROR_DETECT_FAIL:
                return RESULT_CODE_DETECT_FAIL;
            case ERROR_FACE_STATE:
                return RESULT_CODE_FACE_STATE;
            case ERROR_FACE_COVERED:
                return RESULT_CODE_FACE_COVERED;
            case ERROR_NETWORK_TIMEOUT:
                return RESULT_CODE_NETWORK_TIMEOUT;
            case ERROR_CHECK_CONFIG_FAIL:
                return RESULT_CODE_DETECT_FAIL;
            default:
                return -1;
        }
    }
   // 成像角
    protected int getCameraOrientation() {
        // Gives 0 before initCameraView has created the camera util.
        return mCameraUtil == null ? 0 : mCameraUtil.getCameraOrientation();
    }

    //是否使用前置摄像头
    protected boolean isUsingFrontCamera() {
        // Gives false before initCameraView has created the camera util.
        return mCameraUtil != null && mCameraUtil.isUsingFrontCamera();
    }

    /**
     * Gives null until initCameraView has run.
     */
    protected Size getPreviewSize() {
        return mCameraUtil == null ? null : mCameraUtil.getPreviewSize();
    }
}

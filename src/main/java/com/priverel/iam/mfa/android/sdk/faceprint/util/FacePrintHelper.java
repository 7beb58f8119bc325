/*
 * Translates an integer result code from the camera fragment into a FacePrintError, the type the
 * rest of the SDK reports. One static switch does all the work and keeps no state.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.util;

import com.daltalix.sdk.core.biz.SDKError;
import com.priverel.iam.mfa.android.sdk.faceprint.fragment.CameraFragment;

public class FacePrintHelper {

    /**
     * Case labels must be distinct compile-time constants, so the CameraFragment codes differ from
     * one another and from 0; a code that no case matches falls through to ERROR_NO.
     */
    public static SDKError getError(int error) {
        switch (error) {
            // Code 0 is treated as the user cancelling the check.
            case 0:
                return FacePrintError.ERROR_CANCELED;
            case CameraFragment.RESULT_CODE_NO_PERMISSIONS:
                return FacePrintError.ERROR_PERMISSION;
            case CameraFragment.RESULT_CODE_CAMERA_ERROR:
                return FacePrintError.ERROR_CAMERA;
            case CameraFragment.RESULT_CODE_LICENSE_FILE_NOT_FOUND:
                return FacePrintError.ERROR_LICENSE_NOT_FOUND;
            case CameraFragment.RESULT_CODE_WRONG_STATE:
                return FacePrintError.ERROR_STATE;
            case CameraFragment.RESULT_CODE_LICENSE_EXPIRE:
                return FacePrintError.ERROR_LICENSE_EXPIRE;
            case CameraFragment.RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH:
                return FacePrintError.ERROR_LICENSE_PACKAGE_NAME;
            case CameraFragment.RESULT_CODE_CHECK_LICENSE_FAIL:
                return FacePrintError.ERROR_LICENSE;
            case CameraFragment.RESULT_CODE_TIMEOUT:
                return FacePrintError.ERROR_TIMEOUT;
            case CameraFragment.RESULT_CODE_CHECK_MODEL_FAIL:
                return FacePrintError.ERROR_MODEL;
            case CameraFragment.RESULT_CODE_MODEL_FILE_NOT_FOUND:
                return FacePrintError.ERROR_MODEL_NOT_FOUND;
            case CameraFragment.RESULT_CODE_ERROR_API_KEY_SECRET:
                return FacePrintError.ERROR_API_KEY_SECRET;
            case CameraFragment.RESULT_CODE_SERVER:
                return FacePrintError.ERROR_SERVER;
            case CameraFragment.RESULT_CODE_DETECT_FAIL:
                return FacePrintError.ERROR_ACTION_FAIL;
            // Face-state results map to ERROR_ACTION_OVER, whose message asks the user to keep the
            // face in the centre of the screen.
            case CameraFragment.RESULT_CODE_FACE_STATE:
                return FacePrintError.ERROR_ACTION_OVER;
            // An SDK version mismatch, an unsupported platform and a failed license check all
            // collapse to ERROR_LICENSE, so callers cannot tell these three apart.
            case CameraFragment.RESULT_CODE_SDK_VERSION_MISMATCH:
                return FacePrintError.ERROR_LICENSE;
            case CameraFragment.RESULT_CODE_PLATFORM_NOTSUPPORTED:
                return FacePrintError.ERROR_LICENSE;
            case CameraFragment.RESULT_CODE_FACE_COVERED:
                return FacePrintError.ERROR_FACE_COVER_DETECTING;
            case CameraFragment.RESULT_CODE_NETWORK_TIMEOUT:
                return FacePrintError.ERROR_SERVER_TIMEOUT ;
        }
        return FacePrintError.ERROR_NO;

    }
}

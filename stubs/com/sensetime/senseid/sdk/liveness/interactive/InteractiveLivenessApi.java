// Stand-in for the SenseTime SenseID interactive liveness SDK (com.sensetime.senseid), which no
// registry here serves. The vendor's licence check stays in force: no licence file ships, none is
// written by a test or a run, and a stand-in can't verify one. init answers
// ERROR_LICENSE_FILE_NOT_FOUND when no file is at the licence path, else ERROR_CHECK_LICENSE_FAIL;
// it never answers OK, so no liveness detection runs: start answers init's refusal (ERROR_WRONG_STATE
// before any init), and inputData and cancel do nothing.
package com.sensetime.senseid.sdk.liveness.interactive;

import android.app.Activity;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

import java.io.File;

public final class InteractiveLivenessApi {

    private static ResultCode refusal = ResultCode.ERROR_WRONG_STATE;

    private InteractiveLivenessApi() {
    }

    public static ResultCode init(Activity activity, String apiKey, String apiSecret,
                                  String licensePath, String modelPath, OnLivenessListener listener) {
        refusal = new File(licensePath).isFile()
                ? ResultCode.ERROR_CHECK_LICENSE_FAIL : ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
        return refusal;
    }

    public static ResultCode start(int[] sequence, int difficulty) {
        return refusal;
    }

    public static void inputData(byte[] data, PixelFormat format, Size frameSize, Size screenSize,
                                 Size previewSize, boolean frontCamera, int orientation, BoundInfo bound) {
    }

    public static void cancel() {
    }
}

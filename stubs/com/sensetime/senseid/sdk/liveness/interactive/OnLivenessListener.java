// Stand-in for the SenseTime SenseID interactive liveness SDK (com.sensetime.senseid), which no
// registry here serves: what InteractiveLivenessApi tells about the frames it is given.
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceState;

import java.util.List;

public interface OnLivenessListener {

    void onStatusUpdate(FaceState state, FaceDistance distance);

    void onError(ResultCode resultCode);

    /** All motions were done; images holds the captured JPEG images. */
    void onDetectOver(ResultCode resultCode, String message, List<byte[]> images);

    void onOnlineCheckBegin();

    /** A face was seen while no motion sequence was started. */
    void onAligned();

    /** The motion at index (of total) is asked for. */
    void onMotionSet(int index, int total);
}

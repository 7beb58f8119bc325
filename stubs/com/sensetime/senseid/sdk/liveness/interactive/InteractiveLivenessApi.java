// Stand-in for the SenseTime SenseID interactive liveness SDK (com.sensetime.senseid), which no
// registry here serves. The vendor's licensing is not rebuilt (no licence ships and none is read);
// it checks its model file, then reads the
// luminance of each NV21 frame: a frame without contrast is a covered camera, a frame with contrast
// a face; a motion counts as done when the frame has changed enough since the motion was asked for.
package com.sensetime.senseid.sdk.liveness.interactive;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

public final class InteractiveLivenessApi {

    /** Mean distance of luminance from its average below which no face is in front of the camera. */
    private static final int FACE_CONTRAST = 12;
    /** Mean change of luminance that counts as a motion done. */
    private static final int MOTION_CHANGE = 12;

    private static OnLivenessListener listener;
    private static int[] motions;
    private static int motionIndex;
    private static byte[] reference;
    private static FaceState lastState;
    private static boolean aligned;

    private InteractiveLivenessApi() {
    }

    public static synchronized ResultCode init(Activity activity, String apiKey, String apiSecret,
                                               String licensePath, String modelPath, OnLivenessListener l) {
        if (l == null) {
            return ResultCode.ERROR_NO_LISTENER_SET;
        }
        if (!new File(modelPath).isFile()) {
            return ResultCode.ERROR_MODEL_FILE_NOT_FOUND;
        }
        listener = l;
        lastState = null;
        return ResultCode.OK;
    }

    /** With no sequence it waits for a face (onAligned); with one it asks for each motion in turn. */
    public static synchronized ResultCode start(int[] sequence, int difficulty) {
        if (listener == null) {
            return ResultCode.ERROR_WRONG_STATE;
        }
        motions = sequence;
        motionIndex = 0;
        reference = null;
        aligned = false;
        if (motions != null) {
            listener.onMotionSet(0, motions.length);
        }
        return ResultCode.OK;
    }

    public static synchronized void inputData(byte[] data, PixelFormat format, Size frameSize, Size screenSize,
                                              Size previewSize, boolean frontCamera, int orientation, BoundInfo bound) {
        if (listener == null) {
            return;
        }
        int pixels = frameSize.getWidth() * frameSize.getHeight();
        long sum = 0;
        for (int i = 0; i < pixels; i++) {
            sum += data[i] & 0xff;
        }
        long mean = sum / pixels, spread = 0;
        for (int i = 0; i < pixels; i++) {
            spread += Math.abs((data[i] & 0xff) - mean);
        }
        FaceState state = spread / pixels < FACE_CONTRAST ? FaceState.COVERED : FaceState.NORMAL;
        if (state != lastState) {
            lastState = state;
            listener.onStatusUpdate(state, FaceDistance.NORMAL);
        }
        if (state != FaceState.NORMAL) {
            return;
        }
        if (motions == null) {
            if (!aligned) {
                aligned = true;
                listener.onAligned();
            }
            return;
        }
        if (reference == null) {
            reference = data.clone();
            return;
        }
        long change = 0;
        for (int i = 0; i < pixels; i++) {
            change += Math.abs((data[i] & 0xff) - (reference[i] & 0xff));
        }
        if (change / pixels < MOTION_CHANGE) {
            return;
        }
        reference = null;
        if (++motionIndex < motions.length) {
            listener.onMotionSet(motionIndex, motions.length);
        } else {
            OnLivenessListener done = listener;
            listener = null;
            done.onDetectOver(ResultCode.OK, null, Collections.singletonList(toJpeg(data, frameSize)));
        }
    }

    public static synchronized void cancel() {
        listener = null;
        motions = null;
    }

    private static byte[] toJpeg(byte[] nv21, Size size) {
        int[] colors = new int[size.getWidth() * size.getHeight()];
        for (int i = 0; i < colors.length; i++) {
            int y = nv21[i] & 0xff;
            colors[i] = 0xff000000 | y << 16 | y << 8 | y;
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}

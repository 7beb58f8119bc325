/*
 * Static hand-over slot for liveness frames: setImageData copies the list (the byte arrays stay
 * shared) and ignores null, while releaseImageData clears it.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.util;

import java.util.ArrayList;
import java.util.List;

public final class MotionLivenessImageHolder {
    private MotionLivenessImageHolder() {
    }

    private static List<byte[]> mImageData;

    public static List<byte[]> getImageData() {
        return mImageData;
    }

    public static void setImageData(List<byte[]> imageData) {
        if (imageData != null) {
            mImageData = new ArrayList<>(imageData);
        }
    }

    public static void releaseImageData() {
        mImageData = null;
    }


}

// Stand-in for the SenseTime SenseID interactive liveness SDK (com.sensetime.senseid), which no
// registry here serves: why the camera gave no frames.
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

public enum CameraError {
    OPEN_CAMERA_FAILED
}

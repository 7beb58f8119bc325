// Stand-in for the SenseTime SenseID interactive liveness SDK (com.sensetime.senseid), which no
// registry here serves: how far the face is from the camera.
package com.sensetime.senseid.sdk.liveness.interactive.type;

public enum FaceDistance {
    NORMAL, CLOSE, FAR
}

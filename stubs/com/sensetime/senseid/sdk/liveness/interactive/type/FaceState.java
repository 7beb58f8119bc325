// Stand-in for the SenseTime SenseID interactive liveness SDK (com.sensetime.senseid), which no
// registry here serves: whether a face is seen in the frame.
package com.sensetime.senseid.sdk.liveness.interactive.type;

public enum FaceState {
    NORMAL, COVERED, MISSED
}

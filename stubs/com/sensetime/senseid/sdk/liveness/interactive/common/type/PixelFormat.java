// Stand-in for the SenseTime SenseID interactive liveness SDK (com.sensetime.senseid), which no
// registry here serves: the pixel layout of a frame handed to InteractiveLivenessApi.
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public enum PixelFormat {
    NV21
}

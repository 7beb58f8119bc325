// Stand-in for the SenseTime SenseID interactive liveness SDK (com.sensetime.senseid), which no
// registry here serves: the view that shows the camera's preview.
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraPreviewView extends SurfaceView {

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

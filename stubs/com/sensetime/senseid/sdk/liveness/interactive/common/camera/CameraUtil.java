// Stand-in for the SenseTime SenseID interactive liveness SDK (com.sensetime.senseid), which no
// registry here serves: opens the front camera on a CameraPreviewView and
// hands each NV21 preview frame on.
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

public class CameraUtil {

    private Camera camera;
    private final Camera.CameraInfo info = new Camera.CameraInfo();
    private Size previewSize;
    private int displayRotation;
    private OnCameraListener listener;

    /** Opens the camera once the preview's surface exists, at the smallest expected size. */
    public void setPreviewView(CameraPreviewView preview, boolean previewMirror, final Size minExpectSize,
                               Size maxExpectSize, int displayRotation) {
        this.displayRotation = displayRotation * 90;
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                open(holder, minExpectSize);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
            }
        });
    }

    private void open(SurfaceHolder holder, Size size) {
        try {
            int id = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            Camera.getCameraInfo(id, info);
            camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            params.setPreviewSize(size.getWidth(), size.getHeight());
            camera.setParameters(params);
            previewSize = size;
            camera.setDisplayOrientation(isUsingFrontCamera()
                    ? (360 - (info.orientation + displayRotation) % 360) % 360
                    : (info.orientation - displayRotation + 360) % 360);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (listener != null) {
                        listener.onCameraDataFetched(data, previewSize);
                    }
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            if (listener != null) {
                listener.onError(CameraError.OPEN_CAMERA_FAILED);
            }
        }
    }

    public void setOnCameraListener(OnCameraListener listener) {
        this.listener = listener;
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The angle by which the camera's image is turned from the screen. */
    public int getCameraOrientation() {
        return (info.orientation - displayRotation + 360) % 360;
    }

    public boolean isUsingFrontCamera() {
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public Size getPreviewSize() {
        return previewSize;
    }
}

/*
 * The SurfaceHolder callbacks drive the lifecycle. startScan inserts a full-size SurfaceView once,
 * and its surfaceCreated opens and configures the camera. Every preview frame is decoded in the
 * frame callback, and surfaceDestroyed or stopScan release the camera. A successful decode unhooks
 * the frame callback and passes the text on; restartScan hooks it back onto the running preview.
 * release also detaches the view and drops the listener, so later events reach no listener.
 */
package com.priverel.iam.mfa.android.sdk.qrcode;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.priverel.iam.mfa.android.sdk.a.ErrorUtils;

import java.util.List;

/**
 * Shows the back camera's preview in the activity's layout and decodes its preview frames
 * until one holds a QR code. After a code is reported, frames are ignored until restartScan.
 */
public class QrcodeScanner implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final Activity act;
    private QrcodeListener listener;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Created on the first startScan and kept until release; its surface callbacks open and close
     * the camera.
     */
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Size of the preview frames, read when the camera opens and used to interpret the bytes of
     * each frame.
     */
    private Camera.Size previewSize;

    public QrcodeScanner(Activity act, QrcodeListener listener) {
        this.act = act;
        this.listener = listener;
    }

    public void startScan() {
        if (surfaceView == null) {
            // First call: the camera opens later, in surfaceCreated, once the new view's surface
            // exists.
            surfaceView = new SurfaceView(act);
            surfaceView.getHolder().addCallback(this);
            // first in the layout's root: over the root's background, under its other views
            ViewGroup content = act.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).addView(surfaceView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (surfaceView.getHolder().getSurface().isValid()) {
            // On later calls with the surface still alive, the camera is reopened directly,
            // because no new surfaceCreated will come.
            startPreview(surfaceView.getHolder());
        }
    }

    public void stopScan() {
        if (camera != null) {
            // The frame callback is removed before stopping, so no frame is delivered for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Only re-arms decoding; if stopScan has already released the camera, this does nothing and
     * startScan is needed instead.
     */
    public void restartScan() {
        if (camera != null) {
            camera.setPreviewCallback(this);
        }
    }

    public void release() {
        stopScan();
        if (surfaceView != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            surfaceView = null;
        }
        listener = null;
    }

    private void startPreview(SurfaceHolder holder) {
        // The camera is already open, for example when startScan follows surfaceCreated; the
        // existing camera is kept.
        if (camera != null) {
            return;
        }
        try {
            int id = backCameraId();
            camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            // Continuous focus is set only where it is supported; otherwise the camera keeps its
            // default focus mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            // Read back after setParameters, so it reflects the configuration the camera actually
            // holds.
            previewSize = camera.getParameters().getPreviewSize();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            // getRotation gives 0 to 3 quarter turns, so this is 0, 90, 180 or 270.
            int degrees = act.getWindowManager().getDefaultDisplay().getRotation() * 90;
            // Back-camera formula: a sensor mounted at 90 gives 90 at display rotation 0 and 0 at
            // rotation 90; adding 360 keeps the value non-negative before the modulo.
            camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Releases any camera opened before the failure, so a later startScan can try again.
            stopScan();
            if (listener != null) {
                listener.onResult(new QrcodeResult(ErrorUtils.createError("fail to open camera", e)));
            }
        }
    }

    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // No back-facing camera was found, so this falls back to id 0, whichever way that camera
        // faces.
        return 0;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The luminance plane of an NV21 frame is all that decoding needs.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
                previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        String text;
        try {
            // Frames without a readable code throw ReaderException and are simply skipped.
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return;
        } finally {
            // Reset after every attempt, success or not, so state left by one frame does not carry
            // into the next.
            reader.reset();
        }
        // Disarms decoding before notifying, so frames delivered in the meantime do not report the
        // same code again.
        cam.setPreviewCallback(null);
        if (listener != null) {
            listener.onDecoded(text);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera cannot outlive its preview surface; startScan or a new surfaceCreated opens
        // it again.
        stopScan();
    }
}

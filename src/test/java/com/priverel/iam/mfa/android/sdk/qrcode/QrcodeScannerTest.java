/*
 * Checks that QrcodeScanner decodes a QR code from camera preview frames and ignores further codes
 * until restartScan. The test builds the NV21 frames itself with ZXing's QRCodeWriter, drives the
 * preview through Robolectric's camera and surface shadows, and collects every decoded text or
 * error code in decoded, so one list comparison covers both the order of results and the absence
 * of errors.
 */
package com.priverel.iam.mfa.android.sdk.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrcodeScannerTest {
    private final List<String> decoded = new ArrayList<>();

    /** An NV21 preview frame: white, with the code drawn in its middle when text is given. */
    private static byte[] frame(Camera.Size size, String text) throws Exception {
        // NV21 holds a full luma plane followed by interleaved chroma of half that size, so width
        // × height × 3 / 2 bytes; 128 makes the chroma neutral and 235 makes the luma white.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 235);
        if (text != null) {
            // The 240 by 240 code is centred, so the preview must be at least 240 pixels each way;
            // a 640 by 480 preview, for example, puts its top-left corner at 200, 120.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            int left = (size.width - 240) / 2, top = (size.height - 240) / 2;
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    // Dark modules get luma 16, black in video range, while the chroma stays
                    // neutral.
                    if (code.get(x, y)) nv21[(top + y) * size.width + left + x] = 16;
                }
            }
        }
        return nv21;
    }

    @Test
    public void decodesQrCodeInPreviewFrame() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera with id 0 for the scanner to open.
        ShadowCamera.addCameraInfo(0, back);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(act);
        act.setContentView(layout);
        QrcodeScanner scanner = new QrcodeScanner(act, new QrcodeListener() {
            @Override
            public void onDecoded(String data) {
                decoded.add(data);
            }

            @Override
            public void onResult(QrcodeResult result) {
                decoded.add("error " + result.getError().getCode());
            }
        });
        scanner.startScan();
        SurfaceView preview = (SurfaceView) layout.getChildAt(0);
        // Robolectric creates no real surface, so the holder's callbacks are invoked by hand to
        // let the scanner start its preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // Frames are sized to whatever preview size the scanner configured.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A blank frame adds nothing to decoded.
        shadowOf(camera).invokePreviewCallback(frame(size, null));
        shadowOf(camera).invokePreviewCallback(frame(size, "MFA:42"));
        // frames are ignored after a code until scanning restarts
        shadowOf(camera).invokePreviewCallback(frame(size, "lock://7"));
        scanner.restartScan();
        shadowOf(camera).invokePreviewCallback(frame(size, "lock://7"));
        assertEquals(Arrays.asList("MFA:42", "lock://7"), decoded);

        scanner.release();
        // release frees the camera.
        assertTrue(shadowOf(camera).isReleased());
    }
}

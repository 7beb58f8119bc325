/*
 * Drives a QR web login through the real scanning code. The test registers a back camera and
 * grants the camera permission, walks the scan screen through its permission round trip, then
 * feeds the camera's preview callback a synthetic frame holding a code issued by the server. The
 * scanner's surface and camera are private fields, so ReflectionHelpers reaches them.
 * surfaceCreated has to be fired by hand before the camera exists. The server records which user
 * confirmed the code, and that is what the final wait checks.
 */
package com.priverel.iam.mfa.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PermissionActivity;
import com.priverel.iam.mfa.android.app.ui.activities.ScanActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.ScanResultActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class QrLoginTest extends AppTestSupport {

    private ActivityController<HomeActivity_> home;

    @Before
    public void setUp() throws Exception {
        startServerAndApp();
        server.createUser("alice", "secret12", null);
        RequestsTest.logIn(server);
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        stopServer();
    }

    /** An NV21 preview frame, white with the code in its middle. */
    private static byte[] frame(Camera.Size size, String text) throws Exception {
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane, so a
        // 640x480 preview needs 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 235);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // Centers the 300x300 code, giving left 170 and top 90 for 640x480. The preview must be at
        // least 300 pixels each way, or the offsets go negative.
        int left = (size.width - 300) / 2, top = (size.height - 300) / 2;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Only the luma plane is written, indexed row by row with stride size.width, so
                // dark modules become 16 on the 235 background.
                if (code.get(x, y)) nv21[(top + y) * size.width + left + x] = 16;
            }
        }
        return nv21;
    }

    @Test
    public void webLoginCodeInThePreviewIsConfirmedForTheUser() throws Exception {
        final String qrCode = server.createQrLoginCode();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Without a registered camera info, the scanner has no back camera to open.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        home = Robolectric.buildActivity(HomeActivity_.class).setup();
        home.get().findViewById(R.id.btn_qrcode).performClick();
        ScanActivity_ scan = RequestsTest.next(ScanActivity_.class);
        // The scan screen asks for the camera through PermissionActivity for a result. Building
        // that screen with the permission granted and passing its result code back lets scanning
        // go on.
        Intent ask = shadowOf(scan).getNextStartedActivityForResult().intent;
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        shadowOf(scan).receiveResult(ask, shadowOf(permission).getResultCode(), null);

        SurfaceView preview = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "scanner"), "surfaceView");
        // Robolectric creates no real surface, so the holder's callbacks are called here to start
        // the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "scanner"), "camera");
        // The frame is built from the camera's own preview size, so its dimensions match what the
        // scanner decodes.
        shadowOf(camera).invokePreviewCallback(frame(camera.getParameters().getPreviewSize(), qrCode));

        ScanResultActivity_ result = RequestsTest.next(ScanResultActivity_.class);
        // The result screen names the account that will confirm the web login.
        assertEquals("alice", ((TextView) result.findViewById(R.id.tv_accountName)).getText().toString());
        result.findViewById(R.id.btn_login).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server links the code to alice only after the confirm click's request
                // completes.
                return "alice".equals(server.getQrLoginUser(qrCode));
            }
        });
    }
}

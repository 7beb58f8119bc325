package com.priverel.iam.mfa.android.app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.dialog.SureCancelDialog;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.ui.activities.FacePrintEnrollActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.FacePrintSettingActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.FingerPrintVerifyActivity_;
import com.priverel.iam.mfa.android.sdk.faceprint.util.FacePrintError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceAndFingerTest extends SecurityTestSupport {
    private static final int W = 640, H = 480;

    /** A preview frame of two luminances, split across (vertical) or along its middle. */
    private static byte[] frame(boolean vertical) {
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                nv21[y * W + x] = (byte) ((vertical ? x < W / 2 : y < H / 2) ? 40 : 200);
            }
        }
        return nv21;
    }

    /** Grants the permissions the face screen asks for, then shows the camera the given frames. */
    private void showFace(Activity screen, byte[]... frames) throws Exception {
        shadowOf(screen).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 2, null);
        idle();
        SurfaceView preview = screen.findViewById(com.priverel.iam.mfa.android.sdk.R.id.camera_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Object fragment = ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fl_content);
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "mCameraUtil"), "camera");
        for (byte[] frame : frames) {
            shadowOf(camera).invokePreviewCallback(frame);
            for (int i = 0; i < 500 && (Boolean) ReflectionHelpers.getField(fragment, "mIsImageDataChanged"); i++) {
                Thread.sleep(10);
            }
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        await(() -> screen.isFinishing());
    }

    @Test
    public void faceEnrolsFromCameraFramesVerifiesFailsAnotherFaceAndIsDeleted() throws Exception {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("face_server", server.getFaceUrl()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] covered = new byte[W * H * 3 / 2], a = frame(true), b = frame(false);
        Arrays.fill(covered, (byte) 128);

        click(R.id.rl_face);
        FacePrintEnrollActivity_ enroll = next();
        showFace(enroll, covered, a, a, b, a, b, a, b, a, b);
        assertEquals(enrolled(), stateOf(R.id.tv_state_face));

        click(R.id.rl_face);
        FacePrintSettingActivity_ setting = next();
        setting.findViewById(R.id.mp_verify).performClick();
        showFace(next(), b, b, a, b, a, b, a, b, a);
        assertEquals(FacePrintError.VERIFY_FAILED.getMsg(), ShadowToast.getTextOfLatestToast());
        setting.findViewById(R.id.mp_verify).performClick();
        showFace(next(), a, a, b, a, b, a, b, a, b);
        assertEquals(setting.getString(R.string.msg_verify_success), ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.mp_del).performClick();
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        idle();
        assertTrue(setting.isFinishing());
        assertEquals("", stateOf(R.id.tv_state_face));
    }

    @Test
    public void refusedCameraCancelsTheFaceEnrolment() throws Exception {
        MfaClient.startSimple(security.get(), userId(), MfaMethod.FACE, null, handler);
        Activity enroll = next();
        Intent permission = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(enroll).receiveResult(permission, 3, null);
        assertTrue(enroll.isFinishing());
        assertEquals("cancel", outcome);
    }

    @Test
    public void fingerprintVerifiesThroughTheSensor() throws Exception {
        Activity act = security.get();
        shadowOf(act.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(act.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        assertEquals(enrolled(), stateOf(R.id.tv_state_finger));

        click(R.id.rl_finger);
        FingerPrintVerifyActivity_ verify = next();
        sensor.authenticationFails();
        assertTrue(!verify.isFinishing());
        sensor.authenticationSucceeds();
        assertTrue(verify.isFinishing());
    }
}

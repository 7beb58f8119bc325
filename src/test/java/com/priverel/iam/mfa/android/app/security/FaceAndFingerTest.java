/*
 * Tests the face and fingerprint rows of the security screen that SecurityTestSupport provides.
 * The tests cover face enrolment reached from that screen, deleting an enrolled face from its
 * setting, a refused camera permission, and fingerprint verification through Robolectric's
 * fingerprint shadow. Each test clicks through the screens with the inherited helpers, feeds
 * activity results or sensor events, and then checks the toast, whether the screen is finishing
 * and the row's status text. NATIVE graphics mode renders views with real graphics.
 */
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

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.dialog.SureCancelDialog;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.ui.activities.FacePrintSettingActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.FingerPrintVerifyActivity_;
import com.priverel.iam.mfa.android.sdk.AuthResult;
import com.priverel.iam.mfa.android.sdk.faceprint.util.FacePrintError;
import com.priverel.iam.mfa.android.sdk.faceprint.util.FacePrintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceAndFingerTest extends SecurityTestSupport {

    /**
     * Registers one camera for each facing value 0 and 1, which are Camera.CameraInfo's back and
     * front constants, each under a camera id equal to its facing.
     */
    private static void addCameras() {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    @Test
    public void faceEnrolmentFromSecurityEndsInTheLicenceMessage() throws Exception {
        addCameras();
        // Granted before the click, unlike refusedCameraCancelsTheFaceEnrolment, which grants
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.rl_face);
        Activity enroll = next();
        // Returns result code 2 to the enrol screen for the activity it started; the test expects
        // this to end in the licence-not-found toast and a finishing screen.
        shadowOf(enroll).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 2, null);
        idle();
        assertEquals(FacePrintError.ERROR_LICENSE_NOT_FOUND.getMsg(), ShadowToast.getTextOfLatestToast());
        assertTrue(enroll.isFinishing());
        // The face row's status stays empty, since no face was enrolled.
        assertEquals("", stateOf(R.id.tv_state_face));
    }

    @Test
    public void enrolledFaceIsDeletedFromItsSetting() throws Exception {
        addCameras();
        // the face that liveness captured behind the licence check, enrolled as the enrol screen does
        FacePrintManager.getInstance().setImageByte(new byte[] {1, 2, 3});
        AuthResult result = new AuthResult();
        FacePrintManager.getInstance().enroll(security.get(), userId(), result);
        // Enrolment reports through result.last, so the test continues only once that field reads
        // "success".
        await(() -> "success".equals(result.last));

        click(R.id.rl_face);
        FacePrintSettingActivity_ setting = next();
        // The delete button opens a confirmation, and the enrolment is removed only after its sure
        // button is clicked.
        setting.findViewById(R.id.mp_del).performClick();
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        idle();
        assertTrue(setting.isFinishing());
        assertEquals("", stateOf(R.id.tv_state_face));
    }

    @Test
    public void refusedCameraCancelsTheFaceEnrolment() throws Exception {
        // Starts face enrolment through MfaClient without cameras or permissions. Result code 3
        // for the permission screen must finish enrolment and pass "cancel" to the handler.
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
        // The feature flag, detected hardware and one default fingerprint together make the finger
        // row read as enrolled before any click.
        shadowOf(act.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(act.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        assertEquals(enrolled(), stateOf(R.id.tv_state_finger));

        click(R.id.rl_finger);
        // Robolectric does not launch started activities by itself, so the verify screen is built
        // from the intent the click queued.
        ActivityController<FingerPrintVerifyActivity_> screen = Robolectric.buildActivity(FingerPrintVerifyActivity_.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // left for a moment and back: the prompt shows and the sensor listens again
        screen.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        FingerPrintVerifyActivity_ verify = screen.get();
        // A failed read must leave the screen open; only a successful one finishes it.
        sensor.authenticationFails();
        assertTrue(!verify.isFinishing());
        sensor.authenticationSucceeds();
        assertTrue(verify.isFinishing());
    }
}

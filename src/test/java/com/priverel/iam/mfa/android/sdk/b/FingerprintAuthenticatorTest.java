/*
 * Exercises the fingerprint authenticator singleton against Robolectric's FingerprintManager
 * shadow, with the fingerprint system feature switched on in setUp. Each test sets whether the
 * shadow reports hardware and how many fingerprints are enrolled, calls verify or enroll, then
 * triggers sensor events and reads the outcome from AuthResult.
 */
package com.priverel.iam.mfa.android.sdk.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.priverel.iam.mfa.android.sdk.AuthResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthenticatorTest {
    private final FingerprintAuthenticator auth = FingerprintAuthenticator.getInstance();
    private final AuthResult result = new AuthResult();
    private Activity act;
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The feature stays on in every test; the no-sensor case varies only the shadow's hardware
        // flag.
        shadowOf(act.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = Shadow.extract(act.getSystemService(FingerprintManager.class));
    }

    @Test
    public void fingerOnTheSensorVerifies() {
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        auth.verify(act, "alice", result);
        // A single failed touch already reports TRY_COUNT_OUT, yet the session stays open: the
        // next successful touch still reports success.
        sensor.authenticationFails();
        assertEquals(FingerprintError.TRY_COUNT_OUT.getCode(), result.last);
        sensor.authenticationSucceeds();
        assertEquals("success", result.last);
    }

    @Test
    public void fiveWrongFingersEndTheTries() {
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        auth.verify(act, "alice", result);
        for (int i = 0; i < 5; i++) {
            sensor.authenticationFails();
        }
        // After five failed touches the last report is UNREGONIZED.
        assertEquals(FingerprintError.UNREGONIZED.getCode(), result.last);
    }

    @Test
    public void noSensorOrNoFingerprints() {
        // The checks run in order: no hardware, then hardware with zero fingerprints, then enroll,
        // which this authenticator reports as unsupported.
        auth.verify(act, "alice", result);
        assertEquals(FingerprintError.UNSUPPORT_DEVICE.getCode(), result.last);
        sensor.setIsHardwareDetected(true);
        auth.verify(act, "alice", result);
        assertEquals(FingerprintError.NOT_ENROLL.getCode(), result.last);
        auth.enroll(act, "alice", result);
        assertEquals(FingerprintError.UNSUPPORT_OPERATION.getCode(), result.last);
    }
}

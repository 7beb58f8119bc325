/*
 * Covers face enrolment and verification through the liveness fragment and FacePrintManager.
 * Because the liveness SDK's init is refused, the tests fetch by reflection the listener the
 * fragment handed to that SDK and call it as the SDK would, so the fragment's own success path
 * stores the captured JPEG and passes it on to the manager. Native graphics mode lets Bitmap
 * compress produce real JPEG bytes, and the tests poll the main looper until the asynchronous
 * enrol or verify reports. Server-side matching uses an IamServer whose face URL is stored in the
 * config preferences.
 */
package com.priverel.iam.mfa.android.sdk.faceprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.priverel.iam.mfa.android.sdk.AuthResult;
import com.priverel.iam.mfa.android.sdk.R;
import com.priverel.iam.mfa.android.sdk.a.ClientError;
import com.priverel.iam.mfa.android.sdk.faceprint.fragment.FacePrintFragment;
import com.priverel.iam.mfa.android.sdk.faceprint.listener.OnMotionLivenessListener;
import com.priverel.iam.mfa.android.sdk.faceprint.util.FacePrintError;
import com.priverel.iam.mfa.android.sdk.faceprint.util.FacePrintManager;
import com.priverel.iam.mfa.android.sdk.faceprint.util.MotionLivenessImageHolder;
import com.sensetime.senseid.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceState;

import iamserver.IamServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacePrintTest {
    private final FacePrintManager manager = FacePrintManager.getInstance();
    private final AuthResult result = new AuthResult();
    private FragmentActivity act;

    @Before
    public void setUp() {
        // Registers camera ids 0 and 1 with facing 0 (back) and 1 (front), so both cameras can be
        // found.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Camera access for capture and external storage for the saved image, granted before any
        // fragment is shown.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A JPEG of two greys, split across (vertical) or along its middle: a face as the camera captured it. */
    private static byte[] face(boolean vertical) {
        // The image is 64 by 48, 3072 pixels; vertical darkens columns 0 to 31, otherwise the
        // first 1536 pixels, which are the top 24 rows.
        int[] colors = new int[64 * 48];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = (vertical ? i % 64 < 32 : i < colors.length / 2) ? Color.DKGRAY : Color.LTGRAY;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(colors, 64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Shows the liveness fragment and calls the listener it hands to the SDK's init as the SDK does once
     * its licence is verified: each motion, then the captured face; the fragment's success then enrolls
     * or verifies that face.
     */
    private FacePrintFragment liveness(final boolean enroll, byte[] face) throws Exception {
        final FacePrintFragment fragment = new FacePrintFragment();
        fragment.setLivenessCallback(new OnMotionLivenessListener() {
            @Override
            public void onSuccess() {
                // The first image stored from onDetectOver is the face to enrol or verify.
                manager.setImageByte(MotionLivenessImageHolder.getImageData().get(0));
                if (enroll) {
                    manager.enroll(act, "alice", result);
                } else {
                    manager.verify(act, "alice", result);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // The prefix keeps liveness failure codes apart from the manager's error codes in
                // result.last.
                result.last = "liveness " + errorCode;
            }
        });
        // commitNow runs the fragment's creation, and the refused init with it, before this method
        // continues.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // init refused: no licence ships; what follows runs behind the check
        result.last = null;
        OnLivenessListener sdk = ReflectionHelpers.getField(fragment, "mLivenessListener");
        // Reports each of the four motions as set, indices 0 to 3, before detection ends with the
        // single captured face.
        for (int i = 0; i < 4; i++) {
            sdk.onMotionSet(i, 4);
        }
        sdk.onDetectOver(ResultCode.OK, null, Collections.singletonList(face));
        await();
        return fragment;
    }

    private void await() throws InterruptedException {
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each round, about five
        // seconds, until an outcome lands; on timeout it returns quietly and leaves the failure to
        // the assertion.
        for (int i = 0; i < 500 && result.last == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void remove(FacePrintFragment fragment) {
        act.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    @Test
    public void livenessEnrollsTheCapturedFaceThenTheServerMatchesFaces() throws Exception {
        // Port 0 lets the server pick a free port; its face URL is stored under face_server before
        // any enrol or verify runs.
        IamServer server = new IamServer().start(0);
        try {
            act.getSharedPreferences("config", 0).edit().putString("face_server", server.getFaceUrl()).commit();
            byte[] a = face(true), b = face(false);
            FacePrintFragment fragment = liveness(true, a);
            assertEquals("success", result.last);
            assertTrue(manager.hasEnroll(act, "alice"));
            // The action pager ends on item 3, the last of the four motions reported.
            assertEquals(3, ((ViewPager) act.findViewById(R.id.pager_action)).getCurrentItem());
            // A status update arriving after detection still drives the hint text.
            ReflectionHelpers.<OnLivenessListener>getField(fragment, "mLivenessListener")
                    .onStatusUpdate(FaceState.COVERED, FaceDistance.FAR);
            assertEquals(act.getString(R.string.common_face_covered), ((TextView) act.findViewById(R.id.txt_note)).getText().toString());
            remove(fragment);

            // Face b, split the other way, is rejected; face a, the one enrolled, matches.
            remove(liveness(false, b));
            assertEquals(FacePrintError.VERIFY_FAILED.getCode(), result.last);
            remove(liveness(false, a));
            assertEquals("success", result.last);
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusedInitAndFailedDetectionReachTheCallerOnceAndLeavingEndsTheFragment() {
        final List<Integer> failures = new ArrayList<>();
        FacePrintFragment fragment = new FacePrintFragment();
        fragment.setLivenessCallback(new OnMotionLivenessListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int errorCode) {
                failures.add(errorCode);
            }
        });
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Adding the fragment reports the refused init exactly once, as LICENSE_FILE_NOT_FOUND.
        assertEquals(Collections.singletonList(FacePrintFragment.RESULT_CODE_LICENSE_FILE_NOT_FOUND), failures);
        OnLivenessListener sdk = ReflectionHelpers.getField(fragment, "mLivenessListener");
        sdk.onDetectOver(ResultCode.ERROR_TIMEOUT, null, null);
        // Only the latest entry is checked, since the list already holds the init failure.
        assertEquals(FacePrintFragment.RESULT_CODE_TIMEOUT, (int) failures.get(failures.size() - 1));
        // the user leaves within the half second after alignment
        sdk.onAligned();
        remove(fragment);
        // Idling a full second runs anything scheduled after alignment; the test passes if that
        // work raises nothing once the fragment is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void enrolmentThatSavesNoImageFailsAndAMissingImageStillDeletes() throws Exception {
        // This file occupies the path under which the manager writes its images.
        File source = new File(act.getFilesDir(), "sensetime/source");
        source.getParentFile().mkdirs();
        // a file where the image folder should be: the image can't be written
        assertTrue(source.createNewFile());
        // The image set here stays in the manager and is used again by the second enroll.
        manager.setImageByte(face(true));
        manager.enroll(act, "bob", result);
        await();
        assertEquals(ClientError.ERROR.getCode(), result.last);
        assertFalse(manager.hasEnroll(act, "bob"));

        source.delete();
        // Cleared so that await waits for the new outcome rather than returning on the old error.
        result.last = null;
        manager.enroll(act, "bob", result);
        await();
        // A successful enrol leaves the image as source_bob.jpg in that folder; deleting it first
        // checks that delete still succeeds and clears the enrolment without it.
        assertTrue(new File(source, "source_bob.jpg").delete());
        manager.delete(act, "bob", result);
        assertEquals("success", result.last);
        assertFalse(manager.hasEnroll(act, "bob"));
    }
}

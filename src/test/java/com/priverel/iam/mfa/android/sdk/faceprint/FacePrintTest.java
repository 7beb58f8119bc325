package com.priverel.iam.mfa.android.sdk.faceprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.priverel.iam.mfa.android.sdk.AuthResult;
import com.priverel.iam.mfa.android.sdk.R;
import com.priverel.iam.mfa.android.sdk.faceprint.fragment.FacePrintFragment;
import com.priverel.iam.mfa.android.sdk.faceprint.listener.OnMotionLivenessListener;
import com.priverel.iam.mfa.android.sdk.faceprint.util.FacePrintError;
import com.priverel.iam.mfa.android.sdk.faceprint.util.FacePrintManager;
import com.priverel.iam.mfa.android.sdk.faceprint.util.MotionLivenessImageHolder;

import iamserver.IamServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacePrintTest {
    private static final int W = 640, H = 480;
    private final FacePrintManager manager = FacePrintManager.getInstance();
    private final AuthResult result = new AuthResult();
    private FragmentActivity act;

    @Before
    public void setUp() {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A frame of two luminances, split across (vertical) or along (not vertical) its middle. */
    private static byte[] frame(int dark, int light, boolean vertical) {
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                nv21[y * W + x] = (byte) ((vertical ? x < W / 2 : y < H / 2) ? dark : light);
            }
        }
        return nv21;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Runs the liveness fragment on the given preview frames, then enrolls or verifies its image;
     * answers the note shown after each frame.
     */
    private List<String> liveness(final boolean enroll, byte[]... frames) throws Exception {
        final FacePrintFragment fragment = new FacePrintFragment();
        fragment.setLivenessCallback(new OnMotionLivenessListener() {
            @Override
            public void onSuccess() {
                manager.setImageByte(MotionLivenessImageHolder.getImageData().get(0));
                if (enroll) {
                    manager.enroll(act, "alice", result);
                } else {
                    manager.verify(act, "alice", result);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                result.last = "liveness " + errorCode;
            }
        });
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SurfaceView preview = act.findViewById(R.id.camera_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "mCameraUtil"), "camera");
        TextView note = act.findViewById(R.id.txt_note);
        List<String> notes = new ArrayList<>();
        for (byte[] frame : frames) {
            shadowOf(camera).invokePreviewCallback(frame);
            waitFor(() -> !(Boolean) ReflectionHelpers.getField(fragment, "mIsImageDataChanged"));
            Thread.sleep(20);
            // frames are not read for half a second after the face is aligned
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            notes.add(note.getText().toString());
        }
        waitFor(() -> result.last != null);
        act.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        return notes;
    }

    @Test
    public void livenessOnPreviewFramesEnrollsThenTheServerMatchesFaces() throws Exception {
        IamServer server = new IamServer().start(0);
        try {
            act.getSharedPreferences("config", 0).edit().putString("face_server", server.getFaceUrl()).commit();
            byte[] covered = frame(128, 128, true), a = frame(40, 200, true), b = frame(40, 200, false);
            List<String> notes = liveness(true, covered, a, a, b, a, b, a, b, a, b);
            assertEquals(act.getString(R.string.common_face_covered), notes.get(0));
            assertEquals(act.getString(R.string.common_detecting), notes.get(1));
            assertEquals("success", result.last);
            assertTrue(manager.hasEnroll(act, "alice"));

            // the last frame is the face that is sent: a, then b
            result.last = null;
            liveness(false, b, b, a, b, a, b, a, b, a);
            assertEquals(FacePrintError.VERIFY_FAILED.getCode(), result.last);
            result.last = null;
            liveness(false, a, a, b, a, b, a, b, a, b);
            assertEquals("success", result.last);
        } finally {
            server.stop();
        }
    }
}

/*
 * Runs StartTest's start flow unchanged, but overrides show to render each screen to a PNG under
 * target and print the texts it shows. Screens are numbered in the order show sees them.
 */
package com.priverel.iam.mfa.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the program (README, "Start"): the server stand-in on loopback with the stand-in account
 * alice / alice2024, the rest_server setting, the manifest's launcher and each screen that the app
 * opens after it, to home. Prints what each screen shows and saves it as target/start-N-Screen.png.
 * Not part of the default test run:
 * {@code mvn -B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false}
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class StartRunner extends StartTest {

    /**
     * Fixed 720×1280 canvas, which matches the xhdpi qualifier the class runs with.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;
    /**
     * Incremented before use, so the first screen is saved as start-1-….
     */
    private int count;

    @Override
    protected void show(Activity activity) throws Exception {
        // Runs posted work first, so the drawn views reflect the screen's finished state.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the full canvas size whatever the window reports, and the layout
        // then places the tree at that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, a third screen of class LoginWithUserNameActivity_ gives
        // target/start-3-LoginWithUserNameActivity_.png. FileOutputStream throws if the target
        // directory does not exist.
        File file = new File("target", "start-" + ++count + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        StringBuilder shown = new StringBuilder();
        texts(root, shown);
        // Home shows its code as images, not text, so texts alone cannot print it.
        if (activity instanceof HomeActivity_) {
            shown.append(" | one-time code ").append(otpShown(activity));
        }
        System.out.println(count + ". " + activity.getClass().getSimpleName() + ":" + shown + "\n   -> " + file);
    }

    /** The texts that the visible text views show, or their hints when empty. */
    private static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited
        // either.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The transformation is applied so that password fields print masked, as the screen
            // shows them.
            CharSequence shown = text.getTransformationMethod() == null ? text.getText()
                    : text.getTransformationMethod().getTransformation(text.getText(), text);
            if (!TextUtils.isEmpty(shown)) {
                out.append(" | ").append(shown);
            } else if (!TextUtils.isEmpty(text.getHint())) {
                out.append(" | [").append(text.getHint()).append(']');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

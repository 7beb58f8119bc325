/*
 * Subclass of the trusted-device list screen that adds view-change notification, runs device
 * deletion in the background, and provides an intent builder for launching the screen. During
 * onCreate it swaps in its own notifier around super.onCreate. Each setContentView overload then
 * notifies that notifier once the view is in place. init_ is empty, so this class registers no
 * listener of its own. IntentBuilder_ chooses how to start the screen from whichever fragment or
 * context built it.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrustDeviceListActivity_
    extends TrustDeviceListActivity
    implements HasViews {
    /**
     * Per-instance notifier. It is made current only while super.onCreate runs, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaces. That notifier is put back after
        // super.onCreate, so one screen's wiring does not leak into views built later.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(activityHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup hook for HasViews callers; it goes straight to the activity's own findViewById.
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means listeners look up views in the layout that
        // was just set.
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.notifyViewChanged(this);
    }

    /**
     * Nothing to register or restore for this screen, so the hook is empty.
     */
    private void init_(Bundle savedInstanceState) {
    }

    /**
     * The three createBuilder overloads pick the IntentBuilder_ constructor, which decides where a
     * later startForResult delivers the result.
     */
    public static IntentBuilder_ createBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ createBuilder(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ createBuilder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    void deleteDevice(final String deviceId) {
        // Hands the base deletion to AndroidAnnotations' BackgroundExecutor with zero delay, so
        // the caller returns at once and the work runs off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call runs the base implementation. Calling deleteDevice
                    // here would re-enter this override and schedule itself again without end.
                    TrustDeviceListActivity_.super.deleteDevice(deviceId);
                } catch (Throwable t) {
                    // A failure inside the task is handed to the process-wide default
                    // uncaught-exception handler, not thrown back to the caller, which has already
                    // returned.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        }
        );
    }

    /**
     * Holds at most one fragment, set by its constructor, so that a result started from a fragment
     * comes back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TrustDeviceListActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, TrustDeviceListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context that builds the intent.
            super(fragment.getActivity(), TrustDeviceListActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TrustDeviceListActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // ActivityCompat forwards the options Bundle only where the platform supports
                    // it.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The returned starter wraps the builder's context for follow-up calls such as
            // transition animations.
            return new PostActivityStarter(context);
        }

    }

}

/*
 * Supplies the runtime wiring for VoicePrintEnrollActivity. onCreate registers this activity with
 * its own view-change notifier before the superclass runs. Each setContentView binds the speak
 * text, step indicator and record button, and forwards every touch on the record button to
 * onRecordTouch. Unlike the phone screens, injectDependencies creates no helper here.
 * IntentBuilder_ starts the activity from a Context or either Fragment type, with result delivery
 * chosen by where it was started.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoicePrintEnrollActivity_ extends VoicePrintEnrollActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this instance. The setContentView overrides fire it and onViewChanged receives
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is replaced so the registration in injectDependencies lands
        // on this instance's notifier. The old notifier comes back after super.onCreate so the
        // change stays confined to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields come from the current view tree. An id missing from the layout leaves its field
        // null.
        speakTextView = ((TextView) hasViews.internalFindViewById(R.id.tv_speakstr));
        indicatorImage = ((ImageView) hasViews.internalFindViewById(R.id.iv_indicator));
        recordButton = ((ImageView) hasViews.internalFindViewById(R.id.btn));
        // Without a record button no touch handler is installed, and recording can't be started.
        if (recordButton!= null) {
            // A touch listener is used instead of a click listener because onRecordTouch needs the
            // press and the release separately to start and stop recording.
            recordButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Every action, including moves, is forwarded. onRecordTouch ignores all
                    // actions except down, up and cancel.
                    VoicePrintEnrollActivity_.this.onRecordTouch(motionEvent);
                    // Returning true consumes the touch. Without consuming ACTION_DOWN, the view
                    // would not receive the later ACTION_UP or ACTION_CANCEL, and stopWork would
                    // never run.
                    return true;
                }

            }
            );
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A mismatched view class throws ClassCastException where
        // onViewChanged assigns it.
        return ((T) findViewById(id));
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Only registration happens here; this activity has no beans to create.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notice follows the super call so the lookups see the new content. Each overload does
        // this, so repeated calls rebind the fields and the touch listener.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The chosen overload fixes which component later receives the result.
     */
    public static VoicePrintEnrollActivity_ .IntentBuilder_ intentBuilder(Context context) {
        return new VoicePrintEnrollActivity_ .IntentBuilder_(context);
    }

    public static VoicePrintEnrollActivity_ .IntentBuilder_ intentBuilder(Fragment fragment) {
        return new VoicePrintEnrollActivity_ .IntentBuilder_(fragment);
    }

    public static VoicePrintEnrollActivity_ .IntentBuilder_ intentBuilder(android.support.v4.app.Fragment fragment) {
        return new VoicePrintEnrollActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Holds the target intent and at most one fragment to deliver the result to.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VoicePrintEnrollActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, VoicePrintEnrollActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached at
            // this point.
            super(fragment.getActivity(), VoicePrintEnrollActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), VoicePrintEnrollActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order: support fragment, framework fragment, Activity context, other context. Only a
            // plain context starts the screen without a way to return a result.
            if (supportFragment!= null) {
                // This call takes no options, so lastOptions is dropped on this path.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options-Bundle overload needs API 16 (JELLY_BEAN); older devices start
                    // without options.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // No result can come back to a non-Activity context, so requestCode is
                        // ignored here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The starter wraps the same context for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}

/*
 * AndroidAnnotations subclass of VoicePrintSettingActivity that binds its @Click handlers to views
 * and offers intent builders that launch this class. onCreate installs this instance's
 * OnViewChangedNotifier as the current one, registers the activity with it in init_, runs
 * super.onCreate, and then restores the previous notifier. Each setContentView override notifies
 * that notifier, which calls onViewChanged; onViewChanged looks up the three buttons and attaches
 * the listeners. Clicks only reach the handlers when the activity is started as this subclass,
 * which is why every IntentBuilder_ targets VoicePrintSettingActivity_.class.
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

import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews so the notifier can look up views through it, and OnViewChangedListener so
 * it receives the callback after the layout is set.
 */
public final class VoicePrintSettingActivity_
    extends VoicePrintSettingActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * A separate notifier for each instance. The setContentView overrides notify it, and init_
     * registers the activity with it while it is the current one.
     */
    private final OnViewChangedNotifier annotationHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in this instance's notifier and returns the previous one. init_
        // then registers against it before super.onCreate runs.
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before. Registrations made after this point go
        // to that notifier, not to this activity's.
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
    }

    /**
     * Lookup hook that onViewChanged uses through HasViews.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Notifies only after the layout is attached, so onViewChanged can find the buttons by id. The
     * other two overloads follow the same order.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper_.notifyViewChanged(this);
    }

    /**
     * Each button is looked up and bound separately. A layout that lacks one of these ids leaves
     * that handler unbound instead of crashing on a null view.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        View view_mpverify = hasViews.internalFindViewById(R.id.mp_verify);
        View view_mpreset = hasViews.internalFindViewById(R.id.mp_reset);
        View view_mpdel = hasViews.internalFindViewById(R.id.mp_del);
        if (view_mpverify!= null) {
            view_mpverify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mp_verify calls verifyVoice, mp_reset calls enrollVoiceAgain, and mp_del calls
                    // deleteVoice.
                    VoicePrintSettingActivity_.this.verifyVoice();
                }
            });
        }
        if (view_mpreset!= null) {
            view_mpreset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VoicePrintSettingActivity_.this.enrollVoiceAgain();
                }
            });
        }
        if (view_mpdel!= null) {
            view_mpdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VoicePrintSettingActivity_.this.deleteVoice();
                }
            });
        }
    }

    /**
     * The three intentFor overloads pick the IntentBuilder_ constructor that matches the caller,
     * so startForResult knows where to start from.
     */
    public static IntentBuilder_ intentFor(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intentFor(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intentFor(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Stores at most one fragment host. Which field is set decides the branch startForResult
     * takes.
     */
    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder< IntentBuilder_ >
    {

        private android.support.v4.app.Fragment supportFragment_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VoicePrintSettingActivity_.class);
        }

        /**
         * Uses the fragment's activity as the builder's context and keeps the fragment, so the
         * result comes back to that fragment.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VoicePrintSettingActivity_.class);
            supportFragment_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VoicePrintSettingActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Checks the support fragment, then the platform fragment, then an Activity context. A
         * context that is not an Activity, such as an Application, can only call startActivity,
         * and the requestCode is dropped. Options are passed only on API 16 (JELLY_BEAN) and above
         * where that overload exists; the support-fragment call never passes them.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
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
            // Wraps the builder's context, which is the fragment's activity when a fragment
            // constructor was used.
            return new PostActivityStarter(context);
        }

    }

}

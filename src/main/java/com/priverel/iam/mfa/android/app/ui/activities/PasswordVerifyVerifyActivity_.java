/*
 * Concrete subclass of PasswordVerifyVerifyActivity that adds no view bindings of its own: init_
 * is empty, and the class does not implement OnViewChangedListener. It still swaps in its own
 * notifier during onCreate and fires it from each setContentView overload, so any listener
 * registered during creation sees the new views. It also provides static intent builders that
 * start the activity from a context or a fragment.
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PasswordVerifyVerifyActivity_
    extends PasswordVerifyVerifyActivity
    implements HasViews
{

    /**
     * Per-activity notifier; listeners registered on it during onCreate are told when the content
     * view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onViewChangedNotifier_ is made the current notifier only while super.onCreate runs, and the
        // previous one is restored afterwards, so registrations made during creation attach to
        // this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Has an empty body, so no listener is added here.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets listeners on onViewChangedNotifier_ find views in this activity through HasViews.
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies onViewChangedNotifier_, whichever one the base class
        // uses.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for callers, for example
     * PasswordVerifyVerifyActivity_.intent(this).startForResult(requestCode) from an activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    private void init_(Bundle savedInstanceState) {
    }

    /**
     * Records which fragment, if any, built it, so startForResult can deliver the result to that
     * fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, PasswordVerifyVerifyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PasswordVerifyVerifyActivity_.class);
            // The context comes from fragment.getActivity(), and the framework fragment is kept
            // for startForResult.
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PasswordVerifyVerifyActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment wins, then a framework fragment, then an Activity context through
            // ActivityCompat, and only last a plain context, where startActivity ignores
            // requestCode.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // lastOptions are passed only on JELLY_BEAN or later.
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Same version check as the fragment branch; below JELLY_BEAN the
                            // intent starts without options.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Wraps the context the builder was made with.
            return new PostActivityStarter(context);
        }

    }

}

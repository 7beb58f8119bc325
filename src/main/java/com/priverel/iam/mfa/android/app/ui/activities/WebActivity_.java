/*
 * AndroidAnnotations subclass of WebActivity that mainly supplies the intentFor builders, which
 * start this class. onCreate swaps in this instance's OnViewChangedNotifier around init_ and
 * super.onCreate and then restores the previous one, following the same pattern as the other
 * activities. The setContentView overrides still notify after the layout is set. Because the class
 * does not implement OnViewChangedListener and init_ is empty, the notification reaches no handler
 * of its own. The only view lookup it adds is internalFindViewById for HasViews.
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

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Nothing is bound by id here, so this class adds no view listener and init_ registers
 * nothing. Launch it through intentFor.
 */
public final class WebActivity_
    extends WebActivity
    implements org.androidannotations.api.view.HasViews
{

    /**
     * Instance notifier that the three setContentView overrides notify.
     */
    private final OnViewChangedNotifier annotationHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current for the length of onCreate and saves the previous
        // one, so the restore that follows puts it back.
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
    }

    /**
     * Satisfies HasViews by delegating to findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Empty, but still called from onCreate at the same point as in the other activities.
     */
    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies only after the layout is attached; the other two overloads follow the same
        // order.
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
     * The overload chosen decides which IntentBuilder_ constructor runs, and so which host starts
     * the activity.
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
     * Holds at most one fragment host. The builder's context is the fragment's activity whenever a
     * fragment constructor is used.
     */
    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder< IntentBuilder_ >
    {

        private android.support.v4.app.Fragment supportFragment_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WebActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WebActivity_.class);
            supportFragment_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WebActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Checks the support fragment, then the platform fragment, then an Activity context, and
         * falls back to plain startActivity for any other context, which drops requestCode.
         * Options are passed only from API 16 (JELLY_BEAN) up; the support-fragment call never
         * passes them.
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
            // Wraps the builder's context for any follow-up calls after the start.
            return new PostActivityStarter(context);
        }

    }

}

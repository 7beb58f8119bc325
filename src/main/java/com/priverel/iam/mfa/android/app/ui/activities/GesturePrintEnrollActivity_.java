/*
 * Subclass of the enrollment activity that adds view-change notification and static builders for
 * intents that open this page. onCreate makes its own OnViewChangedNotifier the current one while
 * super.onCreate runs, so setContentView calls made then notify it, and it restores the previous
 * notifier afterwards. No listener is registered on the injector here and onPreCreate is empty.
 * IntentBuilder_ records whether it was made from a context, a platform fragment or a support
 * fragment, and startForResult uses that to pick what launches the intent.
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

/**
 * 生物指纹注册页
 */
public final class GesturePrintEnrollActivity_
    extends GesturePrintEnrollActivity
    implements HasViews {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before; it is kept so it can be
        // put back once creation ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of another type fails only where the caller assigns the
        // result.
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super means the new views are already attached when listeners look them
        // up.
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged(this);
    }

    public static IntentBuilder_
    newIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_
    newIntentBuilder(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_
    newIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    private void onPreCreate(Bundle savedInstanceState) {
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, GesturePrintEnrollActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity supplies the host activity as the intent's context, so the fragment must
            // be attached or this is null.
            super(fragment.getActivity(), GesturePrintEnrollActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GesturePrintEnrollActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks run in order: support fragment, then platform fragment, then the context. The
            // support fragment launch passes no options.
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
                    // Only an Activity context can receive a result. Any other context gets a
                    // plain start, and the request code is dropped.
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
            // Wraps the builder's context for follow-up calls after the launch.
            return new PostActivityStarter(context);
        }

    }

}

/*
 * Subclass of ThirdPartyVerifyActivity that hooks it into AndroidAnnotations' view-change
 * mechanism and adds launch helpers. onCreate puts this activity's OnViewChangedNotifier in place
 * around init_ and super.onCreate and restores the previous notifier afterwards. Every
 * setContentView overload fires that notifier after the parent has set the content.
 * finishWithError waits 600 ms on the UI thread before the parent's version runs. IntentBuilder_
 * builds the launch intent from a context or either kind of fragment, and startForResult chooses
 * how to start it.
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

import com.daltalix.sdk.core.biz.SDKError;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThirdPartyVerifyActivity_
    extends ThirdPartyVerifyActivity
    implements HasViews {

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ and super.onCreate and put back afterwards, so
        // only listeners registered during creation attach to this activity.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The caller picks T through an unchecked cast; findViewById returns null for an id not in
        // the content view.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the parent call so listeners see the new views; the other overloads
        // follow the same order.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    public static ThirdPartyVerifyActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new ThirdPartyVerifyActivity_.IntentBuilder_(context);
    }

    public static ThirdPartyVerifyActivity_.IntentBuilder_ createIntentBuilder(Fragment fragment) {
        return new ThirdPartyVerifyActivity_.IntentBuilder_(fragment);
    }

    public static ThirdPartyVerifyActivity_.IntentBuilder_ createIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new ThirdPartyVerifyActivity_.IntentBuilder_(fragment);
    }

    @Override
    void finishWithError(final SDKError error) {
        // Defers the parent's finishWithError by 600 ms on the UI thread; this method returns
        // before that runs.
        UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ThirdPartyVerifyActivity_.super.finishWithError(error);
                }
            }
            , 600);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ThirdPartyVerifyActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ThirdPartyVerifyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is the context; keeping the fragment lets
            // startForResult start the activity through it.
            super(fragment.getActivity(), ThirdPartyVerifyActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ThirdPartyVerifyActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment wins over a platform fragment, which wins over the context;
            // launch options are passed only on API 16 and later.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity can get a result back; any other Context just starts the
                    // activity, without requestCode.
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
            return new PostActivityStarter(context);
        }

    }

}

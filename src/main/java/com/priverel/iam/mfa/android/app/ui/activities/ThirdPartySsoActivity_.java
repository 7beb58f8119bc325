/*
 * Subclass of ThirdPartySsoActivity that supplies the view binding and launch support its
 * annotations call for. onCreate registers this class with a view-change notifier. Each
 * setContentView override then fires that notifier, and onViewChanged fills the @ViewById fields
 * and attaches the login click handler. finishWithError is delayed on the UI thread, and
 * IntentBuilder_ starts the activity from a context, a fragment or a support fragment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.SDKError;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.widget.CircleTextImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThirdPartySsoActivity_ extends ThirdPartySsoActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The class's own notifier is installed only while init_ and super.onCreate run, so the
        // listener registered in init_ lands on viewHelper. The previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of another type fails with ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the content is set, so the lookups in
        // onViewChanged see the new layout.
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    public static ThirdPartySsoActivity_.IntentBuilder_ getIntentBuilder(Context context) {
        return new ThirdPartySsoActivity_.IntentBuilder_(context);
    }

    public static ThirdPartySsoActivity_.IntentBuilder_ getIntentBuilder(Fragment fragment) {
        return new ThirdPartySsoActivity_.IntentBuilder_(fragment);
    }

    public static ThirdPartySsoActivity_.IntentBuilder_ getIntentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ThirdPartySsoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // A view id missing from the layout leaves the matching field null.
        accountView = ((TextView) hasViews.internalFindViewById(R.id.tv_thirdparty_account));
        usernameView = ((TextView) hasViews.internalFindViewById(R.id.tv_thirdparty_username));
        logoView = ((CircleTextImageView) hasViews.internalFindViewById(R.id.iv_thirdparty_logo));
        ssoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_thirdpartysso));
        {
            View view = hasViews.internalFindViewById(R.id.btn_thirdparty_login);
            // The click handler is attached only when the layout contains the login button.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ThirdPartySsoActivity_.this.onLoginButtonClicked();
                    }
                }
                );
            }
        }
    }

    @Override
    void finishWithError(final SDKError sdkError) {
        // Runs the base finishWithError on the UI thread after a 600 ms delay instead of at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThirdPartySsoActivity_.super.finishWithError(sdkError);
            }
        }
        , 600L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ThirdPartySsoActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ThirdPartySsoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ThirdPartySsoActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ThirdPartySsoActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in this order: support fragment, platform fragment,
            // Activity context, then any other context. Launch options are passed to the fragment
            // and plain-context calls only on Jelly Bean and later.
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
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // A context that is not an Activity cannot receive a result, so the
                            // request code is dropped and a plain startActivity is used.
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

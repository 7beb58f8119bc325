/*
 * Subclass that makes the annotations on LoginWithUserNameActivity work at runtime. It assigns the
 * annotated view fields and click handlers, routes activity results by request code, runs
 * logoutInBackground on BackgroundExecutor and provides intent builders. While onCreate runs, it
 * installs its own notifier. When the layout is set during super.onCreate, each setContentView
 * overload fires onViewChanged, which fills the view fields.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.widget.ClearAbleEditText;

public final class LoginWithUserNameActivity_ extends LoginWithUserNameActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is swapped out so that init_ registers this activity on
        // injectionHelper. The previous notifier is put back once super.onCreate returns.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the content view is set, so onViewChanged finds the new
        // views.
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    /**
     * The three overloads start the builder from a Context, a platform Fragment or a support
     * Fragment; the fragment forms use the fragment's activity as the context.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        contentScroll = ((ScrollView) hasViews.internalFindViewById(R.id.sv_content));
        usernameInput = ((ClearAbleEditText) hasViews.internalFindViewById(R.id.et_username));
        passwordInput = ((ClearAbleEditText) hasViews.internalFindViewById(R.id.et_password));
        loginButton = ((Button) hasViews.internalFindViewById(R.id.btn_login));
        passwordToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_password_search));
        rootLayout = hasViews.internalFindViewById(R.id.ll_root);
        // The click listeners are attached only when the views exist, so a layout without these
        // ids leaves the handlers unbound instead of throwing.
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    performLogin();
                }

            }
            );
        }
        if (passwordToggle != null) {
            passwordToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    togglePasswordVisibility();
                }

            }
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases 1 and 2 match REQUEST_PHONE_BIND and REQUEST_PHONE_VERIFY; any other request code
        // is ignored after super handles it.
        switch (requestCode) {
            case 1:
                onPhoneBindResult(resultCode, data);
                break;
            case 2:
                onPhoneVerifyResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    void logoutInBackground(final boolean error) {
        // The parent body runs as a background task. Any Throwable it throws is passed to the
        // default uncaught exception handler instead of being lost on the worker thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoginWithUserNameActivity_.super.logoutInBackground(error);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an intent for LoginWithUserNameActivity_ and remembers which fragment, if any, should
     * start it, so results return to that fragment.
     */
    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, LoginWithUserNameActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginWithUserNameActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), LoginWithUserNameActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes priority, then the platform fragment, then an Activity
            // context. A plain Context cannot receive results, so it starts the activity without
            // one. The JELLY_BEAN checks pick the overloads that accept an options bundle.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}

/*
 * Subclass of ScanResultActivity that binds its views and click handlers and builds launch
 * intents. Its onCreate installs an OnViewChangedNotifier around super.onCreate. Each
 * setContentView override then calls onViewChanged, which assigns accountNameView and attaches
 * listeners that forward to onLoginClick and onCancelClick. IntentBuilder_ starts
 * ScanResultActivity_ for a result from a Context or either kind of Fragment.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScanResultActivity_ extends ScanResultActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current for a while, so the registration in
        // registerNotifier attaches here. The previous notifier is restored once creation ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; a mismatch only fails where the result is used.
        return ((T) findViewById(id));
    }

    private void registerNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static ScanResultActivity_.IntentBuilder_ intent(Context context) {
        return new ScanResultActivity_.IntentBuilder_(context);
    }

    public static ScanResultActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ScanResultActivity_.IntentBuilder_(fragment);
    }

    public static ScanResultActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ScanResultActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens on every content change, so accountNameView and the button handlers are
        // only valid after a layout has been set.
        this.viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews holder) {
        // Each content change assigns the field again and attaches fresh listeners. If a layout
        // lacks a button, that button is left without a handler instead of failing.
        this.accountNameView = ((TextView) holder.internalFindViewById(R.id.tv_accountName));
        View view_btn_login = holder.internalFindViewById(R.id.btn_login);
        View view_btn_login_cancel = holder.internalFindViewById(R.id.btn_login_cancel);
        if (view_btn_login!= null) {
            view_btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLoginClick();
                }
            });
        }
        if (view_btn_login_cancel!= null) {
            view_btn_login_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClick();
                }
            });
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScanResultActivity_.IntentBuilder_> {

        /**
         * Only the constructor that was used sets one of these; startForResult picks the launcher
         * from them.
         */
        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ScanResultActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ScanResultActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ScanResultActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, platform fragment, Activity context, then plain
            // context. A plain context cannot deliver a result, so the request code is ignored
            // there. Below JELLY_BEAN the fragment and context starts omit lastOptions.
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

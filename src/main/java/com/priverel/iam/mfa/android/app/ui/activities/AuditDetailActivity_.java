/*
 * Extends AuditDetailActivity to inject its view fields and click handlers at runtime, and offers
 * an intent builder for launching it. onCreate makes this instance's notifier current around
 * super.onCreate, so the listener registered in injectDependencies attaches to it. Each
 * setContentView overload then notifies it, and onViewChanged looks up the nine text views and two
 * buttons. IntentBuilder_ records whether it came from a context, a framework fragment or a
 * support fragment, and startForResult picks the matching start call.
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuditDetailActivity_
    extends AuditDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity instance. It fires onViewChanged whenever content is set.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous current notifier is kept so it can be restored afterwards.
        // injectDependencies registers this listener while viewHelper is current, which is why the
        // registration sits between the two replaceNotifier calls.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations from attaching to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public <T extends View>
        T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super.setContentView, so the ids looked up in onViewChanged
        // already belong to the new content. The same holds for the two overloads below.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view , params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view );
        viewHelper.notifyViewChanged(this);
    }

    /**
     * There are three factories, one per constructor. For example,
     * getIntentBuilder(context).startForResult(1) launches this screen from a plain context.
     */
    public static AuditDetailActivity_ .IntentBuilder_ getIntentBuilder(Context context) {
        return new AuditDetailActivity_ .IntentBuilder_(context);
    }

    public static AuditDetailActivity_ .IntentBuilder_ getIntentBuilder(Fragment fragment) {
        return new AuditDetailActivity_ .IntentBuilder_(fragment);
    }

    public static AuditDetailActivity_ .IntentBuilder_ getIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new AuditDetailActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are replaced on every content change. An id missing from the layout gives null.
        operatorNameView = hasViews.internalFindViewById(R.id.tv_operator_name);
        accountNameView = hasViews.internalFindViewById(R.id.tv_account_name);
        appNameView = hasViews.internalFindViewById(R.id.tv_app_name);
        eventNameView = hasViews.internalFindViewById(R.id.tv_event_name);
        operatorDateView = hasViews.internalFindViewById(R.id.tv_operator_date);
        addressView = hasViews.internalFindViewById(R.id.tv_address);
        osView = hasViews.internalFindViewById(R.id.tv_os);
        successView = hasViews.internalFindViewById(R.id.tv_success);
        descriptionView = hasViews.internalFindViewById(R.id.tv_description);
        View view_btn_audit_ok = hasViews.internalFindViewById(R.id.btn_audit_ok);
        View view_btn_login_error = hasViews.internalFindViewById(R.id.btn_login_error);
        // A button missing from the layout just gets no handler rather than failing.
        if (view_btn_audit_ok!= null) {
            view_btn_audit_ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Forwards to the @Click method declared in AuditDetailActivity.
                    AuditDetailActivity_ .this.onOkClick();
                }

            }
            );
        }
        if (view_btn_login_error!= null) {
            view_btn_login_error.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AuditDetailActivity_ .this.onLoginErrorClick();
                }

            }
            );
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on the constructor used. Both stay null for
         * the Context constructor.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, AuditDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AuditDetailActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AuditDetailActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The checks go in priority order: support fragment, then framework fragment, then
            // Activity, then plain context. The fragment or activity receives the result. Launch
            // options are passed only from API 16 (JELLY_BEAN) up, except for the ActivityCompat
            // path, which always takes them.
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
                        // ActivityCompat delivers the result back to the calling activity.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // A context that is not an Activity cannot receive a result, so
                            // requestCode is dropped here.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned for follow-up calls after the start, bound to the same context.
            return new PostActivityStarter(context);
        }

    }

}

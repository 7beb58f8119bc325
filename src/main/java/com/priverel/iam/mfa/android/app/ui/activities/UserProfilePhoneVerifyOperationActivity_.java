/*
 * Supplies the runtime wiring for UserProfilePhoneVerifyOperationActivity. onCreate creates the
 * PhoneHelper and registers for view-change notices before the superclass runs. Each
 * setContentView then binds the phone, SMS, request-text, concern, skip and lost-phone views.
 * Clicks are routed to onConcernClick, showSkipDialog and onLostPhoneClick. IntentBuilder_
 * launches this class from a Context, a framework Fragment or a support Fragment, and returns the
 * result to whichever of those started it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.widget.ClearAbleEditText;
import com.priverel.iam.mfa.android.app.helper.PhoneHelperFactory;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfilePhoneVerifyOperationActivity_ extends UserProfilePhoneVerifyOperationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Used only by this instance. setContentView fires it, and onViewChanged is its registered
     * listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so
        // injectDependencies must run between the two replaceNotifier calls. Restoring
        // previousNotifier afterwards keeps the swap confined to this onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Running before super.onCreate means phoneHelper is already assigned for any code the
        // superclass reaches, including the later initViews that calls phoneHelper.bind.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are read from the view tree just installed. An id absent from the layout leaves
        // its field null.
        phoneInput = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        smsInput = ((ClearAbleEditText) hasViews.internalFindViewById(R.id.et_sms));
        smsRequestText = ((TextView) hasViews.internalFindViewById(R.id.tv_sms_request));
        concernButton = hasViews.internalFindViewById(R.id.btn_concern);
        skipButton = ((Button) hasViews.internalFindViewById(R.id.btn_skip));
        // This lookup is specific to this class. initViews in the parent calls
        // lostPhoneView.setVisibility without a null check, so the layout must contain
        // tv_mobile_lost.
        lostPhoneView = hasViews.internalFindViewById(R.id.tv_mobile_lost);
        // Each listener is attached only when its view was found, so a missing button gets no
        // handler here instead of raising an exception.
        if (concernButton!= null) {
            concernButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserProfilePhoneVerifyOperationActivity_.this.onConcernClick();
                }

            }
            );
        }
        if (skipButton!= null) {
            skipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserProfilePhoneVerifyOperationActivity_.this.showSkipDialog();
                }

            }
            );
        }
        if (lostPhoneView!= null) {
            lostPhoneView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserProfilePhoneVerifyOperationActivity_.this.onLostPhoneClick();
                }

            }
            );
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of the wrong class throws ClassCastException at the
        // assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        phoneHelper = PhoneHelperFactory.create(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notice follows the super call because lookups need the new content in place. Every
        // overload notifies, so calling setContentView again rebinds all fields and re-attaches
        // listeners.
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
     * The overload a caller picks fixes which component the result returns to.
     */
    public static UserProfilePhoneVerifyOperationActivity_ .IntentBuilder_ intentBuilder(Context context) {
        return new UserProfilePhoneVerifyOperationActivity_ .IntentBuilder_(context);
    }

    public static UserProfilePhoneVerifyOperationActivity_ .IntentBuilder_ intentBuilder(Fragment fragment) {
        return new UserProfilePhoneVerifyOperationActivity_ .IntentBuilder_(fragment);
    }

    public static UserProfilePhoneVerifyOperationActivity_ .IntentBuilder_ intentBuilder(android.support.v4.app.Fragment fragment) {
        return new UserProfilePhoneVerifyOperationActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Keeps the target intent plus at most one fragment for result delivery. Each constructor sets
     * at most one of the two fragment fields.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserProfilePhoneVerifyOperationActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, UserProfilePhoneVerifyOperationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), UserProfilePhoneVerifyOperationActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), UserProfilePhoneVerifyOperationActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, then framework fragment, then an Activity context,
            // then any other context. Only the last branch cannot return a result.
            if (supportFragment!= null) {
                // The support-fragment call passes no options, so lastOptions has no effect here.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Options Bundles are accepted only from API 16 (JELLY_BEAN); below that
                    // lastOptions is ignored.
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
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The starter wraps the builder's context for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}

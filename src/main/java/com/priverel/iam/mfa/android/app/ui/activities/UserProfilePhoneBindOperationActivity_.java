/*
 * Supplies the runtime wiring for UserProfilePhoneBindOperationActivity. During onCreate it
 * creates the PhoneHelper and registers itself for view-change notices. Once a layout is set, it
 * looks up the phone, SMS, request-text, concern and skip views and routes their clicks to
 * onConcernClick and showSkipDialog. The static intentBuilder methods return an IntentBuilder_
 * that can start this class from a Context or from either kind of Fragment, and that choice
 * decides which of them receives the result.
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

public final class UserProfilePhoneBindOperationActivity_ extends UserProfilePhoneBindOperationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier belongs to this instance, and each setContentView passes it this activity so
     * onViewChanged can bind the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's notifier, because
        // registerOnViewChangedListener in injectDependencies adds the listener to whichever
        // notifier is current. The previous notifier is restored after super.onCreate, so the swap
        // does not outlast this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // phoneHelper is assigned here, before super.onCreate, so it is already set for any code
        // that super.onCreate reaches.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is read from the view tree now installed. An id missing from the layout
        // leaves its field null.
        phoneInput = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        smsInput = ((ClearAbleEditText) hasViews.internalFindViewById(R.id.et_sms));
        smsRequestText = ((TextView) hasViews.internalFindViewById(R.id.tv_sms_request));
        concernButton = hasViews.internalFindViewById(R.id.btn_concern);
        skipButton = ((Button) hasViews.internalFindViewById(R.id.btn_skip));
        // Listeners are attached only to views that were found. A layout without btn_concern or
        // btn_skip gets no click handling for that view, and no exception is raised here.
        if (concernButton!= null) {
            concernButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserProfilePhoneBindOperationActivity_.this.onConcernClick();
                }

            }
            );
        }
        if (skipButton!= null) {
            skipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserProfilePhoneBindOperationActivity_.this.showSkipDialog();
                }

            }
            );
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view whose class doesn't match the target type fails with
        // ClassCastException at the assignment in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        phoneHelper = PhoneHelperFactory.create(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notice comes after the super call because the lookups need the new view tree in
        // place. All three overloads do the same, so every setContentView call rebinds all fields
        // and listeners.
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
     * These are the entry points for callers. The overload chosen decides where the result will be
     * delivered.
     */
    public static UserProfilePhoneBindOperationActivity_ .IntentBuilder_ intentBuilder(Context context) {
        return new UserProfilePhoneBindOperationActivity_ .IntentBuilder_(context);
    }

    public static UserProfilePhoneBindOperationActivity_ .IntentBuilder_ intentBuilder(Fragment fragment) {
        return new UserProfilePhoneBindOperationActivity_ .IntentBuilder_(fragment);
    }

    public static UserProfilePhoneBindOperationActivity_ .IntentBuilder_ intentBuilder(android.support.v4.app.Fragment fragment) {
        return new UserProfilePhoneBindOperationActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Holds the intent aimed at this class, plus the fragment, if any, that should receive the
     * result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserProfilePhoneBindOperationActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, UserProfilePhoneBindOperationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() becomes the builder's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), UserProfilePhoneBindOperationActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), UserProfilePhoneBindOperationActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in this order: support fragment, then framework fragment, then
            // an Activity context, then any other context. Only the first three can deliver a
            // result back.
            if (supportFragment!= null) {
                // This overload takes no options Bundle, so lastOptions is not applied on the
                // support-fragment path.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overloads that take an options Bundle exist from API 16 (JELLY_BEAN). On
                    // older devices lastOptions is dropped.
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
            // The returned starter wraps the same context for follow-up calls after the launch.
            return new PostActivityStarter(context);
        }

    }

}

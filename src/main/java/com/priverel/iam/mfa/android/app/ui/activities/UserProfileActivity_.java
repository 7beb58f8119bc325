/*
 * Activity subclass that wires the profile screen's annotations. It registers itself as a
 * view-change listener on its own notifier, then binds the mobile row's click to onMobileClick
 * once a content view is set. It routes returning request codes 1 and 2 to the bind and update
 * handlers. IntentBuilder_ starts the screen from a fragment, support fragment, activity or plain
 * context.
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

import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileActivity_
    extends UserProfileActivity
    implements HasViews, OnViewChangedListener {
    /**
     * Notifier that this activity registers on and fires from every setContentView overload.
     */
    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap covers only super.onCreate. init_ registers this activity on
        // that notifier, so it must run first for any setContentView during super.onCreate to
        // reach onViewChanged.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(activityHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the displaced notifier keeps later registrations from landing on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Finder used by onViewChanged; it delegates to the activity's findViewById.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which during onCreate is activityHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the view is set, so onViewChanged can find mp_mobile. The cast picks the
        // HasViews parameter type the notifier expects.
        activityHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.notifyViewChanged(((HasViews) this));
    }

    public static IntentBuilder_ createBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ createBuilder(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ createBuilder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Runs after each setContentView. A layout without mp_mobile gets no click binding, thanks to
     * the null check.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        View view_mobile = finder.internalFindViewById(R.id.mp_mobile);
        if (view_mobile!= null) {
            view_mobile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Forwards to the base handler. That handler dereferences userDetail, so a tap
                    // before a successful load reaches a null detail.
                    UserProfileActivity_.this.onMobileClick();
                }

            }
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first, so the platform and any fragments see the result before the
        // request code is matched.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Case 1 is REQUEST_BIND_PHONE and case 2 is REQUEST_UPDATE_PHONE in the base class.
            case 1:
                onBindPhoneResult(resultCode, data);
                break;
            case 2:
                onUpdatePhoneResult(resultCode, data);
                break;
            // Other request codes get no handler call here.
            default:
                break;
        }
    }

    /**
     * Like the other generated builders, it remembers at most one fragment so that results return
     * to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserProfileActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, UserProfileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity provides the context for the intent.
            super(fragment.getActivity(), UserProfileActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), UserProfileActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
                        // ActivityCompat passes options only where the running platform supports
                        // them.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // A non-activity context has no result channel, so requestCode is not
                            // used on this path.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The starter keeps the builder's context for follow-up calls.
            return new PostActivityStarter(context);
        }

    }

}

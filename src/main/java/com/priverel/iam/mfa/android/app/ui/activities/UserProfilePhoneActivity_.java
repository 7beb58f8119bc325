/*
 * Activity subclass that wires the phone screen's annotations. It registers for view-change
 * notification during onCreate. After each setContentView it assigns phoneText from tv_phone and
 * binds tv_update's click to onUpdateClick. It routes request codes 1 and 2 to the verify and bind
 * result handlers. IntentBuilder_ launches the screen from a fragment, support fragment, activity
 * or plain context.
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
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfilePhoneActivity_
    extends UserProfilePhoneActivity
    implements HasViews, OnViewChangedListener {
    /**
     * Notifier made current only during super.onCreate and fired by every setContentView overload.
     */
    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only during super.onCreate. init_ must
        // register on it before then.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(activityHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back confines this activity's registration to its own
        // onCreate.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Finder for onViewChanged; delegates to findViewById.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier current at this point, which is activityHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is set, so the lookups in onViewChanged find the new views.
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

    @Override
    public void onViewChanged(HasViews finder) {
        // phoneText stays null until this assignment, so refreshPhoneText depends on a content
        // view having been set first. A layout without tv_phone leaves it null.
        phoneText = ((TextView) finder.internalFindViewById(R.id.tv_phone));
        View view_update = finder.internalFindViewById(R.id.tv_update);
        // The null check skips the click binding when the layout lacks tv_update.
        if (view_update!= null) {
            view_update.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfilePhoneActivity_.this.onUpdateClick();
                }

            }
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the code is matched. Other codes fall through to the default and
        // do nothing.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Case 1 is REQUEST_VERIFY_PHONE and case 2 is REQUEST_BIND_PHONE in the base class.
            case 1:
                onVerifyPhoneResult(resultCode, data);
                break;
            case 2:
                onBindPhoneResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps at most one fragment so that a result started from it returns to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserProfilePhoneActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, UserProfilePhoneActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity of the fragment is the intent's context.
            super(fragment.getActivity(), UserProfilePhoneActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), UserProfilePhoneActivity_.class);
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
                        // ActivityCompat applies the options only where the platform supports
                        // them.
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
            // Wraps the builder's context for calls made after launch.
            return new PostActivityStarter(context);
        }

    }

}

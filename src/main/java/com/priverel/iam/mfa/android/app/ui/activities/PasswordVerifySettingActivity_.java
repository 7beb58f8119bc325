/*
 * Concrete subclass of PasswordVerifySettingActivity that connects the mp_reset and mp_del views
 * to the parent's click handlers and supplies static intent builders for launching it. During
 * onCreate the activity registers itself on its own notifier. Each setContentView overload then
 * fires notifyViewChanged, which calls onViewChanged to find the two views and attach listeners.
 * IntentBuilder_ starts the activity from a context, framework fragment or support fragment,
 * picking the matching start call so the result goes back to that host.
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

public final class PasswordVerifySettingActivity_
    extends PasswordVerifySettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity; it carries the view-changed event from setContentView to
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so the listener registered in
        // init_ attaches to this instance's onViewChangedNotifier_. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // If the base onCreate sets the content view, the resulting notification reaches
        // onViewChanged here, because init_ has already registered the listener.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged through HasViews to find views in this activity.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has inflated the layout; otherwise the lookups in
        // onViewChanged would return null.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup returns null when the current layout lacks that id; the null checks then
        // skip it, and that button gets no handler.
        View view_mp_reset = hasViews.internalFindViewById(R.id.mp_reset);
        View view_mp_del = hasViews.internalFindViewById(R.id.mp_del);
        if (view_mp_reset!= null) {
            view_mp_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view is ignored, and the call goes straight to the parent's
                    // handler.
                    PasswordVerifySettingActivity_.this.onResetClicked();
                }
            });
        }
        if (view_mp_del!= null) {
            view_mp_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PasswordVerifySettingActivity_.this.onDeleteClicked();
                }
            });
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, PasswordVerifySettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so
            // startForResult can start from it.
            super(fragment.getActivity(), PasswordVerifySettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PasswordVerifySettingActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in this order: support fragment, framework fragment, Activity
            // context, plain context. For example, a builder made from an application context ends
            // in context.startActivity, so requestCode is dropped and no result comes back.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options overload is used only from JELLY_BEAN on; older versions start
                    // without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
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

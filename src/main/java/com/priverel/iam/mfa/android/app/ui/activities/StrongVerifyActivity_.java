/*
 * Subclass of StrongVerifyActivity that binds its three views and three click targets after a
 * layout is set, and provides builders for the intent that opens it. onCreate makes this
 * instance's OnViewChangedNotifier current, registers the activity, runs the parent onCreate and
 * restores the notifier that was current before. Each setContentView overload then notifies it.
 * onViewChanged looks up iconView, tipView and contentView and attaches the verify, cancel and
 * close listeners. IntentBuilder_ chooses between a support fragment, a platform fragment and a
 * context when starting the screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StrongVerifyActivity_
    extends StrongVerifyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the static helpers reach it only while replaceNotifier has made it
     * current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout work inside the parent onCreate reports to this instance's notifier, as it stays
        // current until the restore below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        inject_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Dependency injection using AndroidAnnotations API method.
     */
    private void inject_(Bundle savedInstanceState) {
        // Registration goes to the current notifier, so this has to follow replaceNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The listener runs only after the layout is in place, so findViewById can return the
        // views.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static StrongVerifyActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new StrongVerifyActivity_.IntentBuilder_(context);
    }

    public static StrongVerifyActivity_.IntentBuilder_ intentBuilder(Fragment fragment) {
        return new StrongVerifyActivity_.IntentBuilder_(fragment);
    }

    public static StrongVerifyActivity_.IntentBuilder_ intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new StrongVerifyActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null; the fields are set anyway, while the click
        // listeners below are attached only to views that exist.
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.iv_strongverify_icon));
        tipView = ((TextView) hasViews.internalFindViewById(R.id.tv_strongverify_tip));
        contentView = ((TextView) hasViews.internalFindViewById(R.id.tv_strongverify_content));
        View view_btn_strongverify_verify = hasViews.internalFindViewById(R.id.btn_strongverify_verify);
        View view_tv_strongverify_cancel = hasViews.internalFindViewById(R.id.tv_strongverify_cancel);
        View view_iv_strongverify_close = hasViews.internalFindViewById(R.id.iv_strongverify_close);
        if (view_btn_strongverify_verify!= null) {
            // Each listener calls the parent's annotated handler on this activity: onVerifyClick
            // starts verification, and the other two cancel the request.
            view_btn_strongverify_verify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StrongVerifyActivity_.this.onVerifyClick();
                }

            });
        }
        if (view_tv_strongverify_cancel!= null) {
            view_tv_strongverify_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StrongVerifyActivity_.this.onCancelClick();
                }

            });
        }
        if (view_iv_strongverify_close!= null) {
            view_iv_strongverify_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StrongVerifyActivity_.this.onCloseClick();
                }

            });
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<StrongVerifyActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, StrongVerifyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, which is used to build
            // the intent and for the PostActivityStarter.
            super(fragment.getActivity(), StrongVerifyActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), StrongVerifyActivity_.class);
            this.fragmentSupport = fragment;
        }

        /**
         * Starts the activity for a result, through the fragment of this builder if one was given.
         *
         * @return the {@link PostActivityStarter} for the started activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Each constructor sets at most one fragment field; the support fragment path passes
            // no options, and with neither field set the context decides how to launch.
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // An Activity context starts the screen for a result through ActivityCompat;
                    // any other context can only start it plainly, and requestCode is ignored.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Options are passed only on Jelly Bean and later.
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

/*
 * Adds view binding and a launch builder to FacePrintVerifyActivity. onCreate makes this
 * instance's notifier current, registers the activity on it, runs the parent onCreate and then
 * restores the previous notifier. Each setContentView override calls the parent and then notifies,
 * so onViewChanged fills the dividerHeader field that onPermissionGranted later hides.
 * IntentBuilder_ records its caller, and startForResult launches through the matching fragment,
 * activity or context.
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

public final class FacePrintVerifyActivity_ extends FacePrintVerifyActivity implements HasViews, OnViewChangedListener {

  /**
   * One per activity; it receives the listener registered in injectDependencies.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters: the replace makes registerOnViewChangedListener attach to this instance's
    // notifier, and the restore after super.onCreate keeps later registrations away from it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int resId) {
    return findViewById(resId);
  }

  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notified only after the layout is set, so the lookup in onViewChanged sees the inflated
    // views.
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

  public static FacePrintVerifyActivity_.IntentBuilder_ getIntentBuilder(final Context context) {
    return new FacePrintVerifyActivity_.IntentBuilder_(context);
  }

  public static FacePrintVerifyActivity_.IntentBuilder_ getIntentBuilder(final android.app.Fragment fragment) {
    return new FacePrintVerifyActivity_.IntentBuilder_(fragment);
  }

  public static FacePrintVerifyActivity_.IntentBuilder_ getIntentBuilder(final android.support.v4.app.Fragment fragment) {
    return new FacePrintVerifyActivity_.IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A layout without v_divider_header leaves this null.
    dividerHeader = hasViews.internalFindViewById(R.id.v_divider_header);
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder_(Context context) {
      super(context, FacePrintVerifyActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // The fragment's host activity serves as the context, while the fragment itself is kept so
      // that a result goes back to it.
      super(fragment.getActivity(), FacePrintVerifyActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), FacePrintVerifyActivity_.class);
      supportFragment = fragment;
    }

    /**
     * Order of choice: support fragment, platform fragment, Activity context, other context. Only
     * the last uses startActivity, which discards requestCode. lastOptions is passed on API 16 and
     * up, and not at all through a support fragment.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          if (Build.VERSION.SDK_INT >= 16) {
            fragment.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment.startActivityForResult(intent, requestCode);
          }
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            if (Build.VERSION.SDK_INT >= 16) {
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

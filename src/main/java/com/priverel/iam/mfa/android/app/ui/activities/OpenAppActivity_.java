/*
 * Extends OpenAppActivity with view lookup by id, setContentView notification and intent builders.
 * No view-change listener is registered here, because init_ is empty and the class has no
 * onViewChanged. The notifier is still made current around super.onCreate and then restored. The
 * static intent methods return an IntentBuilder_ that starts the activity from a Context, a
 * platform Fragment or a support Fragment.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpenAppActivity_ extends OpenAppActivity
    implements HasViews {

  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier for the duration of super.onCreate and restores the
    // previous one afterwards, so notifiers of other activities are not disturbed.
    OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast; the caller's expected type decides what T is.
    return (T) findViewById(id);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies after the layout is set; with no listener registered, nothing is bound.
    viewHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewHelper.notifyViewChanged(this);
  }

  public static OpenAppActivity_.IntentBuilder_ intent(Context context) {
    return new OpenAppActivity_.IntentBuilder_(context);
  }

  public static OpenAppActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new OpenAppActivity_.IntentBuilder_(fragment);
  }

  public static OpenAppActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new OpenAppActivity_.IntentBuilder_(supportFragment);
  }

  /**
   * Left empty: this activity has no annotated views or clicks to register.
   */
  private void init_(Bundle savedInstanceState) {
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<OpenAppActivity_.IntentBuilder_> {

    /**
     * Set by at most one constructor; startForResult chooses its route from them.
     */
    private android.app.Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder_(Context context) {
      super(context, OpenAppActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // The fragment must be attached, since its activity is used as the context.
      super(fragment.getActivity(), OpenAppActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), OpenAppActivity_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The support fragment wins, then the platform fragment, then an Activity context. A
      // non-Activity context can only use startActivity and drops requestCode. lastOptions is
      // passed only on API 16 and above, where the Bundle overloads exist.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        if (Build.VERSION.SDK_INT >= 16) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      } else if (context instanceof Activity) {
        Activity activity = (Activity) context;
        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
      } else {
        if (Build.VERSION.SDK_INT >= 16) {
          context.startActivity(intent, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      // Returned on every route, including the plain startActivity one.
      return new PostActivityStarter(context);
    }
  }
}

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

/**
 * Extends PasswordVerifyEnrollActivity with view lookup by id, setContentView notification and
 * intent builders. init_ is empty and there is no onViewChanged, so no fields are bound. onCreate
 * still makes this instance's notifier current around super.onCreate and then restores the
 * previous one. The static intent methods return an IntentBuilder_ that starts the activity from a
 * Context, a platform Fragment or a support Fragment.
 */
public final class PasswordVerifyEnrollActivity_ extends PasswordVerifyEnrollActivity
    implements HasViews {

  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is kept and restored once super.onCreate returns, so the swap lasts
    // only for creation.
    OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast; a view of the wrong type fails where the result is assigned.
    return (T) findViewById(id);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies after each content view change; nothing is registered, so no fields change.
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

  public static PasswordVerifyEnrollActivity_.IntentBuilder_ intent(Context context) {
    return new PasswordVerifyEnrollActivity_.IntentBuilder_(context);
  }

  public static PasswordVerifyEnrollActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new PasswordVerifyEnrollActivity_.IntentBuilder_(fragment);
  }

  public static PasswordVerifyEnrollActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new PasswordVerifyEnrollActivity_.IntentBuilder_(supportFragment);
  }

  /**
   * Empty: there are no annotated members to register.
   */
  private void init_(Bundle savedInstanceState) {
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<PasswordVerifyEnrollActivity_.IntentBuilder_> {

    /**
     * One of these is set only by the matching fragment constructor; the Context constructor
     * leaves both null.
     */
    private android.app.Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder_(Context context) {
      super(context, PasswordVerifyEnrollActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // Uses the fragment's activity as the context, which requires the fragment to be attached.
      super(fragment.getActivity(), PasswordVerifyEnrollActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), PasswordVerifyEnrollActivity_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Tries the support fragment, then the platform fragment, then an Activity context, and
      // finally a plain startActivity that ignores requestCode. The options bundle goes only to
      // API 16 and later, where those overloads are available.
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
      // A new starter wraps the builder's context and is returned whichever route was taken.
      return new PostActivityStarter(context);
    }
  }
}

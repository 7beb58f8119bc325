/*
 * Wraps FingerPrintVerifyActivity with the notifier handling used by these screens and with a
 * launch builder, but binds no views: it implements HasViews without being an
 * OnViewChangedListener and registers nothing itself. onCreate makes this instance's notifier
 * current around the parent onCreate and then restores the previous one, and each setContentView
 * override notifies after the parent call. IntentBuilder_ records its caller, and startForResult
 * launches through the matching fragment, activity or context.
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FingerPrintVerifyActivity_ extends FingerPrintVerifyActivity implements HasViews {

  /**
   * Only listeners registered while this is the current notifier, during the parent onCreate, are
   * notified by it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Made current before super.onCreate and restored after it, so registrations made inside that
    // call target this activity and later ones do not.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ is empty, so no intent extras are read for this screen.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int resId) {
    return findViewById(resId);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // This class has no listener of its own, so the notification reaches only listeners registered
    // during onCreate.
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

  public static FingerPrintVerifyActivity_.IntentBuilder_ getIntentBuilder(final Context context) {
    return new FingerPrintVerifyActivity_.IntentBuilder_(context);
  }

  public static FingerPrintVerifyActivity_.IntentBuilder_ getIntentBuilder(final android.app.Fragment fragment) {
    return new FingerPrintVerifyActivity_.IntentBuilder_(fragment);
  }

  public static FingerPrintVerifyActivity_.IntentBuilder_ getIntentBuilder(final android.support.v4.app.Fragment fragment) {
    return new FingerPrintVerifyActivity_.IntentBuilder_(fragment);
  }

  private void init_(Bundle savedInstanceState) {
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder_(Context context) {
      super(context, FingerPrintVerifyActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // The fragment's host activity is the context; keeping the fragment routes the result to it.
      super(fragment.getActivity(), FingerPrintVerifyActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), FingerPrintVerifyActivity_.class);
      supportFragment = fragment;
    }

    /**
     * Chooses the support fragment, then the platform fragment, then an Activity context, then a
     * plain context, where startActivity drops requestCode. lastOptions is passed only on API 16
     * and up, and never through the support fragment.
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

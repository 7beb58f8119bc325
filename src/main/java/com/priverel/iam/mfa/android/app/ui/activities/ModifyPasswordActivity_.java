/*
 * Binds ModifyPasswordActivity's views and click handler, and builds intents that start it.
 * onCreate makes this instance's notifier the current one while init_ registers the activity as a
 * listener and super.onCreate runs, then restores the previous notifier. Each setContentView
 * overload notifies that listener, so onViewChanged finds the three inputs and the button by id
 * and routes button clicks to onSubmitClicked. The static intent methods return an IntentBuilder_
 * whose startForResult picks the launch route from whatever it was built with.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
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

public final class ModifyPasswordActivity_ extends ModifyPasswordActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Holds the listener registered in init_; notified after each content view is set.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped so that registerOnViewChangedListener in init_
    // registers with viewHelper; the previous notifier is put back after super.onCreate.
    OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
    // Registration happens before super.onCreate, so the listener is already in place for any
    // setContentView call made during it.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked; a view of the wrong type fails with ClassCastException where the
    // result is assigned.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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

  public static ModifyPasswordActivity_.IntentBuilder_ intent(Context context) {
    return new ModifyPasswordActivity_.IntentBuilder_(context);
  }

  public static ModifyPasswordActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new ModifyPasswordActivity_.IntentBuilder_(fragment);
  }

  public static ModifyPasswordActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ModifyPasswordActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    oldPasswordInput = hasViews.internalFindViewById(R.id.password_et_old);
    newPasswordInput = hasViews.internalFindViewById(R.id.password_et_first);
    confirmPasswordInput = hasViews.internalFindViewById(R.id.password_et_second);
    submitButton = hasViews.internalFindViewById(R.id.password_btn);
    // If the layout has no view with this id, no click listener is set and the field stays null.
    if (submitButton != null) {
      submitButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The qualified this reaches the enclosing activity from inside the anonymous listener.
          ModifyPasswordActivity_.this.onSubmitClicked();
        }
      });
    }
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ModifyPasswordActivity_.IntentBuilder_> {

    /**
     * At most one of these two fields is set, by the constructor used; startForResult checks them
     * in order.
     */
    private android.app.Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder_(Context context) {
      super(context, ModifyPasswordActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // Uses the fragment's activity as the context, so the fragment must be attached when the
      // builder is created.
      super(fragment.getActivity(), ModifyPasswordActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ModifyPasswordActivity_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Route precedence: support fragment, platform fragment, Activity context, then a plain
      // Context. On the last route, startActivity is used and requestCode is dropped, so no result
      // comes back. lastOptions is passed only on API 16 and above, where the Bundle overloads
      // exist.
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
      return new PostActivityStarter(context);
    }
  }
}

/*
 * Binds MyLocationActivity's text views and map view, and builds intents that start it. onCreate
 * makes this instance's notifier the current one, registers the activity through init_, runs
 * super.onCreate, then restores the previous notifier. Each setContentView overload then notifies,
 * so onViewChanged fills the fields by id. The static intent methods return an IntentBuilder_ that
 * launches from a Context, a platform Fragment or a support Fragment.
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

public final class MyLocationActivity_ extends MyLocationActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes viewHelper current so the registration in init_ lands on it; the previous notifier is
    // restored once super.onCreate returns.
    OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
    init_(savedInstanceState);
    // MyLocationActivity.onCreate calls mapView.onCreate after its super call, so the binding must
    // have run by then, or mapView is still null.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast; a view of another type fails with ClassCastException at the assignment.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding runs after inflation, because findViewById only finds views once the content view is
    // set.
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

  public static MyLocationActivity_.IntentBuilder_ intent(Context context) {
    return new MyLocationActivity_.IntentBuilder_(context);
  }

  public static MyLocationActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new MyLocationActivity_.IntentBuilder_(fragment);
  }

  public static MyLocationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new MyLocationActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    longitudeText = hasViews.internalFindViewById(R.id.tv_longitude);
    latitudeText = hasViews.internalFindViewById(R.id.tv_latitude);
    // There are no null checks here; an id missing from the layout leaves its field null.
    mapView = hasViews.internalFindViewById(R.id.map);
  }

  /**
   * Exactly one constructor runs, so at most one of fragment and supportFragment is non-null.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<MyLocationActivity_.IntentBuilder_> {

    private android.app.Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder_(Context context) {
      super(context, MyLocationActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // The fragment's activity becomes the context; a detached fragment would give null here.
      super(fragment.getActivity(), MyLocationActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), MyLocationActivity_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Route precedence: support fragment, platform fragment, Activity context, then a plain
      // Context. Only the last route uses startActivity, so requestCode is dropped there. The
      // options bundle is passed on API 16 and above, where those overloads exist.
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
      // Returned on every route, so callers can chain follow-up actions on the same context.
      return new PostActivityStarter(context);
    }
  }
}

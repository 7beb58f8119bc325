/*
 * Hooks RelayActivity into the same startup sequence as the other annotated activities. It
 * installs its own OnViewChangedNotifier during onCreate, notifies it after each setContentView
 * form, and provides intent builders that start RelayActivity_. Unlike the list activity, its
 * init_ registers no listener and it binds no views.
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

public final class RelayActivity_
  extends RelayActivity
  implements HasViews
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // The previous notifier is restored after super.onCreate, so this instance's notifier is
    // current only while the activity is being created.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a wrong expected type fails with ClassCastException at the caller.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {}

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Runs after the layout is set, so id lookups through internalFindViewById work.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    // Each setContentView form sends the same notification, keeping this class in step with the
    // other annotated activities.
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * These builders target RelayActivity_, so the started activity includes the overrides in this
   * class.
   */
  public static IntentBuilder_ intentBuilder(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intentBuilder(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intentBuilder(android.support.v4.app.Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder_(Context context) {
      super(context, RelayActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), RelayActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), RelayActivity_.class);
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
            // An Activity context gets a real result request, and ActivityCompat passes the
            // options through.
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A context that is not an Activity cannot receive a result, so the request code goes
            // unused here.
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

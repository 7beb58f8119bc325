/*
 * Binds the three buttons of FacePrintSettingActivity and offers a builder for launching it.
 * onCreate installs this instance's notifier, registers the activity as its listener, runs the
 * parent onCreate and restores the previous notifier. Each setContentView override notifies after
 * the parent call, and onViewChanged then finds mp_verify, mp_reset and mp_del and sends their
 * clicks to onVerifyClicked, onResetClicked and onDeleteClicked. IntentBuilder_ remembers whether
 * it was made from a context, a platform fragment or a support fragment, and startForResult
 * launches through the matching one.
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

public final class FacePrintSettingActivity_ extends FacePrintSettingActivity implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Replacing first is required: registerOnViewChangedListener in injectDependencies attaches to
    // the current notifier, and putting the old one back afterwards keeps other registrations off
    // this activity.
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
    // Runs after the layout is in place, so the lookups in onViewChanged can find the buttons;
    // setting a layout again binds the listeners again, and setOnClickListener replaces the
    // earlier ones.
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

  public static IntentBuilder_ getIntentBuilder(final Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ getIntentBuilder(final android.app.Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ getIntentBuilder(final android.support.v4.app.Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // All three are looked up before any listener is set; a missing id gives null, and that button
    // is simply left without a listener.
    View view_mp_verify = hasViews.internalFindViewById(R.id.mp_verify);
    View view_mp_reset = hasViews.internalFindViewById(R.id.mp_reset);
    View view_mp_del = hasViews.internalFindViewById(R.id.mp_del);
    if (view_mp_verify!= null) {
      view_mp_verify.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          // The qualified this reaches the activity from inside the anonymous listener; the
          // parent's package-private handler does the work.
          FacePrintSettingActivity_.this.onVerifyClicked();
        }

      }
      );
    }
    if (view_mp_reset!= null) {
      view_mp_reset.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          FacePrintSettingActivity_.this.onResetClicked();
        }

      }
      );
    }
    if (view_mp_del!= null) {
      view_mp_del.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          FacePrintSettingActivity_.this.onDeleteClicked();
        }

      }
      );
    }
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder_(Context context) {
      super(context, FacePrintSettingActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), FacePrintSettingActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), FacePrintSettingActivity_.class);
      supportFragment = fragment;
    }

    /**
     * Support fragment wins over platform fragment, which wins over the context. With a
     * non-Activity context it falls back to startActivity, so no result returns for requestCode.
     * Options go along only on API 16 and up, and never on the support fragment path.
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

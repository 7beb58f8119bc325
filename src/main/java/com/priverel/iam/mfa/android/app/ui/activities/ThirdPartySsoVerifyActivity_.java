/*
 * Extends the SSO verify activity with view lookup and launch helpers. During onCreate it installs
 * its own OnViewChangedNotifier and registers itself as a listener. Each setContentView overload
 * then fires that notifier, which calls onViewChanged to find the account, username, logo and
 * layout views and to hook the login button to onLoginButtonClicked. finishWithError is delayed
 * 600 ms on the UI thread before the parent's version runs. IntentBuilder_ builds the launch
 * intent from a context, a platform fragment or a support fragment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.SDKError;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.widget.CircleTextImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThirdPartySsoVerifyActivity_
  extends ThirdPartySsoVerifyActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listener registered during onCreate; every setContentView call fires it, which leads
   * to onViewChanged.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // onCreate installs this activity's notifier for its duration, so the listener that
    // init_ registers attaches to it. The previous notifier is restored once super.onCreate
    // returns.
    OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewInjector);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The caller picks T through an unchecked cast, so a wrong view type fails at the caller's own
    // cast; an id not in the content view gives null.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Fires only after the parent has set the content, so onViewChanged can find the new views;
    // the two overloads below keep the same order.
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.notifyViewChanged(this);
  }

  public static ThirdPartySsoVerifyActivity_.IntentBuilder_ createIntentBuilder(Context context) {
    return new ThirdPartySsoVerifyActivity_.IntentBuilder_(context);
  }

  public static ThirdPartySsoVerifyActivity_.IntentBuilder_ createIntentBuilder(android.app.Fragment fragment) {
    return new ThirdPartySsoVerifyActivity_.IntentBuilder_(fragment);
  }

  public static ThirdPartySsoVerifyActivity_.IntentBuilder_ createIntentBuilder(android.support.v4.app.Fragment fragment) {
    return new ThirdPartySsoVerifyActivity_.IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Runs after each content change; an id missing from the layout leaves its field null.
    accountView = ((TextView) finder.internalFindViewById(R.id.tv_thirdparty_account));
    usernameView = ((TextView) finder.internalFindViewById(R.id.tv_thirdparty_username));
    logoView = ((CircleTextImageView) finder.internalFindViewById(R.id.iv_thirdparty_logo));
    ssoLayout = ((LinearLayout) finder.internalFindViewById(R.id.ll_thirdpartysso));
    {
      // The click listener is attached only when the button is in the current layout, so a layout
      // without it gets no handler.
      View view = finder.internalFindViewById(R.id.btn_thirdparty_login);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            onLoginButtonClicked();
          }

        }
        );
      }
    }
  }


  @Override
  void finishWithError(final SDKError error) {
    // Posts the parent's finishWithError to the UI thread with a 600 ms delay, so this call
    // returns at once and the error path finishes later.
    UiThreadExecutor.runTask("",
      new Runnable() {
        @Override
        public void run() {
          ThirdPartySsoVerifyActivity_.super.finishWithError(error);
        }
      }
, 600);
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<ThirdPartySsoVerifyActivity_.IntentBuilder_>
  {

    private android.app.Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder_(Context context) {
      super(context, ThirdPartySsoVerifyActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // The fragment's host activity becomes the context, and the fragment is kept so
      // startForResult can start the activity through it.
      super(fragment.getActivity(), ThirdPartySsoVerifyActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ThirdPartySsoVerifyActivity_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Routing order is support fragment, then platform fragment, then an Activity context; a
      // plain Context cannot get a result, so it only starts the activity and drops requestCode.
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          // Launch options are passed only on API 16 (JELLY_BEAN) and later, where this overload
          // exists.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment.startActivityForResult(intent, requestCode);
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

/*
 * Connects PushMessageListActivity's annotations to the Android lifecycle. It binds the four
 * annotated views whenever a content view is set, sends the clear menu item to
 * confirmClearMessages, runs markMessagesCompleted through BackgroundExecutor, and offers intent
 * builders for starting the activity. During onCreate it installs its own OnViewChangedNotifier so
 * that init_ registers this activity with it, then restores the previous notifier. Each later
 * setContentView notifies that notifier, which calls onViewChanged to look the views up by id.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PushMessageListActivity_
  extends PushMessageListActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds this instance's view-change listeners. It has to be the current notifier while init_
   * runs so that the registration lands here.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Putting the previous notifier back keeps later registrations elsewhere out of this
    // instance's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a wrong expected type fails with ClassCastException at the caller.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Runs only after the layout is set, so id lookups through internalFindViewById can find the views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    // The other setContentView forms send the same notification, so the views bind however the
    // layout is set.
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * The Fragment forms use the fragment's host activity as the context and start from the fragment
   * itself when a result is requested.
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

  @Override
  public void onViewChanged(HasViews hasViews) {
    recyclerView = ((LRecyclerView) hasViews.internalFindViewById(R.id.rcy_content));
    emptyView = hasViews.internalFindViewById(R.id.ll_empty);
    loadingView = hasViews.internalFindViewById(R.id.ll_loading);
    noNetView = hasViews.internalFindViewById(R.id.ll_no_net);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the clear item is handled here; every other id falls through to the superclass.
    switch (item.getItemId()) {
      case R.id.menu_clear:
        confirmClearMessages();
        return true;
      default:
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  void markMessagesCompleted() {
    // Runs the superclass work on a BackgroundExecutor thread. A Throwable is handed to the
    // default uncaught-exception handler instead of being lost on that thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          PushMessageListActivity_.super.markMessagesCompleted();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Remembers which kind of caller created it, so that startForResult can start the activity from
   * that same caller.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder_(Context context) {
      super(context, PushMessageListActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), PushMessageListActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), PushMessageListActivity_.class);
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

/*
 * Base class for the tabs hosted by HomeActivity. initViews finds the toolbar, installs it on the
 * activity and calls onTabShown. After that, onTabShown runs each time the tab becomes visible
 * again: on a later resume while not hidden, when it is unhidden, or when a pager marks it
 * visible. Subclasses supply the title, the onTabShown behaviour and the status bar styling.
 */
package com.priverel.iam.mfa.android.app.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.AbstractFragment;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class TabBaseFragment extends AbstractFragment implements Toolbar.OnMenuItemClickListener {
  /**
   * Cast in onCreate, so the host activity must be a HomeActivity or a ClassCastException is
   * thrown.
   */
  protected HomeActivity homeActivity;
  Toolbar toolbar;
  View dividerView;

  /**
   * The first onResume is skipped because initViews has already called onTabShown.
   */
  private boolean firstResume = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    homeActivity = (HomeActivity) getActivity();
  }

  protected void initToolbarViews() {
    toolbar = rootView.findViewById(R.id.toolbar);
    dividerView = rootView.findViewById(R.id.v_divider_header);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only later resumes of a tab that is not hidden count as the tab being shown again.
    if(!firstResume  && !isHidden()) {
      onTabShown();
    }
    firstResume = false;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Showing a tab through hide and show fires onTabShown. Hiding it does nothing.
    if(!hidden) {
      onTabShown();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The check for a null activity ignores visibility hints that arrive before the fragment is
    // attached.
    if(activity != null && getUserVisibleHint()) {
      applyStatusBar();
      onTabShown();
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    // Toolbar menu clicks go through the fragment's normal options-item handling.
    return onOptionsItemSelected(menuItem);
  }

  @Override
  protected void initViews() {
    initToolbarViews();
    setupToolbar();
    onTabShown();
  }

  protected void setupToolbar() {
    // The back button is always disabled on the home tabs. A title is set only when getTitleRes
    // returns a positive resource id.
    homeActivity.setBackButtonEnabled(false);
    if(toolbar != null) {
      homeActivity.setToolbar(toolbar);
      toolbar.setOnMenuItemClickListener(this);
    }
    if(getTitleRes() > 0) {
      homeActivity.setTitle(getTitleRes());
    }
  }

  protected abstract int getTitleRes();

  protected abstract void onTabShown();

  protected abstract void applyStatusBar();

  protected void setViewVisible(View v, boolean visible) {
    // A null view is ignored, and a view that is not visible is GONE rather than INVISIBLE.
    if(v != null) {
      v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }
}

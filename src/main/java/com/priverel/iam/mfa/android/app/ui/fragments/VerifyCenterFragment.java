/*
 * A home tab that holds a two-page pager under a fixed tab indicator. The first page is the
 * request list and the second is the audit list. Swiping is disabled, so pages change only through
 * the indicator. When the tab is shown after the activity was opened from a notification, the
 * pager jumps back to the request list.
 */
package com.priverel.iam.mfa.android.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalix.sdk.core.utils.HardwareUtils;
import com.priverel.iam.mfa.android.app.R;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

public class VerifyCenterFragment extends TabBaseFragment {
  private FixedIndicatorView tabIndicator;
  private SViewPager tabPager;
  private IndicatorViewPager tabController;

  @Override
  protected void initViews() {
    // super.initViews calls the overridden initToolbarViews, which assigns tabPager and
    // tabIndicator. It must run before they are used below, or both are still null.
    super.initViews();
    int colorSelected = getResources().getColor(R.color.tab_text_color);
    int colorNormal = getResources().getColor(R.color.tab_text_color_unsel);
    //init indicator
    ColorBar scrollBar = new ColorBar(homeActivity, colorSelected, 5);
    // The indicator bar and the title colour transition both use the selected colour, and
    // unselected titles use the normal colour.
    tabIndicator.setScrollBar(scrollBar);
    tabIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(colorSelected, colorNormal));
    //init pager
    tabPager.setOffscreenPageLimit(2);
    // Swiping is switched off here. With the offscreen limit of 2 set just above, both pages stay
    // alive while the other is shown.
    tabPager.setCanScroll(false);
    // The controller links the indicator to the pager, and the adapter supplies both the tab views
    // and the page fragments.
    tabController = new IndicatorViewPager(tabIndicator, tabPager);
    tabController.setAdapter(new TabPagerAdapter(homeActivity, getChildFragmentManager()));
  }

  @Override
  protected void initToolbarViews() {
    super.initToolbarViews();
    tabPager = rootView.findViewById(R.id.fragment_tabmain_viewPager);
    tabIndicator = rootView.findViewById(R.id.fragment_tabmain_indicator);
  }

  @Override
  protected void applyStatusBar() {
    boolean setOk = HardwareUtils.setStatusBarMode(activity, false);
    // The title background colour is used only when setStatusBarMode reports success. Otherwise
    // the status bar is made transparent.
    int bgColor = setOk ? R.color.title_bg : android.R.color.transparent;
    HardwareUtils.setStatusBarColor(activity, bgColor);
  }

  @Override
  protected void onTabShown() {
    // tabPager is null until initViews runs. When the tab is shown after a notification, the
    // pager goes back to the request list and the notification flag is cleared.
    if(tabPager != null && homeActivity != null && homeActivity.isFromNotification()) {
      // The switch is made without animation, and the flag is cleared so the jump happens once per
      // notification.
      tabPager.setCurrentItem(0, false);
      homeActivity.setFromNotification(false);
    }
  }

  @Override
  protected void restoreState() {
  }

  @Override
  protected int getLayoutId() {
    return R.layout.frag_verifycenter;
  }

  @Override
  protected int getTitleRes() {
    return R.string.tab_verifycenter;
  }

  private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * Tab titles come from the verify_items string array, and their count sets the number of
     * pages.
     */
    private String[] titles = null;
    private Context context;
    private LayoutInflater inflater;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
      super(fragmentManager);
      this.context = context;
      inflater = LayoutInflater.from(context);
      titles = context.getResources().getStringArray(R.array.verify_items);
    }

    @Override
    public int getCount() {
      // Each title produces one page. The verify_items array therefore decides how many pages
      // exist.
      return titles.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
      // A recycled tab view is reused. The inflated layout's root must be a TextView, because it
      // is cast directly.
      if(convertView == null) {
        convertView = inflater.inflate(R.layout.act_home_tab_main, container, false);
      }
      TextView textView = (TextView) convertView;
      String title = titles[position];
      textView.setText(title);
      textView.setTextSize(14);
      textView.setBackgroundColor(context.getResources().getColor(R.color.tab_top_bg));
      return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
      LazyFragment lazyFragment;
      // Position 0 gives the request list, and every other position gives an audit list.
      if(position == 0) {
        lazyFragment = new RequestListFragment();
      } else {
        lazyFragment = new AuditListFragment();
      }
      Bundle bundle = new Bundle();
      // Each page fragment receives the library's lazy-load argument set to false.
      bundle.putBoolean("intent_boolean_lazyLoad", false);
      lazyFragment.setArguments(bundle);
      return lazyFragment;
    }
  }
}

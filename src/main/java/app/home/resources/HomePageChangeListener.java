/*
 * Logs a home tab_fragment analytics event each time the ViewPager selects a page, naming it For
 * you for position 0 and Trending for any other position, and ignores scroll progress and state
 * changes.
 */
package app.home.resources;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.common.view.AppUtils;

public final class HomePageChangeListener implements ViewPager.OnPageChangeListener {

  public final HomeFragment fragment;

  public HomePageChangeListener(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    Bundle bundle = new Bundle();
    String tabName;
    if (position == HomeFragment.DEFAULT_TAB) {
      tabName = "For you";
    } else {
      tabName = "Trending";
    }
    bundle.putString("n", tabName);
    AppUtils.logAnalyticsEvent("home", "tab_fragment", bundle);

  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}

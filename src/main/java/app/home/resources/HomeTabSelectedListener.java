/*
 * Passes tab selection and reselection to HomeFragment.trackTabSelected, so tapping the tab
 * already shown logs another tab_click; unselecting a tab only checks that the tab is non-null.
 */
package app.home.resources;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.Intrinsics;

/**
 * 主页Tab 选中事件监听器
 */
public final class HomeTabSelectedListener implements TabLayout.OnTabSelectedListener {

  public final HomeFragment fragment;

  public HomeTabSelectedListener(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    Intrinsics.checkNotNullParameter(tab, "tab");
    HomeFragment.trackTabSelected(this.fragment, tab);
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
    Intrinsics.checkNotNullParameter(tab, "tab");
    HomeFragment.trackTabSelected(this.fragment, tab);
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    Intrinsics.checkNotNullParameter(tab, "tab");
  }

}

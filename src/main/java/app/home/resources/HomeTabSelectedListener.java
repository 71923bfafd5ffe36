package app.home.resources;

import com.google.android.material.tabs.TabLayout;

import r.t.c.h;

/**
 * 主页Tab 选中事件监听器
 */
public final class HomeTabSelectedListener implements TabLayout.c {

  public final HomeFragment fragment;

  public HomeTabSelectedListener(HomeFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Two of the three callbacks log the tab through trackTabSelected. The third only checks its
   * argument.
   */
  @Override
  public void a(TabLayout.Tab tab) {
    h.e(tab, "tab");
    HomeFragment.trackTabSelected(this.fragment, tab);
  }

  @Override
  public void b(TabLayout.Tab tab) {
    h.e(tab, "tab");
    HomeFragment.trackTabSelected(this.fragment, tab);
  }

  @Override
  public void c(TabLayout.Tab tab) {
    h.e(tab, "tab");
  }

}

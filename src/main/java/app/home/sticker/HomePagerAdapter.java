/*
 * Serves a fixed list of page fragments and their titles to a ViewPager, pairing them by index.
 */
package app.home.sticker;

import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

/**
 * 主页ViewPager的适配器，包括For you, Trending
 *
 * 每个tab 对应一个 StickerResourceListFragment
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

  public List<Fragment> fragments;
  public List<String> titles;

  public HomePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
    // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT：Fragment只有在为當前fragment时才会处于Lifecycle.State.RESUMED
    super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.fragments = fragments;
    this.titles = titles;
  }

  @Override
  public int getCount() {
    // The page count comes from fragments alone; titles can be shorter or null.
    return fragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    // Returns the stored instances instead of creating new ones; an index outside the list throws.
    return fragments.get(position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // A missing title yields null rather than an exception.
    return titles != null && titles.size() > position ? titles.get(position) : null;
  }

}

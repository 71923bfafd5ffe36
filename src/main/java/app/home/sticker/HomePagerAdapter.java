package app.home.sticker;

import java.util.List;

import m.m.b.c0;
import m.m.b.h0;
import m.m.b.m_2;

/**
 * 主页ViewPager的适配器，包括For you, Trending
 *
 * 每个tab 对应一个 StickerResourceListFragment
 */
public class HomePagerAdapter extends h0 {

  public List<m_2> fragments;
  public List<String> titles;

  public HomePagerAdapter(c0 fragmentManager, List<m_2> fragments, List<String> titles) {
    // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT：Fragment只有在为當前fragment时才会处于Lifecycle.State.RESUMED
    super(fragmentManager, 1);
    this.fragments = fragments;
    this.titles = titles;
  }

  @Override
  public int c() {
    // The page count follows the fragment list, not the titles.
    return fragments.size();
  }

  @Override
  public CharSequence d(int position) {
    // Returns null instead of throwing when titles are missing or fewer than the pages.
    return titles != null && titles.size() > position ? titles.get(position) : null;
  }

}

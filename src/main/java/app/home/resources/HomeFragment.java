/*
 * Hosts the home screen: a ViewPager with two sticker-resource tabs linked to a TabLayout, plus
 * top-bar buttons. The constructor creates both page fragments once. onViewCreated attaches them
 * through HomePagerAdapter, registers HomePageChangeListener and HomeTabSelectedListener for
 * analytics, and makes this fragment the click handler for the menu, premium and search views.
 * Views are looked up through findCachedViewById, whose cache onDestroyView clears so a recreated
 * view hierarchy is searched afresh. onClick either handles an id itself and returns, or sets an
 * Intent and breaks out to one shared startActivity call.
 */
package app.home.resources;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.common.view.AppUtils;
import app.home.sticker.HomePagerAdapter;
import app.rate.dialog.RateUsDialog;
import app.search.SearchStats;

import com.milavia.sticker.maker.mine.activity.MineActivity;
import com.milavia.sticker.maker.search.SearchActivity;
import com.milavia.sticker.maker.settings.SettingsActivity;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;
import com.google.android.material.tabs.TabLayout;
import com.image.fun.stickers.create.maker.R;

import java.util.HashMap;
import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * “主页”
 */
public final class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Maps view ids to views found in the current root view. findCachedViewById creates it lazily
     * and onDestroyView empties it.
     */
    public HashMap viewCache;

    /**
     * Index 0 is For you and index 1 is Trending; the titles in onViewCreated and the
     * position-to-name lookups rely on this order.
     */
    public final List<Fragment> fragments;
    // For you
    public static final int DEFAULT_TAB = 0;

    /**
     * The pages are built in the constructor, so the same two instances are reused each time the
     * view is recreated. Each page gets its type through the sticker_resource_type argument.
     */
    public HomeFragment() {
        Fragment[] pages = new Fragment[2];
        Fragment forYouFragment = new StickerResourceListFragment();
        Bundle forYouArgs = new Bundle();
        forYouArgs.putString("sticker_resource_type", "For you");
        forYouFragment.setArguments(forYouArgs);
        pages[0] = forYouFragment;
        Fragment trendingFragment = new StickerResourceListFragment();
        Bundle trendingArgs = new Bundle();
        trendingArgs.putString("sticker_resource_type", "Trending");
        trendingFragment.setArguments(trendingArgs);
        pages[1] = trendingFragment;
        fragments = CollectionsKt.listOf(pages);
    }

    /**
     * Maps position 0 to For you and every other position to Trending before logging a tab_click
     * event; with two tabs this covers both.
     */
    public static final void trackTabSelected(HomeFragment fragment, TabLayout.Tab tab) {
        Bundle bundle = new Bundle();
        bundle.putString("n", tab.getPosition() == DEFAULT_TAB ? "For you" : "Trending");
        AppUtils.logAnalyticsEvent("home", "tab_click", bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Titles must follow the same order as fragments, because HomePagerAdapter pairs them by
        // index.
        List titles = CollectionsKt.listOf(
                new String[]{this.getString(R.string.title_for_you),
                        this.getString(R.string.title_trending)
                });
        ViewPager homeViewPager = (ViewPager) this.findCachedViewById(R.id.homeViewPager);
        Intrinsics.checkNotNullExpressionValue(homeViewPager, "homeViewPager");
        // The child fragment manager is used because the pages are nested inside this fragment.
        homeViewPager.setAdapter(new HomePagerAdapter(
                this.getChildFragmentManager(),
                this.fragments,
                titles
        ));
        ((TabLayout) this.findCachedViewById(R.id.homeTabLayout))
                .setupWithViewPager((ViewPager) this.findCachedViewById(R.id.homeViewPager));
        ((ViewPager) this.findCachedViewById(R.id.homeViewPager)).addOnPageChangeListener(new HomePageChangeListener(this));
        // Tab taps and page changes are logged separately: this listener reports tab_click and the
        // page listener reports tab_fragment.
        TabLayout tabLayout = (TabLayout) this.findCachedViewById(R.id.homeTabLayout);
        tabLayout.addOnTabSelectedListener(new HomeTabSelectedListener(this));

        // Only these three views are registered here. The other ids in onClick run only for views
        // that have this fragment set as their listener.
        this.findCachedViewById(R.id.menu_iv).setOnClickListener(this);
        this.findCachedViewById(R.id.premiumIcon).setOnClickListener(this);
        this.findCachedViewById(R.id.llSearch).setOnClickListener(this);

        // Logs a home enter event each time the view is created, not only the first time.
        AppUtils.logAnalyticsEvent("home", "enter", AppUtils.createDefaultBundle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The cached views belong to the destroyed hierarchy. Keeping them would make
        // findCachedViewById return stale views after the view is recreated.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intent intent;
        FragmentActivity activity;
        SubscriptionActivity.Companion companion;
        // Cases that end with break share the startActivity call at the end; cases that return
        // handle their own navigation.
        switch (v.getId()) {
            case R.id.feedback_entry_layout:
                AppUtils.logAnalyticsEvent("feedback_dialog", "enter_click", AppUtils.createDefaultBundle());
                AppUtils.sendEmail(this.getContext(), this.getString(R.string.feedback_email), this.getString(R.string.feedback_subject));
                return;
            case R.id.llSearch:
                // The search counter and event advance only when an activity is present to start
                // SearchActivity.
                activity = this.getActivity();
                if (activity != null) {
                    activity.startActivity(new Intent(this.getContext(), SearchActivity.class));
                    ++SearchStats.clickCount;
                    AppUtils.logFallbackEvent("search", "enter");
                }

                return;
            case R.id.menu_iv:
                // 点击三线，进入个人中心页面
                intent = new Intent(this.getContext(), MineActivity.class);
                break;
            case R.id.premiumBanner:
                // Logged before the activity check, so the click is counted even when no
                // subscription screen opens.
                AppUtils.logSubsClick("home_vip_banner", null);
                activity = this.getActivity();
                if (activity != null) {
                    companion = SubscriptionActivity.companion;
                    Intrinsics.checkNotNullExpressionValue(activity, "it");
                    SubscriptionActivity.Companion.startWithDefaults(companion, activity, "home_vip_banner", null, null, 0, false, 60);
                }

                return;
            case R.id.premiumIcon:
                AppUtils.logSubsClick("home_top_bar_vip_icon", null);
                activity = this.getActivity();
                if (activity != null) {
                    companion = SubscriptionActivity.companion;
                    Intrinsics.checkNotNullExpressionValue(activity, "it");
                    SubscriptionActivity.Companion.startWithDefaults(companion, activity, "home_top_bar_vip_icon", null, null, 0, false, 60);
                }

                return;
            case R.id.rate_entry_layout: {
                AppUtils.logAnalyticsEvent("rate_dialog", "enter_click", AppUtils.createDefaultBundle());
                // The rate dialog goes into the child fragment manager with tag rate, a null
                // log_suffix and show_type -1.
                FragmentManager childFragmentManager = this.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                RateUsDialog rateDialog = new RateUsDialog();
                Bundle args = new Bundle();
                args.putString("log_suffix", null);
                args.putInt("show_type", -1);
                rateDialog.setArguments(args);
                rateDialog.showSafely(childFragmentManager, "rate");
                return;
            }
            case R.id.settings_entry_layout:
                // 统计指标，配置，点击
                AppUtils.logAnalyticsEvent("home", "setting_click", AppUtils.createDefaultBundle());
                intent = new Intent(this.getContext(), SettingsActivity.class);
                break;
            case R.id.share_entry_layout:
                AppUtils.logAnalyticsEvent("share_dialog", "enter_click", AppUtils.createDefaultBundle());
                activity = this.getActivity();
                // The share text is the option_share string formatted with the store link as its
                // argument.
                if (activity != null) {
                    String shareText = this.getString(R.string.option_share, "https://play.google.com/store/apps/details?id=com.image.fun.stickers.create.maker&referrer=utm_source%3Dshare_button");
                    Intrinsics.checkNotNullExpressionValue(shareText, "getString(R.string.optio…Constants.MENU_SHARE_URL)");
                    Intrinsics.checkNotNullExpressionValue(activity, "it");
                    AppUtils.shareTextFromFragment(this, shareText, activity);
                }

                return;
            default:
                return;
        }

        // Reached only from menu_iv and settings_entry_layout, and both assign intent before
        // breaking.
        this.startActivity(intent);
    }

    /**
     * Checks the cache first, then falls back to findViewById on the root view and caches the
     * result. While getView() is null, before the view exists or after it is destroyed, it returns
     * null without caching. A lookup that finds nothing stores null, so that id is searched again
     * next time.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.home_fragment, container, false);
    }
}

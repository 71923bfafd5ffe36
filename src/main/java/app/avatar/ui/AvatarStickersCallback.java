/*
 * Applies the result of loading avatar sticker resources to an AvatarStickersActivity. onError
 * hides the tab strip and contents and shows a connection error hint. onResourcesLoaded stores the
 * data, logs a show event and swaps loading for contents. It keeps only resources whose first pack
 * has stickers and stores that filtered list back. It then builds one AvatarStickersFragment and
 * tab per kept resource, styles the tabs and finally calls buildStickerPack. Both methods do
 * nothing for a finishing activity and throw UninitializedPropertyAccessException if
 * loadingPresenter or messagePresenter is unset.
 */
package app.avatar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import com.milavia.sticker.avatar.data.model.AvatarStickerContents;
import com.milavia.sticker.avatar.data.model.AvatarStickerPack;
import com.milavia.sticker.avatar.data.model.AvatarStickerResource;
import com.milavia.sticker.avatar.data.model.AvatarStickerResourcesData;
import com.milavia.sticker.avatar.data.model.AvatarStickerResourcesList;
import com.milavia.sticker.maker.avatar.activity.AvatarStickersActivity;
import com.google.android.material.tabs.TabLayout;
import com.image.fun.stickers.create.maker.R;

import app.common.view.AppUtils;
import app.sticker.avatar.fragment.AvatarStickersFragment;
import app.loading.HintView;
import app.loading.LoadingDots;
import app.home.sticker.HomePagerAdapter;

import app.avatar.data.AvatarDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarStickersCallback implements AvatarDataSource.ResourcesCallback {
    public final AvatarStickersActivity activity;

    public AvatarStickersCallback(AvatarStickersActivity avatarStickersActivity) {
        this.activity = avatarStickersActivity;
    }

    @Override
    public void onError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (!this.activity.isFinishing()) {
            AvatarStickersActivity avatarStickersActivity = this.activity;
            TabLayout tabLayout = (TabLayout) avatarStickersActivity.findCachedView(R.id.stickersTabLayout);
            Intrinsics.checkNotNullExpressionValue(tabLayout, "stickersTabLayout");
            // GONE removes the views from the layout entirely.
            tabLayout.setVisibility(View.GONE);
            Group contentsGroup = (Group) avatarStickersActivity.findCachedView(R.id.contentsGroup);
            Intrinsics.checkNotNullExpressionValue(contentsGroup, "contentsGroup");
            contentsGroup.setVisibility(View.GONE);
            // Loading stops before the hint shows the no_wifi image with the connection error
            // title and detail strings.
            LoadingDots loadingDots = avatarStickersActivity.loadingPresenter;
            if (loadingDots != null) {
                loadingDots.stop();

                HintView hintView = avatarStickersActivity.messagePresenter;

                if (hintView != null) {
                    hintView.show(R.drawable.no_wifi, R.string.connection_error_title, R.string.connection_error_detail);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("messagePresenter");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("loadingPresenter");
                throw null;
            }
        }
    }

    @Override
    public void onResourcesLoaded(
        AvatarStickerResourcesData avatarStickerResourcesData) {

        // checkNotNullParameter throws if the data is null, before anything is stored.
        Intrinsics.checkNotNullParameter(avatarStickerResourcesData, "avatarStickerResourcesData");

        if (this.activity.isFinishing()) {
            return;
        }

        final AvatarStickersActivity avatarStickersActivity =
            this.activity;
        // The raw data is stored first. It is read back below and then replaced by the filtered
        // list.
        avatarStickersActivity.setAvatarResources(avatarStickerResourcesData);
        Objects.requireNonNull(avatarStickersActivity);
        Bundle createDefaultBundle = AppUtils.createDefaultBundle();
        // The show event carries the activity's source page under source.
        createDefaultBundle.putString("source", avatarStickersActivity.getSourcePage());
        AppUtils.logAnalyticsEvent("a_stickers", "show", createDefaultBundle);

        // Loading must stop and the hint must hide before the tab strip and contents become
        // visible.
        LoadingDots loadingDots = avatarStickersActivity.loadingPresenter;
        if (loadingDots != null) {
            loadingDots.stop();
            HintView hintView = avatarStickersActivity.messagePresenter;
            if (hintView != null) {
                hintView.hide();
                TabLayout tabLayout = (TabLayout) avatarStickersActivity.findCachedView(R.id.stickersTabLayout);
                Intrinsics.checkNotNullExpressionValue(tabLayout, "stickersTabLayout");
                // Shown here, but hidden again further down when fewer than two tabs remain.
                tabLayout.setVisibility(View.VISIBLE);
                Group contentsGroup = (Group) avatarStickersActivity.findCachedView(R.id.contentsGroup);
                Intrinsics.checkNotNullExpressionValue(contentsGroup, "contentsGroup");
                contentsGroup.setVisibility(View.VISIBLE);
                AvatarStickersActivity avatarStickersActivity2 = this.activity;
                AvatarStickerResourcesData storedResources = avatarStickersActivity2.getAvatarResources();
                // If the stored data, its list or resourceAvatars is null, no pager or tabs are
                // built, yet buildStickerPack still runs at the end.
                if (storedResources != null) {
                    AvatarStickerResourcesList avatarStickerResourcesList = storedResources.getData();
                    if (avatarStickerResourcesList != null) {
                        List<AvatarStickerResource> resourceAvatars = avatarStickerResourcesList.getResourceAvatars();
                        if (resourceAvatars != null) {
                            ArrayList<Fragment> fragments = new ArrayList<>();
                            ArrayList<String> titles = new ArrayList<>();
                            // usable collects the kept resources in tab order so they can be
                            // stored back.
                            ArrayList<AvatarStickerResource> usable = new ArrayList<>();
                            // Skips each resource without stickers.
                            for (AvatarStickerResource avatarStickerResource : resourceAvatars) {
                                AvatarStickerContents contents = avatarStickerResource.getContents();
                                // A missing contents object or an empty pack list also skips it.
                                // For resources A, B (empty) and C, A and C get a tab.
                                if (contents == null) {
                                    continue;
                                }
                                List<AvatarStickerPack> avatarStickerPacks = contents.getStickerResources();
                                if (avatarStickerPacks == null || avatarStickerPacks.isEmpty()) {
                                    continue;
                                }
                                // Only the first pack's stickers decide whether a resource is
                                // kept, and only they go to its fragment.
                                Collection stickers = avatarStickerPacks.get(0).getStickers();
                                if (stickers == null || stickers.isEmpty()) {
                                    continue;
                                }
                                // Titles, resources and fragments are added in step, so index i of
                                // each refers to the same resource.
                                usable.add(avatarStickerResource);
                                titles.add(avatarStickerResource.getName());
                                // Copied into an ArrayList because putParcelableArrayList requires
                                // one. The elements must be Parcelable.
                                ArrayList stickerList = new ArrayList(stickers);
                                Intrinsics.checkNotNullParameter(stickerList, "stickers");
                                // The fragment receives its stickers through the arguments bundle
                                // under the stickers key.
                                Fragment avatarStickersFragment = new AvatarStickersFragment();
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("stickers", stickerList);
                                avatarStickersFragment.setArguments(bundle);
                                fragments.add(avatarStickersFragment);
                            }
                            // The stored data keeps only the resources with a tab, so the selected
                            // tab's index picks its own resource for the pack.
                            avatarStickersActivity2.setAvatarResources(new AvatarStickerResourcesData(storedResources.getErrorCode(), storedResources.getErrorMsg(), new AvatarStickerResourcesList(usable)));
                            ViewPager viewPager = (ViewPager) avatarStickersActivity2.findCachedView(R.id.stickersVP);
                            Intrinsics.checkNotNullExpressionValue(viewPager, "stickersVP");
                            // The adapter gets the fragments and titles, which were built in the
                            // same order, and the activity's support fragment manager.
                            viewPager.setAdapter(new HomePagerAdapter(avatarStickersActivity2.getSupportFragmentManager(), fragments, titles));
                            ((TabLayout) avatarStickersActivity2.findCachedView(R.id.stickersTabLayout)).setupWithViewPager((ViewPager) avatarStickersActivity2.findCachedView(R.id.stickersVP));
                            TabLayout tabLayout2 = (TabLayout) avatarStickersActivity2.findCachedView(R.id.stickersTabLayout);
                            int tabCount = tabLayout2.getTabCount();
                            // The first pass sets the tab_view layout as every tab's custom view,
                            // and the second pass styles it.
                            for (int i = 0; i < tabCount; i++) {
                                TabLayout.Tab tab = tabLayout2.getTabAt(i);
                                if (tab != null) {
                                    tab.setCustomView(R.layout.tab_view);
                                }
                            }
                            int size = tabLayout2.getTabCount();
                            for (int j = 0; j < size; j++) {
                                TabLayout.Tab tab = tabLayout2.getTabAt(j);
                                if (tab != null) {
                                    View view = tab.getCustomView();
                                    if (view != null) {
                                        // TabLayout puts the tab title into the custom view's
                                        // android.R.id.text1 TextView.
                                        final TextView textView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);

                                        textView.setAllCaps(false);
                                        // setTextSize with a float uses sp, so the titles are
                                        // 16sp.
                                        textView.setTextSize(16.0f);

                                        // Applies the selected or unselected colours and
                                        // indicator, so the initial look matches the selection
                                        // state before any tab event arrives.
                                        AvatarTabListener.highlight(tab, tab.isSelected());
                                    }
                                }
                            }
                            // With zero or one kept resources the tab strip is hidden. With one,
                            // its single page still shows.
                            if (fragments.size() < 2) {
                                TabLayout tabStrip = (TabLayout) avatarStickersActivity2.findCachedView(R.id.stickersTabLayout);
                                Intrinsics.checkNotNullExpressionValue(tabStrip, "stickersTabLayout");
                                tabStrip.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Runs after the pager is set up, and also when no pager was built.
                AvatarStickersActivity.buildStickerPack(this.activity);
                return;
            }
            // Reached when loadingPresenter is set but messagePresenter is not.
            Intrinsics.throwUninitializedPropertyAccessException("messagePresenter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("loadingPresenter");
        throw null;
    }
}

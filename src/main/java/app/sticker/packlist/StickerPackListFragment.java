/*
 * Shows the user's sticker packs in a vertical list, in one of two modes taken from the "type"
 * argument: "online" for downloaded packs and "diy" for self-made ones. onViewCreated builds the
 * views, the adapter and a MinePresenterImpl for the mode's pack types. It also registers a
 * listener on StickerLocalRepository so that repository changes reload the list, and onDestroyView
 * unregisters it. Loading is triggered when the fragment becomes visible and when the repository
 * changes, and the presenter reports back through the MineView methods such as showEmptyView. In
 * DIY mode onResume decides whether creating a pack needs a subscription, and CreateClickListener
 * and onActivityResult act on that flag.
 */
package app.sticker.packlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.billing.BillingRepository;
import app.common.view.AppUtils;
import app.base.BaseFragment;
import app.loading.HintView;
import app.remoteconfig.RemoteConfigRepository;
import app.sticker.AppPrefs;
import app.sticker.data.repository.StickerLocalRepository;
import app.sticker.pack.callback.StickerPackCallbacks;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.detail.StickerDetailActivity;
import com.milavia.sticker.maker.diy.DiyStickerActivity;
import com.image.fun.stickers.create.maker.R;
import mine.MinePresenter;
import mine.MinePresenterImpl;
import mine.MineView;
import mine.adapter.StickerPackAdapter;

import java.util.Arrays;
import java.util.List;

public class StickerPackListFragment extends BaseFragment implements MineView {
    /**
     * adapter, hintView, loadingView, presenter and tipText are all assigned in onViewCreated and
     * are null before it runs.
     */
    public StickerPackAdapter adapter;
    public HintView hintView;
    public ImageView loadingView;
    public MinePresenter presenter;
    public TextView tipText;
    /**
     * Read from the arguments in onCreate. Without arguments it stays null, every "online" and
     * "diy" check fails, the button shows create text, there is no lock check, and the presenter
     * gets single, animate and null.
     */
    public String type;
    /**
     * Only onResume in DIY mode changes this, so other modes never lock.
     */
    public boolean locked = false;
    public StickerPackAdapter.PackClickListener packClickListener = new StickerPackAdapter.PackClickListener() {
        @Override
        public void onPackClick(StickerPack stickerPack, int position) {
            // Collections and other packs open the same detail screen and differ only in the
            // source tag passed.
            if (stickerPack.isCollection()) {
                StickerDetailActivity.launcher.start(StickerPackListFragment.this.getActivity(), stickerPack, position, "source_collections");
                return;
            }
            StickerDetailActivity.Launcher launcher = StickerDetailActivity.launcher;
            FragmentActivity activity = StickerPackListFragment.this.getActivity();
            launcher.start(activity, stickerPack, position, "source_downloads");
        }
    };
    public StickerPackCallbacks.PacksLoadedListener packsChangedListener = new StickerPackCallbacks.PacksLoadedListener() {
        @Override
        public void onPacksLoaded(List<? extends StickerPack> list) {
            // The loaded list itself is ignored; the callback only triggers a presenter reload,
            // once the adapter exists.
            if (StickerPackListFragment.this.adapter == null) {
                return;
            }
            List<StickerPack> shown = StickerPackListFragment.this.adapter.list;
            // Both branches reload, but an empty list first shows the loading indicator unless the
            // empty hint is already visible.
            if (shown != null && !shown.isEmpty()) {
                MinePresenterImpl minePresenter = (MinePresenterImpl) StickerPackListFragment.this.presenter;
                minePresenter.load();
                return;
            }
            StickerPackListFragment.this.showEmptyStateIfNeeded();
            MinePresenterImpl minePresenter = (MinePresenterImpl) StickerPackListFragment.this.presenter;
            minePresenter.load();
        }
    };

    public final String getAnalyticsPage() {
        return "online".equals(this.type) ? "downloads" : "diys";
    }

    // Shows the loading indicator while the list is empty and no hint is displayed
    public final void showEmptyStateIfNeeded() {
        // Needs adapter and hintView from onViewCreated. The hint check keeps the spinner off once
        // showEmptyView has displayed the empty state.
        if (this.adapter.getItemCount() <= 0 && this.hintView.hintImage.getVisibility() != View.VISIBLE) {
            AppUtils.showLoading(this.loadingView);
        }
    }

    /**
     * Hides the spinner and shows the empty-state image and texts that match the mode.
     */
    public void showEmptyView(String message) {
        AppUtils.hideLoading(this.loadingView);
        if ("online".equals(this.type)) {
            this.hintView.show(R.drawable.no_download_sticker_packs, R.string.empty_title, R.string.no_download_sticker_packs_detail);
        } else {
            this.hintView.show(R.drawable.no_diy_sticker_packs, R.string.empty_title, R.string.no_diy_sticker_packs_detail);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Activity activity;
        super.onActivityResult(requestCode, resultCode, intent);
        // Results that arrive after the fragment is detached are ignored.
        if (!isAdded() || (activity = getActivity()) == null) {
            return;
        }
        AppUtils.handleWhatsAppResult(requestCode, resultCode, intent);
        // 201 is CreateClickListener's request code for the subscription screen. Only RESULT_OK
        // (-1) opens the DIY editor, and overridePendingTransition(0, 0) suppresses the switch
        // animation.
        if (requestCode == 201 && resultCode == -1) {
            startActivity(DiyStickerActivity.intentFactory.createIntent(activity, "diys_create_click"));
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.type = arguments.getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.sticker_pack_list_fragment, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Unregistering with the view keeps repository updates from reloading into a destroyed
        // view.
        StickerLocalRepository.listeners.remove(this.packsChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        int drawable;
        super.onResume();
        Context context = getContext();
        // The lock check runs only in DIY mode.
        if (context != null && "diy".equals(this.type)) {
            boolean premium = BillingRepository.getInstance(context).isPremium;
            boolean shouldLock = false;
            // Locks when the user is not premium and the stored lockable DIY pack count has
            // reached the remote free limit, which defaults to 30. For example, a count of 30
            // against a limit of 30 locks and 29 does not.
            if (!premium ? AppPrefs.getInstance().prefs.getInt("lockable_diy_sticker_pack_count", 0) >= ((int) RemoteConfigRepository.INSTANCE.getLong("free_diy_sticker_pack_count", 30L)) : false) {
                shouldLock = true;
            }
            this.locked = shouldLock;
            TextView textView = this.tipText;
            if (shouldLock) {
                drawable = R.drawable.ic_vip_tab;
            } else {
                drawable = 0;
            }
            // The VIP icon on the tip text marks the locked state, and 0 removes the icon.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
        }
        String eventName = "stickerDiyEnter";
        if ("online".equals(this.type)) {
            eventName = "stickerDownloadsGetMore";
        }
        AdManager.getSdk().analytics.logEventWithParams(getActivity(), eventName, null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        List types;
        super.onViewCreated(view, bundle);
        TextView moreText = (TextView) view.findViewById(R.id.mine_more_tv);
        this.loadingView = (ImageView) view.findViewById(R.id.sticker_resource_list_loading_iv);
        this.hintView = new HintView((ImageView) view.findViewById(R.id.hintIV), (TextView) view.findViewById(R.id.hintTitleTV), (TextView) view.findViewById(R.id.hintDetailTV));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.sticker_resource_list);
        recyclerView.setHasFixedSize(true);
        StickerPackAdapter stickerPackAdapter = new StickerPackAdapter(this.packClickListener);
        this.adapter = stickerPackAdapter;
        recyclerView.setAdapter(stickerPackAdapter);
        Context context = getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        TextView tipView = (TextView) view.findViewById(R.id.mine_more_hint_tv);
        this.tipText = tipView;
        if ("online".equals(this.type)) {
            moreText.setText(R.string.get_more_stickers);
            this.tipText.setVisibility(View.GONE);
        } else {
            moreText.setText(R.string.create_new);
            this.tipText.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.mine_more_view).setOnClickListener(new CreateClickListener(this));
        // DIY mode lists diy and avatar packs; other modes list single and animate packs plus the
        // mode's own type.
        if ("diy".equals(this.type)) {
            types = Arrays.asList("diy", "avatar");
        } else {
            types = Arrays.asList("single", "animate", this.type);
        }
        this.presenter = new MinePresenterImpl(types, this);
        // Registered only after the presenter exists, because the callback casts the presenter and
        // calls it.
        StickerLocalRepository.listeners.add(this.packsChangedListener);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Every show reloads through the presenter and logs a show event for the page; the spinner
        // appears only when nothing is listed yet.
        if (visible) {
            List<StickerPack> list = this.adapter.list;
            if (list != null && !list.isEmpty()) {
                MinePresenterImpl minePresenter = (MinePresenterImpl) this.presenter;
                minePresenter.load();
            } else {
                showEmptyStateIfNeeded();
                MinePresenterImpl minePresenter = (MinePresenterImpl) this.presenter;
                minePresenter.load();
            }
            AppUtils.logAnalyticsEvent(getAnalyticsPage(), "show", AppUtils.createDefaultBundle());
        }
    }
}

/*
 * Coroutine body that fills the sticker picker with text-sticker groups read from remote config.
 * It parses the sticker_texts_list JSON into a NoteConfig, replaces the pager adapter's groups
 * with its data, sets the adapter on the pager again, and gives each existing tab a custom image
 * view loaded from its group's indicator URL. Tab clicks go through a TabClickTracker built from
 * the same config, so logged positions line up with the groups. The activity's notePagerAdapter,
 * mStickerPickPager and mStickerPickTabLayout must be set before this runs, otherwise an
 * uninitialized-property exception is thrown.
 */
package app.diy.listeners;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.diy.activity.DiyPickStickerActivity;
import com.milavia.sticker.maker.diy.model.NoteConfig;
import com.milavia.sticker.maker.diy.model.NoteData;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.image.fun.stickers.create.maker.R;

import app.common.view.AppUtils;
import app.diy.list.NotePagerAdapter;
import app.remoteconfig.RemoteConfigRepository;
import app.ui.tab.TabViewClickListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * The body has no suspension points, so one call to invokeSuspend does all of the work.
 */
@DebugMetadata(c = "com.milavia.sticker.maker.diy.activity.DiyPickStickerActivity$ensureTextStickers$1", f = "DiyPickStickerActivity.kt", l = {}, m = "invokeSuspend")
public final class LoadTextStickersTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    // The activity whose adapter, pager and tabs this task writes into; create passes it on to
    // each fresh copy.
    public final DiyPickStickerActivity activity;

    public LoadTextStickersTask(DiyPickStickerActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // emptyConfig stays nonzero only when the config string is empty or absent, and that ends
        // the task with the pager unchanged.
        int emptyConfig = 7;
        NoteConfig noteConfig;
        // A failure passed in on resume is rethrown before any work starts.
        ResultKt.throwOnFailure(result);
        String configJson = RemoteConfigRepository.INSTANCE.getString("sticker_texts_list", "");
        if (configJson.length() != 0) {
            emptyConfig = 0;
        }
        if (emptyConfig != 0) {
            return Unit.INSTANCE;
        }
        // Malformed JSON is caught and the task ends quietly, leaving the previous pages in place.
        try {
            noteConfig = new Gson().fromJson(configJson, NoteConfig.class);
        } catch (Exception unused) {
            return Unit.INSTANCE;
        }
        NotePagerAdapter notePagerAdapter = this.activity.notePagerAdapter;
        if (notePagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notePagerAdapter");
            throw null;
        }
        List<NoteData> data = noteConfig.getData();
        Intrinsics.checkNotNullParameter(data, "data");
        // Clearing and then calling addAll replaces the groups in place; a config with three
        // groups leaves exactly three pages.
        notePagerAdapter.noteGroups.clear();
        notePagerAdapter.noteGroups.addAll(data);
        // Tell the pager and the other observers that the pages changed
        notePagerAdapter.notifyDataSetChanged();
        ViewPager stickerPickPager = this.activity.mStickerPickPager;
        if (stickerPickPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStickerPickPager");
        } else if (this.activity.notePagerAdapter != null) {
            // The adapter is set again after its data changes, so the pager rebuilds from the new
            // groups before the tabs are decorated below.
            stickerPickPager.setAdapter(this.activity.notePagerAdapter);
            // Indicator URLs are collected in group order, so URL i belongs to tab i.
            ArrayList imageUrls = new ArrayList();
            for (NoteData noteData : noteConfig.getData()) {
                imageUrls.add(noteData.getIndicatorUrl());
            }
            TabLayout tabLayout = this.activity.mStickerPickTabLayout;
            if (tabLayout != null) {
                TabClickTracker tabClickTracker = new TabClickTracker(noteConfig);
                Intrinsics.checkNotNullParameter(tabLayout, "$this$customImageTab");
                Intrinsics.checkNotNullParameter(imageUrls, "imageUrls");
                // The loop walks the tabs the TabLayout already has; the tab count is not taken
                // from the config.
                for (int tabIndex = 0; tabIndex < tabLayout.getTabCount(); tabIndex++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
                    if (tab != null) {
                        View tabView = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.img_tab_view, tabLayout, false);
                        // Tabs past the end of the URL list still get the custom view and the
                        // click listener, only without an image; with 4 tabs and 3 URLs, tab 3
                        // stays blank.
                        if (tabIndex < imageUrls.size()) {
                            ImageView imageView = tabView.findViewById(R.id.image);
                            // Glide is bound to the application context, so the load is not tied
                            // to the activity's lifecycle.
                            RequestBuilder<Drawable> request = Glide.with(FunApplication.appContext).load((String) imageUrls.get(tabIndex));
                            request.apply(new RequestOptions().fitCenter().placeholder(R.drawable.placeholder_text_sticker)).into(imageView);
                        }
                        // The listener gets the tab, its index and the tracker, so taps are logged
                        // by position.
                        tabView.setOnClickListener(new TabViewClickListener(tab, tabIndex, tabClickTracker));
                        tab.setCustomView(tabView);
                    }
                }
                // Runs only after every tab has its custom view.
                AppUtils.hideTabTextViews(tabLayout);
                return Unit.INSTANCE;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mStickerPickTabLayout");
            throw null;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("notePagerAdapter");
            throw null;
        }
        throw null;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new LoadTextStickersTask(this.activity, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // Starts the coroutine by building a fresh task through create and running its body once
        // with Unit.
        return ((LoadTextStickersTask) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}

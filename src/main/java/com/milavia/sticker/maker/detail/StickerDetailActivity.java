/*
 * Shows one sticker pack in detail: its cover sticker, name, editor and tag chips, a four-column
 * grid of its stickers, and buttons that unlock, buy, add or share it. The Launcher puts the pack
 * or resource, the position and the source into the intent, and onCreate reads them, builds the
 * views and calls updateUnlockState. updateUnlockState chooses between the paid layout, the reward
 * layout and the add/download layout. Unlocks from a purchase or a reward both go through
 * onPackUnlocked, which stores the pack, starts a PackDownloadTask that reports to
 * downloadCallback, and broadcasts the change. onActivityResult handles the add result, the DIY
 * edit round trip and results meant for the dialog helper, and every view lookup goes through
 * findCachedView.
 */
package com.milavia.sticker.maker.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.akexorcist.roundcornerprogressbar.common.BaseRoundCornerProgressBar;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.milavia.sticker.maker.common.view.FlashButton;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.model.StickerResource;
import com.milavia.sticker.maker.data.model.TagStyle;
import com.milavia.sticker.maker.data.repository.StickerContentProvider;
import com.milavia.sticker.maker.diy.DiyStickerModificationActivity;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;
import com.image.fun.stickers.create.maker.R;

import app.ads.AdManager;
import com.qisiemoji.mediation.AdListener;
import com.qisiemoji.mediation.AdSize;
import com.qisiemoji.mediation.NativeAd;
import com.qisiemoji.mediation.RewardManager;
import app.billing.BillingRepository;
import app.remoteconfig.RemoteConfigRepository;
import app.sticker.data.repository.StickerLocalRepository;
import app.sticker.data.repository.WhatsAppHelper;
import app.sticker.detail.DetailItemClickListener;
import app.sticker.detail.InterstitialAdListener;
import app.sticker.detail.NativeAdListener;
import app.sticker.detail.list.StickerDetailAdapter;
import app.rate.dialog.RateUsDialog;
import app.sticker.PackDownloadTask;
import app.sticker.detail.PackImageTarget;
import app.sticker.detail.StickerDetailDialog;
import app.ui.reward.UnlockDialog;
import app.common.view.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StickerDetailActivity extends AppCompatActivity implements UnlockDialog.UnlockListener, View.OnClickListener, BillingRepository.BillingListener {
    /**
     * Shared entry point; callers go through launcher.start or launcher.startFromResource so the
     * extra keys they write match the ones onCreate reads.
     */
    public static final StickerDetailActivity.Launcher launcher = new StickerDetailActivity.Launcher(null);
    /**
     * Extra keys written by Launcher and read back in onCreate.
     */
    private static final String EXTRA_STICKER_RESOURCE = "sticker_resource";
    private static final String EXTRA_STICKER_PACK = "sticker_pack";
    /**
     * List position from the "sticker_pos" extra, 0 when absent; it is only passed on to logging
     * and to the unlock-dialog extras.
     */
    public int position;
    /**
     * False until the first onResume. updateUnlockState shows the pay or reward prompt and opens
     * UnlockDialog only while this is false, so the prompt appears once, from onCreate, and later
     * refreshes only redraw the unlocked layout.
     */
    public boolean resumed;
    public boolean animatedPack;
    /**
     * Editor shown as the first tag chip; it is written back onto the pack after a successful add
     * result for request 200.
     */
    public String editorName;
    /**
     * Helper for the per-sticker dialog; onActivityResult routes results to it while its dialog is
     * showing, and onDestroy detaches it.
     */
    public StickerDetailDialog dialogHelper;
    /**
     * Created on first use; maps a view id to the view that findCachedView found for it.
     */
    public HashMap viewCache;
    /**
     * Destroyed in onDestroy when set.
     */
    public NativeAd<?> bannerAd;
    /**
     * The pack being shown; taken from the intent or from stickerResource, and replaced by the
     * edited copy after a DIY edit returns.
     */
    public StickerPack stickerPack;
    /**
     * Set only when opened through startFromResource; updateUnlockState keeps its unlocked type in
     * step with the local copy of the pack.
     */
    public StickerResource stickerResource;
    /**
     * Caller-supplied origin. "source_list" names the page "DetailPage". "source_downloads" and
     * "source_collections" switch to the download layout and skip the back-press interstitial.
     * Collections also show a fixed cover image.
     */
    public String source;
    /**
     * Listing category such as "For you" or "Trending"; used only to pick a per-type logging name.
     */
    public String type;
    /**
     * Price details for the pack's sku, loaded in updateUnlockState. While this is null, the
     * unlock tap shows a connection error instead of starting a purchase.
     */
    public SkuDetails skuDetails;
    /**
     * Placeholder and error drawable shared by every cover image load.
     */
    public final RequestOptions requestOptions;
    public StickerDetailAdapter adapter;
    /**
     * Type identifier for "single" or "animate", switched in onCreate to match whether the pack is
     * animated.
     */
    public String collectionIdentifier;
    public String stickerMode;
    /**
     * Request code whose RESULT_OK result opens the DIY modification screen.
     */
    public final int diyRequestCode;
    /**
     * Request code for the DIY modification screen; any result reloads the edited pack from local
     * storage.
     */
    public final int packRequestCode;
    /**
     * Reward-ad callbacks used when a lockType 5 pack is unlocked by watching a video.
     */
    public final AdListener rewardListener;
    /**
     * Receives the outcome and progress of every PackDownloadTask started here.
     */
    public final PackDownloadTask.Listener downloadCallback;

    /**
     * Preloads the large "stickerDetailNative" ad with no listener, unlike the preload in
     * onCreate, which reports to NativeAdListener.
     */
    public static final void showNativeAd(StickerDetailActivity activity) {
        AdManager.getSdk().nativeAdLoader.preload(activity, "stickerDetailNative", AdSize.large, null);
    }

    /**
     * Sets up the fields that don't depend on the intent; the "single" defaults stand until
     * onCreate sees an animated pack.
     */
    public StickerDetailActivity() {
        this.requestOptions = new RequestOptions().placeholder(R.drawable.placeholder_color)
                .error(R.drawable.placeholder_color);
        this.adapter = new StickerDetailAdapter();
        this.collectionIdentifier = AppUtils.getTypeIdentifier("single");
        this.stickerMode = "single";
        this.diyRequestCode = 202;
        this.packRequestCode = 500;
        // Order of events: an rlUnlock tap loads an ad with this listener, onAdLoaded shows it,
        // onAdShown arms pendingReward, and onRewarded unlocks the pack.
        this.rewardListener = new AdListener() {
            // Set once the reward is earned, consumed when the ad is closed
            public boolean pendingReward;

            @Override
            public void onRewarded(String oid) {
                // The flag is cleared right after use, so a repeated onRewarded for the same
                // showing unlocks only once, and a reward with no show through this listener
                // unlocks nothing.
                if (pendingReward) {
                    StickerDetailActivity activity = StickerDetailActivity.this;
                    StickerPack pack = activity.stickerPack;
                    if (pack != null) {
                        // 8 is the unlock bit for a reward; onPackUnlocked ORs it into the pack's
                        // unlocked type.
                        activity.onPackUnlocked(pack, 8);
                    }
                    pendingReward = false;
                }
                // Starts loading the next reward ad with no listener attached, whether or not this
                // reward unlocked anything.
                RewardManager rewardManager = AdManager.getSdk().rewardManager;
                if (rewardManager != null) {
                    rewardManager.load(StickerDetailActivity.this, "stickerDetailReward", null);
                }
            }

            @Override
            public void onAdLoaded(String unitId) {
                // Shows the ad as soon as it loads, using the unit id the SDK reports.
                RewardManager rewardManager = AdManager.getSdk().rewardManager;
                if (rewardManager != null) {
                    rewardManager.show(StickerDetailActivity.this, unitId);
                }
            }

            @Override
            public void onAdFailed(String oid) {
                // A load failure only shows a short toast; pendingReward is left as it was.
                Toast.makeText(StickerDetailActivity.this.getApplicationContext(), R.string.connection_error_title, 0)
                        .show();
            }

            @Override
            public void onAdShown(String oid) {
                pendingReward = true;
            }
        };

        // A finished download is stored and handed to WhatsApp through AppUtils; a failed one is
        // logged and broadcast as not added.
        this.downloadCallback = new PackDownloadTask.Listener() {
            @Override
            public void onComplete(StickerPack stickerPack, boolean success) {
                stickerPack.getName();
                if (success) {
                    // Stores the downloaded pack under the "online" type before the add call is
                    // made.
                    StickerLocalRepository.instance.addPack("online", stickerPack);
                    AppUtils.addToWhatsApp(StickerDetailActivity.this, stickerPack.getIdentifier(), stickerPack.getName());
                } else {
                    // Logged with the reason "download_failed" and the current position.
                    AppUtils.logAddResult(stickerPack, StickerDetailActivity.this.getPageName(),
                            stickerPack.isWhitelistedToWhatsApp(), "download_failed", StickerDetailActivity.this.position, true);
                    // Tells listeners the pack changed but was not added.
                    StickerDetailActivity.this.broadcastUnlocked(stickerPack, false);
                }
            }

            @Override
            public void onProgress(StickerPack stickerPack, int value) {
                if (value > 0 && value < 10 || value > 90 && value < 100) {
                    stickerPack.getName();
                }
                // Moves the bar to the reported value only while the bar is below its maximum.
                // Once the bar is full it is left alone, so a late, smaller value can't pull a
                // completed bar back.
                RoundCornerProgressBar roundCornerProgressBar = (RoundCornerProgressBar) findCachedView(R.id.roundCornerProgressBar);
                float progress = roundCornerProgressBar.getProgress();
                BaseRoundCornerProgressBar bar = (RoundCornerProgressBar) findCachedView(R.id.roundCornerProgressBar);
                if (progress < bar.getMax()) {
                    RoundCornerProgressBar progressBar = (RoundCornerProgressBar) findCachedView(R.id.roundCornerProgressBar);
                    progressBar.setProgress(value * 1.0F);
                }
            }
        };
    }

    /**
     * Returns the view for viewId and calls findViewById only on the first request. A missing id
     * caches null; get then returns null, so the lookup repeats on each call. The cache assumes
     * the content view set in onCreate is never replaced.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sticker_detail);
        // Created before anything else, so onActivityResult and onDestroy always find a helper
        // once onCreate has run.
        this.dialogHelper = new StickerDetailDialog(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            // Both extras are optional. A pack extra takes priority, and the resource's pack is
            // used only when no pack was passed.
            Serializable resourceExtra = intent.getSerializableExtra(EXTRA_STICKER_RESOURCE);
            if (resourceExtra != null) {
                this.stickerResource = (StickerResource) resourceExtra;
            }
            Serializable packExtra = intent.getSerializableExtra(EXTRA_STICKER_PACK);
            if (packExtra != null) {
                this.stickerPack = (StickerPack) packExtra;
            }
            // A missing "sticker_pos" defaults to 0; "source" and "type" stay null when absent.
            this.position = intent.getIntExtra("sticker_pos", 0);
            this.source = intent.getStringExtra("source");
            this.type = intent.getStringExtra("type");
        }

        // The toolbar becomes the action bar with an up arrow, no elevation and an empty title;
        // the pack name is shown in tvStickerName instead.
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.0F);
        }
        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
        }
        actionBar = this.getSupportActionBar();
        // Empty by default, so the editor chip is skipped when neither the resource nor the pack
        // names an editor.
        String editor = "";
        if (actionBar != null) {
            actionBar.setTitle("");
        }

        Toolbar toolbar = (Toolbar) this.findCachedView(R.id.toolbar);
        toolbar.setTitle("");
        // Falls back to the resource's pack for callers that passed only a StickerResource.
        if (this.stickerPack == null) {
            StickerResource resource = this.stickerResource;
            this.stickerPack = resource != null ? resource.getStickerPack() : null;
        }

        StickerPack pack = this.stickerPack;
        List<TagStyle> tagStyles;
        if (pack != null) {
            tagStyles = pack.getTagStyles();
        } else {
            tagStyles = null;
        }

        TextView nameView = (TextView) this.findCachedView(R.id.tvStickerName);
        pack = this.stickerPack;
        nameView.setText(pack != null ? pack.getName() : null);
        pack = this.stickerPack;
        // An animated pack switches the mode and collection identifier to "animate" and shows the
        // animation badge; any other pack resets both to "single" and hides the badge. With no
        // pack, the constructor defaults stand and the badge keeps its layout visibility.
        if (pack != null) {
            this.animatedPack = pack.getAnimatedStickerPack();
            if (pack.getAnimatedStickerPack()) {
                this.stickerMode = "animate";
                this.collectionIdentifier = AppUtils.getTypeIdentifier("animate");
                ImageView animateView = (ImageView) this.findCachedView(R.id.ivAnimate);
                animateView.setVisibility(View.VISIBLE);
            } else {
                this.stickerMode = "single";
                this.collectionIdentifier = AppUtils.getTypeIdentifier("single");
                ImageView animateView = (ImageView) this.findCachedView(R.id.ivAnimate);
                animateView.setVisibility(View.GONE);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        StickerResource resource = this.stickerResource;
        String packEditor;
        // When a resource is present, its editor is used and the pack's editor is never consulted,
        // even if the resource's editor is null.
        if (resource != null) {
            packEditor = resource.getEditor();
            if (packEditor != null) {
                editor = packEditor;
            }
        } else {
            StickerPack editorPack = this.stickerPack;
            if (editorPack != null) {
                packEditor = editorPack.getEditor();
                if (packEditor != null) {
                    editor = packEditor;
                }
            }
        }
        this.editorName = editor;

        // The editor chip is added to tagsLayout first, as a smaller, grey, single-line label, so
        // it comes before the tag-style chips added below.
        if (editor.length() > 0) {
            View tagView = inflater.inflate(R.layout.item_sticker_tag_details, (LinearLayout) findCachedView(R.id.tagsLayout), false);
            TextView tvName = (TextView) tagView.findViewById(R.id.titleTV);
            tvName.setTextSize(14.0F);
            tvName.setMaxLines(1);
            tvName.setTextColor(ContextCompat.getColor(this, R.color.color_FFAEAEAE));
            tvName.setText(this.editorName);
            tvName.setTypeface(Typeface.SANS_SERIF);
            ViewGroup.LayoutParams layoutParams = tvName.getLayoutParams();
            // Margins change only if the label's layout params support margins; otherwise the
            // layout defaults stay.
            ViewGroup.MarginLayoutParams marginParam = layoutParams instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (marginParam != null) {
                marginParam.rightMargin = this.getResources().getDimensionPixelSize(R.dimen.dp_4);
                marginParam.topMargin = 0;
                marginParam.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.dp_2);
            }
            ((LinearLayout) findCachedView(R.id.tagsLayout)).addView(tagView);
        }

        // One chip per non-null, valid TagStyle, in list order; the four dimensions are read once
        // and shared by every chip.
        if (tagStyles != null && !tagStyles.isEmpty()) {
            int strokeWidth = this.getResources().getDimensionPixelSize(R.dimen.tag_stroke_width);
            int cornerRadius = this.getResources().getDimensionPixelSize(R.dimen.tag_corner_radius);
            int imageSize = this.getResources().getDimensionPixelSize(R.dimen.tag_image_size);
            int padding = this.getResources().getDimensionPixelSize(R.dimen.tag_padding);
            for (TagStyle tagStyle : tagStyles) {
                if (tagStyle != null && tagStyle.isValid()) {
                    View tagView = inflater.inflate(R.layout.item_sticker_tag_details, (LinearLayout) findCachedView(R.id.tagsLayout),
                            false);
                    TextView titleTV = (TextView) tagView.findViewById(R.id.titleTV);
                    AppUtils.applyTagStyle(titleTV, tagStyle, strokeWidth, cornerRadius, imageSize, padding);
                    ((LinearLayout) findCachedView(R.id.tagsLayout)).addView(tagView);
                }
            }
        }

        StickerPack stickersPack = this.stickerPack;
        List<Sticker> stickers;
        if (stickersPack != null) {
            stickers = stickersPack.getStickers();
        } else {
            stickers = null;
        }
        // The first sticker becomes the cover image. With no pack or no sticker list,
        // loadStickerImage gets null, and only the collections cover can still load.
        this.loadStickerImage(stickers != null ? stickers.get(0) : null);

        // Nested scrolling is turned off on the outer scroll view; the grid set up below also
        // refuses to scroll by itself.
        NestedScrollView scrollView = (NestedScrollView) this.findCachedView(R.id.scrollView);
        if (scrollView != null) {
            scrollView.setNestedScrollingEnabled(false);
        }

        ((FlashButton) this.findCachedView(R.id.subscriptionBtn)).startFlash();
        // The subscription button flashes and shows the CTA text; all four tappable rows send
        // their taps to onClick.
        TextView subscriptionView = (TextView) this.findCachedView(R.id.tvSubscription);
        subscriptionView.setText(this.getString(R.string.subscription_dialog_cta));
        ((RelativeLayout) this.findCachedView(R.id.rlSubscription)).setOnClickListener(this);
        ((FlashButton) this.findCachedView(R.id.subscriptionBtn)).setOnClickListener(this);
        ((RelativeLayout) this.findCachedView(R.id.rlUnlock)).setOnClickListener(this);
        ((RelativeLayout) this.findCachedView(R.id.rlAdd)).setOnClickListener(this);
        // Chooses the pay, reward or add layout now, while resumed is still false, so a locked
        // pack opens its UnlockDialog right away.
        this.updateUnlockState(this.stickerPack);

        // Grid that never scrolls by itself; the surrounding scroll view does the scrolling
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // The adapter is attached first and then given the pack; taps on grid items go to
        // DetailItemClickListener.
        RecyclerView stickerList = (RecyclerView) this.findCachedView(R.id.rvSticker);
        stickerList.setLayoutManager(layoutManager);
        stickerList = (RecyclerView) this.findCachedView(R.id.rvSticker);
        stickerList.setAdapter(this.adapter);
        this.adapter.setStickerPack(this.stickerPack);
        this.adapter.setOnItemClickListener(new DetailItemClickListener(this));

        // Loads the interstitial now, and preloads a small native ad for the sticker dialog and a
        // large one that reports to NativeAdListener.
        AdManager.getSdk().interstitial.load(this, "stickerDetailInterstitial", new InterstitialAdListener(this));
        AdManager.getSdk().nativeAdLoader.preload(this, "stickerDetailDialogNative", AdSize.small, null);
        AdManager.getSdk().nativeAdLoader.preload(this, "stickerDetailNative", AdSize.large, new NativeAdListener(this));

        // The page view is logged under getPageName, so pages opened from the list log as
        // "DetailPage".
        AppUtils.logAction(this.getPageName(), "show");
    }

    /**
     * Releases the banner ad and the dialog's native ad, clears the helper's references to this
     * activity and its pending state, and unregisters from billing so no purchase callback reaches
     * a destroyed activity.
     */
    @Override
    public void onDestroy() {
        NativeAd<?> ad = this.bannerAd;
        if (ad != null) {
            ad.destroy();
        }

        StickerDetailDialog helper = this.dialogHelper;
        if (helper != null) {
            helper.activity = null;
            NativeAd dialogAd = helper.nativeAd;
            if (dialogAd != null) {
                dialogAd.destroy();
            }
            helper.currentPack = null;
            helper.pendingSticker = null;
        }

        BillingRepository.BillingManager premiumManager = BillingRepository.premiumManager;
        Context applicationContext = this.getApplicationContext();
        premiumManager.getInstance(applicationContext).removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(List<? extends Purchase> list) {
        // Acts only when sku details were loaded, which is also the only case in which onClick
        // started a purchase flow from this page.
        SkuDetails details = this.skuDetails;
        if (details != null) {
            // A null list counts as no purchases and is logged as "failed".
            if (list == null) {
                list = Collections.emptyList();
            }
            boolean purchased = false;
            if (!list.isEmpty()) {
                for (Purchase purchase : list) {
                    // Counts as bought only when a purchase in PURCHASED state lists this pack's
                    // sku; a pending purchase of the same sku is logged as failed.
                    if (purchase.getSkus().contains(details.getSku())
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                        break;
                    }
                }
            }
            Bundle bundle;
            String result;
            if (purchased) {
                BillingRepository.BillingManager premiumManager = BillingRepository.premiumManager;
                Context applicationContext = this.getApplicationContext();
                // The listener is removed here only on success; after a failure it stays
                // registered until onDestroy.
                premiumManager.getInstance(applicationContext).removeListener(this);
                details.getSku();
                StickerPack pack = this.stickerPack;
                if (pack != null) {
                    // 4 is the unlock bit for a purchase.
                    onPackUnlocked(pack, 4);
                }
                bundle = buildPurchaseBundle(details);
                result = "success";
            } else {
                details.getSku();
                bundle = buildPurchaseBundle(details);
                result = "failed";
            }
            // Both outcomes log "buy_sticker" with the sku and price bundle.
            AppUtils.logEvent("buy_sticker", result, bundle);
        }
    }

    /**
     * Records unlockType as a bit in the pack, saves the pack, then starts its download and add,
     * or shows that WhatsApp is missing. Example: unlocked type 4 plus reward bit 8 gives 4 & 8 =
     * 0, so the type becomes 12. A bit already set skips the update. The closing broadcast always
     * reports the pack as not yet added.
     */
    @Override
    public void onPackUnlocked(StickerPack stickerPack, int unlockType) {
        if ((stickerPack.getUnlockedType() & unlockType) != unlockType) {
            stickerPack.setUnlockedType(unlockType | stickerPack.getUnlockedType());
            // Cache avoidance is turned on only for a locked pack whose whole unlocked value is
            // exactly 16; any other combination turns it off.
            stickerPack.setAvoidCache(stickerPack.getLockType() != 0 && stickerPack.getUnlockedType() == 16);
        }
        // Saved even when WhatsApp is missing, so the unlock is kept.
        StickerLocalRepository.instance.addPack("online", stickerPack);
        if (!WhatsAppHelper.isWhatsAppInstalled(getPackageManager())) {
            AppUtils.showWhatsAppNotInstalled(getSupportFragmentManager(), this);
        } else {
            AppUtils.logAddResult(stickerPack, getPageName(), stickerPack.isWhitelistedToWhatsApp(), "detail", this.position, true);
            // The download runs on PackDownloadTask's executor and reports to downloadCallback.
            new PackDownloadTask(this, stickerPack, this.downloadCallback).executeOnExecutor(PackDownloadTask.executor, new Void[0]);
        }
        Intent intent = new Intent("com.milavia.sticker.maker.STICKERPACK_UNLOCKED");
        intent.putExtra("added_to_whatsapp_success", false);
        intent.putExtra("sticker_pack", stickerPack);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A result goes to the helper's dialog if that dialog is showing. Otherwise request 200 is the
     * add result, diyRequestCode opens the modification screen, and packRequestCode reloads the
     * edited pack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StickerDetailDialog helper = this.dialogHelper;
        String errMessage = null;
        // A dialog that exists but is hidden falls through to the normal handling below.
        if ((helper != null ? helper.currentDialog : null) != null) {
            Dialog currentDialog;
            Boolean showing;
            if (helper != null && (currentDialog = helper.currentDialog) != null) {
                showing = currentDialog.isShowing();
            } else {
                showing = null;
            }
            if (showing) {
                StickerDetailDialog dialog = this.dialogHelper;
                if (dialog != null) {
                    dialog.handleResult(resultCode, data);
                }
                return;
            }
        }

        // Every result the dialog didn't take is also passed to AppUtils before the request codes
        // below are checked.
        AppUtils.dispatchActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            StickerPack pack = this.stickerPack;
            if (pack != null) {
                // On RESULT_OK the pack is marked added and whitelisted, keeps the editor name, is
                // saved under "online" and is broadcast as added.
                if (resultCode == Activity.RESULT_OK) {
                    pack.setAddedToWhatsApp(true);
                    StickerPack target = this.stickerPack;
                    if (target != null) {
                        target.setWhitelistedToWhatsApp(true);
                    }
                    StickerPack editedPack = this.stickerPack;
                    if (editedPack != null) {
                        editedPack.setEditor(this.editorName);
                    }
                    StickerLocalRepository.instance.addPack("online", this.stickerPack);
                    this.broadcastUnlocked(this.stickerPack, true);
                    // Counts successful adds in this process. From the second one on, the rate
                    // dialog may appear, but only while RateUsDialog.rateDialogShown is false and
                    // only if remote config "add_rate" is "1", which is also the default when
                    // unset.
                    AppUtils.lastErrorCode++;
                    FragmentManager fragmentManager = this.getSupportFragmentManager();
                    if (AppUtils.lastErrorCode >= 2 && fragmentManager != null) {
                        RateUsDialog.Companion companion = RateUsDialog.companion;
                        if (!RateUsDialog.rateDialogShown && AppUtils.canShowRate(this) && companion.shouldPromptRate()
                                && Objects.equals(RemoteConfigRepository.INSTANCE.getString("add_rate", "1"), "1")) {
                            String from = AppUtils.lastErrorCode >= 2 ? "_add_ok" : "_add_click";
                            companion.show(this.getSupportFragmentManager(), "rate", from, 4354);
                            RateUsDialog.rateDialogShown = true;
                        }
                    }
                } else {
                    this.broadcastUnlocked(pack, false);
                }

                // Reason for logging: "ok" on success. Otherwise it is the "validation_error"
                // extra when data is present, "canceled" for RESULT_CANCELED with no data, and
                // "unknown" when still empty. Example: a non-OK code with data but no extra gives
                // null, which becomes "unknown".
                boolean added = resultCode == Activity.RESULT_OK;
                if (added) {
                    errMessage = "ok";
                } else {
                    if (data != null) {
                        errMessage = data.getStringExtra("validation_error");
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        errMessage = "canceled";
                    }
                    if (TextUtils.isEmpty(errMessage)) {
                        errMessage = "unknown";
                    }
                }

                AppUtils.logAddResult(this.stickerPack, this.getPageName(), added, errMessage, this.position, true);
                String typeName;
                // Per-type log name: "For you" gives "for_you" and "Trending" gives "trending".
                // Otherwise only "source_downloads" logs, as "diys", and any other case returns
                // without the per-type log.
                if (Objects.equals(this.type, "For you")) {
                    typeName = "For_you".toLowerCase();
                } else if (!Objects.equals(this.type, "Trending")) {
                    if (!Objects.equals("source_downloads", this.source)) {
                        return;
                    }
                    typeName = "diys";
                } else {
                    typeName = "Trending".toLowerCase();
                }
                AppUtils.logTypeAddResult(typeName, errMessage);
            }
        } else if (requestCode == this.diyRequestCode && resultCode == -1) {
            StickerPack pack = this.stickerPack;
            if (pack != null) {
                String identifier = pack.getIdentifier();
                String name = pack.getName();
                String imageDataVersion = pack.getImageDataVersion();
                // Passes the pack id, name and image data version, with isJumpToMine false, so the
                // modification screen opens this pack; its result comes back under
                // packRequestCode.
                Intent intentDiy = new Intent(this, DiyStickerModificationActivity.class);
                intentDiy.putExtra("sticker_pack_id", identifier);
                intentDiy.putExtra("sticker_pack_name", name);
                intentDiy.putExtra("image_data_version", imageDataVersion);
                intentDiy.putExtra("image_data_version", imageDataVersion);
                intentDiy.putExtra("isJumpToMine", false);
                intentDiy.putExtra("source", "download_sticker_edit_click");
                this.startActivityForResult(intentDiy, this.packRequestCode);
                // Zero transition animations make the switch immediate.
                this.overridePendingTransition(0, 0);
            }
        } else if (requestCode == this.packRequestCode) {
            // Runs for any result code. The local "diy" pack with the same identifier replaces the
            // shown one, and the grid, cover and name are refreshed from it. With no match,
            // nothing changes.
            for (StickerPack diyPack : StickerLocalRepository.instance.findByType("diy")) {
                String identifier = diyPack.getIdentifier();
                StickerPack current = this.stickerPack;
                if (Objects.equals(identifier, current != null ? current.getIdentifier() : null)) {
                    this.stickerPack = diyPack;
                    this.adapter.setStickerPack(diyPack);
                    StickerPack updated = this.stickerPack;
                    List<Sticker> stickers;
                    if (updated != null) {
                        stickers = updated.getStickers();
                    } else {
                        stickers = null;
                    }
                    this.loadStickerImage(stickers != null ? stickers.get(0) : null);
                    TextView nameView = (TextView) this.findCachedView(R.id.tvStickerName);
                    StickerPack named = this.stickerPack;
                    nameView.setText(named != null ? named.getName() : null);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is reloaded before leaving, unless the page came from downloads or
        // collections; the back press itself is then handed to the dispatcher.
        if (!Objects.equals("source_downloads", this.source) && !Objects.equals("source_collections", this.source)) {
            AdManager.getSdk().interstitial.load(this, "stickerDetailInterstitial", new InterstitialAdListener(this));
        }
        this.getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button, including the interstitial load.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sharing continues only for request code 1, when at least one permission was requested
        // and the first was granted; a denial does nothing.
        if (permissions.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 1) {
            StickerDetailDialog helper = this.dialogHelper;
            if (helper != null) {
                helper.shareSticker(this);
            }
        }
    }

    /**
     * Common extras plus type "IAP_Sticker", the sku and the display price; used both when a
     * purchase starts and when its result is logged.
     */
    public final Bundle buildPurchaseBundle(SkuDetails skuDetails) {
        Bundle extra = AppUtils.commonExtra();
        extra.putString("type", "IAP_Sticker");
        extra.putString("sku", skuDetails.getSku());
        extra.putString("price", skuDetails.getPrice());
        return extra;
    }

    /**
     * Only "source_list" maps to "DetailPage"; every other source, including null, maps to
     * "download_sticker".
     */
    public final String getPageName() {
        return Objects.equals("source_list", this.source) ? "DetailPage" : "download_sticker";
    }

    /**
     * Loads the cover into ivSticker. Collections use a fixed drawable with no disk or memory
     * caching and hide the badge. Otherwise a non-empty image URL is loaded directly, or else an
     * asset URI built from the pack identifier and the file name. A null sticker loads nothing.
     */
    public final void loadStickerImage(Sticker sticker) {
        if (Objects.equals("source_collections", this.source)) {
            Glide.with(this).load(R.drawable.img_my_collections).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .apply(this.requestOptions)
                    .into((ImageView) this.findCachedView(R.id.ivSticker));
            ImageView animateView = (ImageView) this.findCachedView(R.id.ivAnimate);
            animateView.setVisibility(View.GONE);
        } else if (sticker != null) {
            CenterInside bitmapTransformation = new CenterInside();
            RequestBuilder<Drawable> request;
            WebpDrawableTransformation drawableTransformation;
            if (!TextUtils.isEmpty(sticker.getImageUrl())) {
                request = Glide.with(this).load(sticker.getImageUrl());
                drawableTransformation = new WebpDrawableTransformation(bitmapTransformation);
            } else {
                StickerPack pack = this.stickerPack;
                Uri uri = StickerContentProvider.StickerAssetUris.buildAssetUri(pack != null ? pack.getIdentifier() : null,
                        sticker.getImageFileName());
                request = Glide.with(this).load(uri);
                drawableTransformation = new WebpDrawableTransformation(bitmapTransformation);
            }
            // CenterInside applies to static bitmaps and, through WebpDrawableTransformation, to
            // animated WebP frames; the memory cache is skipped.
            request.optionalTransform(WebpDrawable.class, drawableTransformation).skipMemoryCache(true)
                    .apply(this.requestOptions)
                    .into((ImageView) this.findCachedView(R.id.ivSticker));
        }
    }

    /**
     * Syncs the pack with any local pack that has the same key. It then shows the purchase prompt
     * for lockType 2, the reward prompt for lockType 5, or the add/download layout. A pack that is
     * still locked in its own fields but found locally goes to the add layout.
     */
    public final void updateUnlockState(StickerPack stickerPack) {
        if (stickerPack == null) {
            return;
        }
        // Read before the sync below, so the branch tests use the pack's original unlocked type.
        int lockType = stickerPack.getLockType();
        int unlockedType = stickerPack.getUnlockedType();
        String key = stickerPack.getKey();
        List<?> findListToUnlock;
        // An empty or null key matches nothing; otherwise every local pack whose key equals this
        // one is collected.
        if (TextUtils.isEmpty(key)) {
            findListToUnlock = Collections.emptyList();
        } else {
            Iterable<?> packs = StickerLocalRepository.stickerPacks;
            ArrayList<Object> matches = new ArrayList<>();
            for (Object localPack : packs) {
                if (Objects.equals(key, ((StickerPack) localPack).getKey())) {
                    matches.add(localPack);
                }
            }
            findListToUnlock = matches;
        }

        // The first local match wins: its unlocked type is copied to both the resource and the
        // pack.
        if (!findListToUnlock.isEmpty()) {
            StickerResource resource = this.stickerResource;
            if (resource != null) {
                resource.setUnlockedType(((StickerPack) findListToUnlock.get(0)).getUnlockedType());
            }
            stickerPack.setUnlockedType(((StickerPack) findListToUnlock.get(0)).getUnlockedType());
        }

        // Paid pack that was never unlocked and isn't stored locally. The price label is hidden at
        // once. On the first call only, the button shows the default price with the pay icon, and
        // the pack's in-app details are queried if it has a sku.
        if (2 == lockType && unlockedType == 0 && findListToUnlock.isEmpty()) {
            TextView priceLabel = (TextView) this.findCachedView(R.id.price_label);
            priceLabel.setVisibility(8);
            if (!this.resumed) {
                TextView unlockView = (TextView) this.findCachedView(R.id.tvUnlock);
                unlockView.setText(this.getString(R.string.pay_to_unlock, this.getString(R.string.default_sticker_pack_price)));
                ((TextView) this.findCachedView(R.id.tvUnlock))
                        .setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_vip_paycard),
                                null, null, null);
                String sku = stickerPack.getSku();
                if (sku != null) {
                    Context applicationContext = this.getApplicationContext();
                    if (applicationContext != null) {
                        BillingRepository.premiumManager.getInstance(applicationContext).querySkuDetails("inapp", CollectionsKt.listOf(sku),
                                new BillingRepository.SkuDetailsCallback() {
                                    @Override
                                    public void onSkuDetailsLoaded(List<? extends SkuDetails> skuDetailsList) {
                                        StickerDetailActivity activity = StickerDetailActivity.this;
                                        // Only the first returned detail is used. It is kept for
                                        // onClick and onPurchasesUpdated, its price replaces the
                                        // default text, and UnlockDialog opens with unlock type 4.
                                        SkuDetails details = activity.skuDetails = skuDetailsList.get(0);
                                        TextView priceView = (TextView) activity.findCachedView(R.id.tvUnlock);
                                        if (priceView != null) {
                                            priceView.setText(activity.getString(R.string.pay_to_unlock, details.getPrice()));
                                        }
                                        Bundle extra = AppUtils.commonExtra();
                                        AppUtils.downloadStickerExtra(extra, stickerPack.getName(), stickerPack.getKey(),
                                                StickerDetailActivity.this.position, stickerPack.isWhitelistedToWhatsApp(),
                                                stickerPack.getLockType());
                                        FragmentManager fragmentManager = StickerDetailActivity.this.getSupportFragmentManager();
                                        if (fragmentManager != null) {
                                            UnlockDialog.show(stickerPack, StickerDetailActivity.this, fragmentManager, 4, extra);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                    }
                                });
                        // Returns early so the paid layout keeps its unlock row; the hiding at the
                        // end belongs only to the add layout.
                        return;
                    }
                }
                return;
            }
        } else if (5 == lockType && unlockedType == 0 && findListToUnlock.isEmpty()) {
            if (!this.resumed) {
                TextView unlockView = (TextView) this.findCachedView(R.id.tvUnlock);
                unlockView.setText(this.getString(R.string.reward_to_unlock));
                ((TextView) this.findCachedView(R.id.tvUnlock))
                        .setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_vip_video),
                                null, null, null);
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                if (fragmentManager != null) {
                    Bundle extra = AppUtils.commonExtra();
                    AppUtils.downloadStickerExtra(extra, stickerPack.getName(), stickerPack.getKey(), this.position,
                            stickerPack.isWhitelistedToWhatsApp(), stickerPack.getLockType());
                    UnlockDialog.show(stickerPack, this, fragmentManager, 8, extra);
                }
            }
        } else {
            // Unlocked or free pack. Outside downloads and collections, the add button replaces
            // the download row, and an unfinished progress bar is reset to 0.
            if (!Objects.equals("source_downloads", this.source) && !Objects.equals("source_collections", this.source)) {
                RoundCornerProgressBar progressBar = (RoundCornerProgressBar) this.findCachedView(R.id.roundCornerProgressBar);
                float progress = progressBar.getProgress();
                BaseRoundCornerProgressBar bar = (RoundCornerProgressBar) this.findCachedView(R.id.roundCornerProgressBar);
                if (progress < bar.getMax()) {
                    RoundCornerProgressBar resetBar = (RoundCornerProgressBar) this.findCachedView(R.id.roundCornerProgressBar);
                    resetBar.setProgress(0.0F);
                }
                LinearLayout downloadButton = (LinearLayout) this.findCachedView(R.id.llDownloadBtn);
                downloadButton.setVisibility(8);
                RelativeLayout addLayout = (RelativeLayout) this.findCachedView(R.id.rlAdd);
                addLayout.setVisibility(0);
            } else {
                LinearLayout downloadButton = (LinearLayout) this.findCachedView(R.id.llDownloadBtn);
                downloadButton.setVisibility(0);
                RelativeLayout addLayout = (RelativeLayout) this.findCachedView(R.id.rlAdd);
                addLayout.setVisibility(8);
                RoundCornerProgressBar progressBar = (RoundCornerProgressBar) this.findCachedView(R.id.downloadProgressBar);
                float progress = progressBar.getProgress();
                BaseRoundCornerProgressBar bar = (RoundCornerProgressBar) this.findCachedView(R.id.downloadProgressBar);
                if (progress < bar.getMax()) {
                    RoundCornerProgressBar resetBar = (RoundCornerProgressBar) this.findCachedView(R.id.downloadProgressBar);
                    resetBar.setProgress(0.0F);
                }

                TextView addView;
                int drawableRes;
                // A pack that WhatsApp hasn't whitelisted gets a clickable white add button with
                // the colour icon, and its progress bar is sized to the label. A whitelisted pack
                // gets a grey, unclickable button with the progress bar hidden.
                if (!WhatsAppHelper.isWhitelisted(this, stickerPack.getIdentifier())) {
                    ((TextView) this.findCachedView(R.id.downloadTvAdd)).post(new Runnable() {
                        @Override
                        public final void run() {
                            LinearLayout progressLayout = (RoundCornerProgressBar) StickerDetailActivity.this.findCachedView(R.id.downloadProgressBar);
                            ViewGroup.LayoutParams layoutParams = progressLayout.getLayoutParams();
                            TextView addText = (TextView) StickerDetailActivity.this.findCachedView(R.id.downloadTvAdd);
                            layoutParams.width = addText.getWidth();
                            LinearLayout resizedLayout = (RoundCornerProgressBar) StickerDetailActivity.this.findCachedView(R.id.downloadProgressBar);
                            resizedLayout.setLayoutParams(layoutParams);
                        }
                    });
                    ((RelativeLayout) this.findCachedView(R.id.downloadRlAdd)).setOnClickListener(this);
                    RelativeLayout downloadAdd = (RelativeLayout) this.findCachedView(R.id.downloadRlAdd);
                    downloadAdd.setBackground(null);
                    LinearLayout progressLayout = (RoundCornerProgressBar) this.findCachedView(R.id.downloadProgressBar);
                    progressLayout.setVisibility(0);
                    ((TextView) this.findCachedView(R.id.downloadTvAdd)).setTextColor(ContextCompat.getColor(this, R.color.white));
                    addView = (TextView) this.findCachedView(R.id.downloadTvAdd);
                    drawableRes = R.drawable.ic_whatsapp;
                } else {
                    ((RelativeLayout) this.findCachedView(R.id.downloadRlAdd)).setOnClickListener(null);
                    RelativeLayout downloadAdd = (RelativeLayout) this.findCachedView(R.id.downloadRlAdd);
                    downloadAdd.setBackground(this.getDrawable(R.drawable.bg_btn_detail_add_sticker));
                    LinearLayout progressLayout = (RoundCornerProgressBar) this.findCachedView(R.id.downloadProgressBar);
                    progressLayout.setVisibility(8);
                    ((TextView) this.findCachedView(R.id.downloadTvAdd)).setTextColor(ContextCompat.getColor(this, R.color.add_sticker_disable));
                    addView = (TextView) this.findCachedView(R.id.downloadTvAdd);
                    drawableRes = R.drawable.ic_whatsapp_gray;
                }
                addView.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getDrawable(drawableRes), null, null, null);
                ((RelativeLayout) this.findCachedView(R.id.rlShareStickers)).setOnClickListener(this);
            }

            // The unlock and subscription rows are both hidden whenever the add layout is shown.
            RelativeLayout unlockLayout = (RelativeLayout) this.findCachedView(R.id.rlUnlock);
            unlockLayout.setVisibility(8);
            RelativeLayout subscriptionLayout = (RelativeLayout) this.findCachedView(R.id.rlSubscription);
            subscriptionLayout.setVisibility(8);
        }
    }

    /**
     * Local broadcast of the pack together with whether it was added; onPackUnlocked sends the
     * same action with false.
     */
    public final void broadcastUnlocked(StickerPack stickerPack, boolean withWhatsAppResult) {
        Intent intent = new Intent("com.milavia.sticker.maker.STICKERPACK_UNLOCKED");
        intent.putExtra("sticker_pack", stickerPack);
        intent.putExtra("added_to_whatsapp_success", withWhatsAppResult);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The first resume skips the refresh because onCreate has just run it. Later resumes redraw
     * the layout with resumed true, so no unlock dialog opens again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.resumed) {
            this.updateUnlockState(this.stickerPack);
        }
        this.resumed = true;
    }

    @Override
    public void onClick(View v) {
        // Stays null when there is no pack and is passed as is to logAddResult.
        Boolean whitelisted = null;
        Integer viewId;
        if (v != null) {
            viewId = v.getId();
        } else {
            viewId = null;
        }

        // Either subscription view opens SubscriptionActivity with this page name and default
        // arguments.
        if (viewId != null && viewId == R.id.subscriptionBtn || viewId != null && viewId == R.id.rlSubscription) {
            SubscriptionActivity.Companion.startWithDefaults(SubscriptionActivity.companion, this, this.getPageName(), null, null, 0,
                    false, 60);
        } else if (viewId != null && viewId == R.id.rlUnlock) {
            StickerPack pack = this.stickerPack;
            Integer lockType;
            if (pack != null) {
                lockType = pack.getLockType();
            } else {
                lockType = null;
            }
            String action = "show";
            // lockType 2 starts the in-app purchase when details are ready and registers this
            // activity for onPurchasesUpdated; lockType 5 loads the reward ad; any other lock type
            // does nothing on this tap.
            if (lockType == null || 2 != lockType) {
                if (lockType != null && 5 == lockType) {
                    RewardManager rewardManager = AdManager.getSdk().rewardManager;
                    if (rewardManager != null) {
                        rewardManager.load(this, "stickerDetailReward", this.rewardListener);
                    }
                    AppUtils.logAction(this.getPageName() + "_watch_video_click", "show");
                }
            } else {
                SkuDetails details = this.skuDetails;
                String event = "buy_sticker";
                Bundle bundle;
                // With no details yet, a toast and a "connection_error" event with page
                // "buy_sticker" take the place of the purchase.
                if (details == null) {
                    Toast.makeText(this.getApplicationContext(), R.string.connection_error_title, 0).show();
                    bundle = new Bundle();
                    bundle.putString("page", "buy_sticker");
                    event = "connection_error";
                } else {
                    BillingRepository.BillingManager premiumManager = BillingRepository.premiumManager;
                    Context applicationContext = this.getApplicationContext();
                    BillingRepository billing = premiumManager.getInstance(applicationContext);
                    billing.addListener(this);
                    billing.launchPurchaseFlow(this, details, null, null);
                    bundle = this.buildPurchaseBundle(details);
                    action = "start";
                }
                AppUtils.logEvent(event, action, bundle);
            }
        } else if (viewId != null && viewId == R.id.rlAdd) {
            // Both add buttons log the tap, then download and add the pack if WhatsApp is
            // installed, or show the not-installed message.
            this.trackAddClick();
            if (WhatsAppHelper.isWhatsAppInstalled(this.getPackageManager())) {
                StickerPack pack = this.stickerPack;
                if (pack != null) {
                    String pageName = this.getPageName();
                    StickerPack whitelistedPack = this.stickerPack;
                    if (whitelistedPack != null) {
                        whitelisted = whitelistedPack.isWhitelistedToWhatsApp();
                    }
                    AppUtils.logAddResult(pack, pageName, whitelisted, "detail", this.position, true);
                    new PackDownloadTask(this, this.stickerPack, this.downloadCallback)
                            .executeOnExecutor(PackDownloadTask.executor, new Void[0]);
                }
            } else {
                AppUtils.showWhatsAppNotInstalled(this.getSupportFragmentManager(), this);
            }
        } else if (viewId != null && viewId == R.id.downloadRlAdd) {
            this.trackAddClick();
            if (WhatsAppHelper.isWhatsAppInstalled(this.getPackageManager())) {
                StickerPack pack = this.stickerPack;
                if (pack != null) {
                    String pageName = this.getPageName();
                    StickerPack whitelistedPack = this.stickerPack;
                    if (whitelistedPack != null) {
                        whitelisted = whitelistedPack.isWhitelistedToWhatsApp();
                    }
                    AppUtils.logAddResult(pack, pageName, whitelisted, "detail", this.position, true);
                    new PackDownloadTask(this, this.stickerPack, this.downloadCallback)
                            .executeOnExecutor(PackDownloadTask.executor, new Void[0]);
                }
            } else {
                AppUtils.showWhatsAppNotInstalled(this.getSupportFragmentManager(), this);
            }
        } else if (viewId != null && viewId == R.id.rlShareStickers) {
            StickerPack pack = this.stickerPack;
            List<Sticker> filteredStickers;
            if (pack != null) {
                filteredStickers = pack.getFilteredStickers();
            } else {
                filteredStickers = null;
            }
            String shareContent = this.getString(R.string.option_share,
                    "https://play.google.com/store/apps/details?id=YOUR_APP_ID&referrer=utm_source%3Ddownload_share");
            // Each filtered sticker is fetched as a 256 by 256 centre-cropped bitmap into a
            // PackImageTarget, which is given the images list, the counter, the whole sticker list
            // and the share text.
            if (filteredStickers != null) {
                ArrayList images = new ArrayList<>();
                // Shared counter of finished image loads across all share targets
                AtomicInteger loadedCount = new AtomicInteger(0);
                for (Sticker sticker : filteredStickers) {
                    RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap().load(sticker.getImageUrl()).centerCrop();
                    builder.into(new PackImageTarget(256, 256, images, loadedCount, 9, filteredStickers, this, shareContent));
                }
            }
            // The share tap is logged whether or not the pack had stickers.
            AppUtils.logAction(this.getPageName(), "share_click");
        }
    }

    /**
     * Logs "add_click" under the page name, adding the pack name, key, position and lock type when
     * a pack exists, with whitelisted always passed as false. "For you" and "Trending" pages also
     * log "click_add_to_wa" under their lowercased type.
     */
    public final void trackAddClick() {
        Integer lockType = null;
        Bundle extra = AppUtils.withCommonExtra(null);
        StickerPack pack = this.stickerPack;
        if (pack != null) {
            String name = pack != null ? pack.getName() : null;
            StickerPack keyPack = this.stickerPack;
            String key = keyPack != null ? keyPack.getKey() : null;
            int pos = this.position;
            StickerPack lockPack = this.stickerPack;
            if (lockPack != null) {
                lockType = lockPack.getLockType();
            }
            extra = AppUtils.downloadStickerExtra(extra, name, key, pos, false, lockType);
        }

        AppUtils.logEvent(this.getPageName(), "add_click", extra);
        String typeName;
        if (Objects.equals(this.type, "For you")) {
            typeName = "For_you".toLowerCase();
        } else {
            if (!Objects.equals(this.type, "Trending")) {
                return;
            }
            typeName = "Trending".toLowerCase();
        }
        AppUtils.logAction(typeName, "click_add_to_wa");
    }

    /**
     * Builds the intents this activity reads; a null context makes both starters do nothing.
     */
    public static final class Launcher {
        public Launcher(DefaultConstructorMarker marker) {
        }

        /**
         * Pack launch: source is whatever the caller passes, and type is left unset.
         */
        public final void start(Context context, StickerPack stickerPack, int pos, String source) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, StickerDetailActivity.class);
            intent.putExtra(EXTRA_STICKER_PACK, stickerPack);
            intent.putExtra("sticker_pos", pos);
            intent.putExtra("source", source);
            context.startActivity(intent);
        }

        /**
         * Resource launch: source is fixed to "source_list", so the page logs as "DetailPage";
         * type is added only when non-null.
         */
        public final void startFromResource(Context context, StickerResource stickerResource, int pos, String type) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, StickerDetailActivity.class);
            intent.putExtra(EXTRA_STICKER_RESOURCE, stickerResource);
            intent.putExtra("sticker_pos", pos);
            intent.putExtra("source", "source_list");
            if (type != null) {
                intent.putExtra("type", type);
            }
            context.startActivity(intent);
        }
    }
}

package app.sticker.detail;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.image.fun.stickers.create.maker.R;

import ad.mediation.sdk.AdSdk;
import ad.mediation.sdk.listener.AdSlotListener;
import ad.mediation.sdk.model.AdHolder;
import ad.mediation.sdk.model.AdSize;
import ad.mediation.sdk.nativead.NativeAd;
import ad.mediation.sdk.nativead.NativeAdOptions;
import ad.mediation.sdk.nativead.NativeAdRenderer;
import ad.mediation.sdk.request.callback.NativeAdCallback;

import app.ads.AdManager;
import app.common.view.AppUtils;
import app.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Objects;

import r.t.c.h;

/**
 * Once the detail dialog's ad slot loads, requests a native ad and shows it in the container. If
 * the slot or the ad fails, the container is hidden.
 */
public final class DetailAdSlot extends AdSlotListener {
    public final StickerDetailDialog host;
    public final FrameLayout container;


    @Override
    public void onSlotLoaded(String slotId) {
        h.e(slotId, "slotId");
        // After each ad is shown, the next one for the same placement name is preloaded.
        AdManager.INSTANCE.getSdk().nativeAdLoader.load("stickerDetailDialogNative", new NativeAdCallback() {

            @Override
            public void onAdReady(AdHolder<?> adHolder) {
                container.setVisibility(0);
                // Old ad views are cleared before every render, so ads never stack in the
                // container.
                container.removeAllViews();
                Context context = container.getContext();
                h.d(context, "flAd.context");
                // The ad needs at least 320dp besides 40dp of margin; otherwise the slot stays hidden.
                if (CustomDialog.getScreenWidth(context) - AppUtils.dpToPxInt(40) < AppUtils.dpToPxInt(320)) {
                    container.setVisibility(8);
                    return;
                }
                RelativeLayout relativeLayout = new RelativeLayout(container.getContext());
                relativeLayout.setHorizontalGravity(1);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                layoutParams.gravity = 17;
                container.addView(relativeLayout, layoutParams);
                AdManager adManager = AdManager.INSTANCE;
                adManager.getSdk().adRenderer.render(container.getContext(), adHolder, relativeLayout);
                StickerDetailDialog stickerDetailDialog = host;
                Context context1 = container.getContext();
                h.d(context1, "flAd.context");
                // This only checks the dialog for null; the preload does not use it.
                Objects.requireNonNull(stickerDetailDialog);
                adManager.getSdk().nativeAdLoader.preload(context1, "stickerDetailDialogNative", AdSize.small, null);
            }

            @Override
            public void onNativeAdReady(NativeAd<?> nativeAd) {
                container.setVisibility(0);
                container.removeAllViews();
                NativeAd<?> ad = nativeAd;
                // A null native ad leaves the container shown but empty.
                if (ad != null) {
                    StickerDetailDialog dialog = host;
                    FrameLayout frameLayout = container;
                    // The ad is kept on the dialog, and the renderer reads it back from there.
                    dialog.adRequest = ad;
                    // Binds the layout's view ids for the admob network. Only this one binder is
                    // passed to the renderer.
                    NativeAdOptions.Builder builder = new NativeAdOptions.Builder(R.layout.sticker_detail_dialog_native_ad_admob);
                    builder.network = "admob";
                    builder.mediaViewId = R.id.media_view;
                    builder.buttonId = R.id.ad_button;
                    builder.iconId = R.id.ad_icon;
                    builder.titleId = R.id.ad_title;
                    builder.descriptionId = R.id.ad_desc;
                    NativeAdOptions options = builder.build();
                    h.d(options, "ADMNativeViewBinder.Buil\u2026\n                .build()");
                    ArrayList<NativeAdOptions> arrayList2 = new ArrayList<>();
                    arrayList2.add(options);
                    AdSdk adSdk = AdSdk.getInstance();
                    NativeAdRenderer renderer;
                    // With no SDK instance or renderer, nothing is drawn, but the container is
                    // still shown and the next ad is still preloaded.
                    if (!(adSdk == null || (renderer = adSdk.nativeAdRenderer) == null)) {
                        renderer.render(frameLayout.getContext(), dialog.adRequest, frameLayout, arrayList2);
                    }
                    frameLayout.setVisibility(0);
                    StickerDetailDialog dialog2 = host;
                    FrameLayout frameLayout2 = container;
                    Context context = frameLayout2.getContext();
                    h.d(context, "flAd.context");
                    Objects.requireNonNull(dialog2);
                    AdManager.INSTANCE.getSdk().nativeAdLoader.preload(context, "stickerDetailDialogNative", AdSize.small, null);
                }
            }

            @Override
            public void onAdFailed() {
                container.setVisibility(8);
            }
        });
    }

    public DetailAdSlot(StickerDetailDialog host, FrameLayout container) {
        super();
        this.host = host;
        this.container = container;
    }

    @Override
    public void onSlotFailed(String slotId) {
        h.e(slotId, "slotId");
        container.setVisibility(8);
    }
}

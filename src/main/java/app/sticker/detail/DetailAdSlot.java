/*
 * Fills an ad container inside the sticker detail dialog once the ad slot reports it has loaded,
 * and hides the container whenever a load fails. A successful slot load triggers a second request
 * for the fixed "stickerDetailDialogNative" key, which can come back either as a generic ad holder
 * or as a native ad. The holder path renders into a centered wrapper, and only when the screen is
 * wide enough. The native path stores the ad on the host dialog and renders it through an AdMob
 * layout binder. Both ready paths end by preloading the next small ad for the same key, so a later
 * open of the dialog can show an ad sooner.
 */
package app.sticker.detail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.image.fun.stickers.create.maker.R;

import com.qisiemoji.mediation.AdHolder;
import com.qisiemoji.mediation.AdListener;
import com.qisiemoji.mediation.AdSdk;
import com.qisiemoji.mediation.AdSize;
import com.qisiemoji.mediation.NativeAd;
import com.qisiemoji.mediation.NativeAdCallback;
import com.qisiemoji.mediation.NativeAdOptions;
import com.qisiemoji.mediation.NativeAdRenderer;

import app.ads.AdManager;
import app.common.view.AppUtils;
import app.ui.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listener tied to one dialog and one frame, so each dialog instance builds its own slot.
 */
public final class DetailAdSlot extends AdListener {
    /**
     * Dialog that keeps the native ad reference set in the native path and must be non-null before
     * preloading.
     */
    public final StickerDetailDialog host;
    /**
     * Frame that this listener shows, clears and hides; every rendered ad view ends up inside it.
     */
    public final FrameLayout container;


    @Override
    public void onAdLoaded(String slotId) {
        Intrinsics.checkNotNullParameter(slotId, "slotId");
        // The incoming slotId is only null-checked; the follow-up load always uses the fixed
        // dialog key.
        AdManager.getSdk().nativeAdLoader.load("stickerDetailDialogNative", new NativeAdCallback() {

            @Override
            public void onAdReady(AdHolder<?> adHolder) {
                container.setVisibility(View.VISIBLE);
                // Clearing before adding keeps a previous ad's views from stacking under the new
                // one when the dialog reloads.
                container.removeAllViews();
                Context context = container.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "flAd.context");
                // The ad needs at least 320dp besides 40dp of margin; otherwise the slot stays hidden.
                if (CustomDialog.getScreenWidth(context) - AppUtils.dpToPxInt(40) < AppUtils.dpToPxInt(320)) {
                    // Example: a 350dp-wide screen leaves 310dp after the margin, below 320dp, so
                    // the frame is hidden and nothing is rendered or preloaded.
                    container.setVisibility(View.GONE);
                    return;
                }
                // The wrapper spans the frame's width with wrapped height, and its horizontal
                // gravity centers the rendered ad inside it.
                RelativeLayout relativeLayout = new RelativeLayout(container.getContext());
                relativeLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                container.addView(relativeLayout, layoutParams);
                // The SDK renderer draws the holder's ad into the wrapper rather than straight
                // into the frame, so the centering applies.
                AdManager.getSdk().adRenderer.render(container.getContext(), adHolder, relativeLayout);
                Context containerContext = container.getContext();
                Intrinsics.checkNotNullExpressionValue(containerContext, "flAd.context");
                // Throws NullPointerException if the host is missing, which stops the preload
                // below from running.
                Objects.requireNonNull(host);
                // Preloads the next small ad with no callback, so nothing here reacts to how that
                // preload ends.
                AdManager.getSdk().nativeAdLoader.preload(containerContext, "stickerDetailDialogNative", AdSize.small, null);
            }

            @Override
            public void onNativeAdReady(NativeAd<?> nativeAd) {
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                // A null native ad leaves the frame visible but empty, since it was shown and
                // cleared above.
                if (nativeAd != null) {
                    StickerDetailDialog dialog = host;
                    FrameLayout frameLayout = container;
                    // Storing the ad on the dialog keeps the reference there; the render call
                    // below reads it back from the dialog field.
                    dialog.nativeAd = nativeAd;
                    // The binder maps the AdMob native layout's media, button, icon, title and
                    // description view ids to the parts of the ad.
                    NativeAdOptions.Builder builder = new NativeAdOptions.Builder(R.layout.sticker_detail_dialog_native_ad_admob);
                    builder.network = "admob";
                    builder.mediaViewId = R.id.media_view;
                    builder.buttonId = R.id.ad_button;
                    builder.iconId = R.id.ad_icon;
                    builder.titleId = R.id.ad_title;
                    builder.descriptionId = R.id.ad_desc;
                    NativeAdOptions options = builder.build();
                    Intrinsics.checkNotNullExpressionValue(options, "ADMNativeViewBinder.Buil\u2026\n                .build()");
                    ArrayList<NativeAdOptions> binders = new ArrayList<>();
                    binders.add(options);
                    AdSdk adSdk = AdSdk.getInstance();
                    NativeAdRenderer renderer;
                    // Rendering is skipped when the SDK instance or its native renderer is
                    // missing, yet the frame is still made visible and the preload still runs.
                    if (!(adSdk == null || (renderer = adSdk.nativeAdRenderer) == null)) {
                        renderer.render(frameLayout.getContext(), dialog.nativeAd, frameLayout, binders);
                    }
                    frameLayout.setVisibility(View.VISIBLE);
                    Context context = container.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "flAd.context");
                    Objects.requireNonNull(host);
                    AdManager.getSdk().nativeAdLoader.preload(context, "stickerDetailDialogNative", AdSize.small, null);
                }
            }

            @Override
            public void onAdFailed() {
                // A failure of the second request hides the frame, the same as a failure of the
                // slot itself.
                container.setVisibility(View.GONE);
            }
        });
    }

    public DetailAdSlot(StickerDetailDialog host, FrameLayout container) {
        super();
        this.host = host;
        this.container = container;
    }

    @Override
    public void onAdFailed(String slotId) {
        Intrinsics.checkNotNullParameter(slotId, "slotId");
        // Hides the frame so a failed slot takes no space in the dialog layout.
        container.setVisibility(View.GONE);
    }
}

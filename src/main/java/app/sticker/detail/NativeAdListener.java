/*
 * When the mediation SDK reports a slot loaded, this asks AdManager's nativeAdLoader for the
 * "stickerDetailNative" ad and renders it into the activity's adContainer. The container is looked
 * up through findCachedView at each step. Two ready callbacks can arrive. onAdReady renders a
 * generic AdHolder inside a centred wrapper, or collapses the container on narrow screens.
 * onNativeAdReady stores the ad on the activity, binds it to an AdMob layout and animates its
 * button. A failure at either stage collapses the container, and both success paths end in
 * StickerDetailActivity.showNativeAd.
 */
package app.sticker.detail;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.milavia.sticker.maker.detail.StickerDetailActivity;
import com.image.fun.stickers.create.maker.R;

import app.ads.AdManager;
import app.common.view.AppUtils;
import app.ui.dialog.CustomDialog;
import com.qisiemoji.mediation.AdHolder;
import com.qisiemoji.mediation.AdListener;
import com.qisiemoji.mediation.AdRenderer;
import com.qisiemoji.mediation.AdSdk;
import com.qisiemoji.mediation.NativeAd;
import com.qisiemoji.mediation.NativeAdCallback;
import com.qisiemoji.mediation.NativeAdOptions;

import java.util.ArrayList;

/**
 * Fills the activity's adContainer. Every path ends with the container shown (VISIBLE) or
 * collapsed (GONE).
 */
public final class NativeAdListener extends AdListener {
    public final StickerDetailActivity activity;

    public NativeAdListener(StickerDetailActivity stickerDetailActivity) {
        this.activity = stickerDetailActivity;
    }

    @Override
    public void onAdFailed(String slotId) {
        // GONE, unlike INVISIBLE, also releases the space the container took in the layout.
        FrameLayout frameLayout = (FrameLayout) this.activity.findCachedView(R.id.adContainer);
        frameLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(String slotId) {
        // The second load starts only after the outer slot reports loaded. Its callbacks, not this
        // method, decide what the container shows.
        AdManager.getSdk().nativeAdLoader.load("stickerDetailNative", new NativeAdCallback() {

            @Override
            public void onAdReady(AdHolder<?> adHolder) {
                FrameLayout frameLayout = (FrameLayout) activity.findCachedView(R.id.adContainer);
                // Showing and clearing happen before the width check. On a narrow screen the
                // container is therefore emptied and then collapsed.
                frameLayout.setVisibility(View.VISIBLE);
                ((FrameLayout) activity.findCachedView(R.id.adContainer)).removeAllViews();
                FrameLayout container = (FrameLayout) activity.findCachedView(R.id.adContainer);
                Context context = container.getContext();
                CustomDialog.getScreenWidth(context);
                AppUtils.dpToPxInt(320);
                container = (FrameLayout) activity.findCachedView(R.id.adContainer);
                context = container.getContext();
                // Hide the ad when the screen is narrower than 320dp
                if (CustomDialog.getScreenWidth(context) < AppUtils.dpToPxInt(320)) {
                    container = (FrameLayout) activity.findCachedView(R.id.adContainer);
                    container.setVisibility(View.GONE);
                    return;
                }
                // The wrapper centres its child horizontally inside the full-width container.
                RelativeLayout relativeLayout = new RelativeLayout(((FrameLayout) activity.findCachedView(R.id.adContainer)).getContext());
                relativeLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                // A MATCH_PARENT width lets the wrapper span the container so its horizontal
                // gravity can centre the ad. The height wraps the rendered content.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                ((FrameLayout) activity.findCachedView(R.id.adContainer)).addView(relativeLayout, layoutParams);
                AdRenderer renderer = AdManager.getSdk().adRenderer;
                FrameLayout renderTarget = (FrameLayout) activity.findCachedView(R.id.adContainer);
                // Rendering goes into the wrapper rather than the container, so the centring
                // applies to the ad view.
                renderer.render(renderTarget.getContext(), adHolder, relativeLayout);
                // Reached only after a render that passed the width check.
                StickerDetailActivity.showNativeAd(activity);
            }

            @Override
            public void onNativeAdReady(NativeAd<?> nativeAd) {
                StickerDetailActivity stickerDetailActivity;
                View findViewById;
                FrameLayout frameLayout = (FrameLayout) activity.findCachedView(R.id.adContainer);
                frameLayout.setVisibility(View.VISIBLE);
                ((FrameLayout) activity.findCachedView(R.id.adContainer)).removeAllViews();
                // A null ad leaves the container visible but empty, and showNativeAd is not
                // called.
                if (nativeAd != null) {
                    stickerDetailActivity = activity;
                    // The render call below reads bannerAd from the activity, so it has to be
                    // assigned first.
                    stickerDetailActivity.bannerAd = nativeAd;
                    // Maps each ad asset (media, button, icon, title, description) to a view id in
                    // the AdMob layout, and labels the binder with network "admob".
                    NativeAdOptions.Builder builder = new NativeAdOptions.Builder(R.layout.sticker_detail_native_ad_admob);
                    builder.network = "admob";
                    builder.mediaViewId = R.id.media_view;
                    builder.buttonId = R.id.ad_button;
                    builder.iconId = R.id.ad_icon;
                    builder.titleId = R.id.ad_title;
                    builder.descriptionId = R.id.ad_desc;
                    NativeAdOptions viewBinder = builder.build();
                    // The renderer takes a list of binders, and only the AdMob binder is supplied.
                    ArrayList<NativeAdOptions> binders = new ArrayList<>();
                    binders.add(viewBinder);
                    AdSdk sdk = AdSdk.getInstance();
                    // Binding runs only when the SDK instance and its nativeAdRenderer are both non-null.
                    if (!(sdk == null || sdk.nativeAdRenderer == null)) {
                        sdk.nativeAdRenderer.render(((FrameLayout) stickerDetailActivity.findCachedView(R.id.adContainer)).getContext(), stickerDetailActivity.bannerAd, (FrameLayout) stickerDetailActivity.findCachedView(R.id.adContainer), binders);
                    }
                    // The button is looked up in the container after rendering, where the bound
                    // layout is expected to be.
                    findViewById = ((FrameLayout) stickerDetailActivity.findCachedView(R.id.adContainer)).findViewById(R.id.ad_button);
                    Button button = (AppCompatButton) findViewById;
                    // Keyframes are spread evenly over the 1200 ms cycle. Seven values give six
                    // 200 ms segments: rest, rise 15 px, drop, rise, drop, rest. That makes two
                    // hops per cycle, repeated forever.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(button, "translationY", new float[]{0.0f, 0.0f, -15.0f, 0.0f, -15.0f, 0.0f, 0.0f});
                    animator.setDuration(1200L);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                    // Replaces whatever call-to-action text the binding put on the button.
                    button.setText("GO");
                    FrameLayout container = (FrameLayout) stickerDetailActivity.findCachedView(R.id.adContainer);
                    container.setVisibility(View.VISIBLE);
                    StickerDetailActivity.showNativeAd(activity);
                }
            }

            @Override
            public void onAdFailed() {
                // Collapses the container, as in onAdFailed(String).
                FrameLayout frameLayout = (FrameLayout) activity.findCachedView(R.id.adContainer);
                frameLayout.setVisibility(View.GONE);
            }
        });
    }
}

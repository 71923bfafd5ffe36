/*
 * Dialog fragment that offers to unlock content by watching a rewarded video on the
 * "diyStickerReward" slot, and calls UnlockListener.onUnlocked when the reward is granted.
 * onCreateDialog preloads the slot and builds the view: a title, an optional rounded image loaded
 * through DrawableTarget, and one click listener shared by the action and close controls. onStart
 * then sizes the window. A tap on either action view loads the slot with rewardCallback, which
 * shows the ad once it is loaded, unlocks and dismisses on reward, reloads after the ad closes,
 * and shows a toast on failure. When trackingId is set, show, click and close are logged under it.
 */
package app.ui.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.qisiemoji.mediation.AdListener;
import com.qisiemoji.mediation.RewardManager;

import app.ads.AdManager;
import app.common.view.AppUtils;
import app.ui.dialog.BaseDialog;
import app.widget.CornerTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.image.fun.stickers.create.maker.R;

import kotlin.text.StringsKt;

public final class RewardDialog extends BaseDialog {
    public static final int DEFAULT_FLAG = 0;
    public String trackingId;
    /**
     * Set by the caller before showing. onDismiss clears it, so a reward that arrives after
     * dismissal has no listener to call.
     */
    public RewardDialog.UnlockListener callback;
    public String titleText;
    public String imageUrl;
    /**
     * True selects squareIV and false selects rectangleIV; only the chosen view is made visible.
     */
    public boolean useSquareImage = true;
    /**
     * Read by DrawableTarget when the image arrives; null or 0 means no tint.
     */
    public Integer tintColor;

    public interface UnlockListener {
        void onUnlocked();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Preload the rewarded ad while the dialog is shown
        RewardManager rewardManager = AdManager.getSdk().rewardManager;
        if (rewardManager != null) {
            rewardManager.load(getActivity(), "diyStickerReward", null);
        }

        FragmentActivity activity = getActivity();
        // A detached fragment has no activity to build the dialog on, so this fails at once with
        // IllegalStateException.
        if (activity == null) {
            throw new IllegalStateException("");
        }
        Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View view = View.inflate(getContext(), R.layout.resource_unlock_dialog, null);
        TextView titleTV = view.findViewById(R.id.titleTV);
        String title = this.titleText;
        // isBlank treats a title of only whitespace like null, so it also falls back to the
        // default content text.
        if (title == null || StringsKt.isBlank(title)) {
            titleTV.setText(R.string.reward_dialog_content);
        } else {
            titleTV.setText(this.titleText);
        }

        TextView actionTV = view.findViewById(R.id.actionTV);
        actionTV.setText(R.string.reward_to_unlock);
        actionTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_vip_video, 0, 0, 0);
        actionTV.setOnClickListener(clickListener);
        view.findViewById(R.id.closeIV).setOnClickListener(clickListener);
        view.findViewById(R.id.actionBtn).setOnClickListener(clickListener);

        View imageGroupView = view.findViewById(R.id.titleIVGroup);
        String url = this.imageUrl;
        if (url == null || url.length() == 0) {
            // With a null or empty URL the whole image row is gone and takes no space.
            imageGroupView.setVisibility(View.GONE);
        } else {
            imageGroupView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) (useSquareImage
                    ? view.findViewById(R.id.squareIV)
                    : view.findViewById(R.id.rectangleIV));
            imageView.setVisibility(View.VISIBLE);
            // centerCrop runs before CornerTransform, so the corners, 4 dp converted to pixels,
            // are cut from the already cropped image.
            RequestBuilder<Drawable> glideRequest = Glide.with(this).load(this.imageUrl)
                    .apply(new RequestOptions().centerCrop().transform(new CornerTransform(getContext(), AppUtils.dpToPxInt(4), 0)));
            DrawableTarget target = new DrawableTarget(this, imageView);
            glideRequest.into(target);
        }

        dialog.setContentView(view);
        // Touches outside the window do not dismiss the dialog; closing by touch goes through
        // closeIV.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface it) {
                // trackingId is read when the dialog shows, so a value set after construction but
                // before showing is still used.
                String id = RewardDialog.this.trackingId;
                if (id != null) {
                    AppUtils.logFallbackEvent(id, "show");
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDialogDestroyed() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager windowManager = activity.getWindowManager();
            if (windowManager != null) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                if (defaultDisplay != null) {
                    defaultDisplay.getMetrics(metrics);
                }
            }
        }

        // Dialog takes 88% of the screen width and keeps its height
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    // The height already in the window attributes is reused, so only the width
                    // changes. For example, a display 1080 px wide gives (int)(1080 × 0.88) = 950
                    // px.
                    int height = attributes.height;
                    Dialog currentDialog = getDialog();
                    if (currentDialog != null) {
                        Window currentWindow = currentDialog.getWindow();
                        if (currentWindow != null) {
                            currentWindow.setLayout((int) (metrics.widthPixels * 0.88), height);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.callback = null;
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once the fragment's state is saved, dismiss() would throw, so taps are dropped while
            // it stays saved.
            if (RewardDialog.this.isStateSaved()) {
                return;
            }
            switch (v.getId()) {
                // Both action views follow the same path: load with rewardCallback, then log a
                // click. The dialog stays open while the ad loads and plays.
                case R.id.actionBtn:
                case R.id.actionTV: {
                    RewardDialog dialog = RewardDialog.this;
                    if (dialog.getActivity() != null) {
                        RewardManager rewardManager = AdManager.getSdk().rewardManager;
                        if (rewardManager != null) {
                            rewardManager.load(dialog.getActivity(), "diyStickerReward", dialog.rewardCallback);
                        }
                    }
                    String id = dialog.trackingId;
                    if (id != null) {
                        AppUtils.logFallbackEvent(id, "click");
                    }
                    break;
                }
                case R.id.closeIV: {
                    RewardDialog dialog = RewardDialog.this;
                    dialog.dismiss();
                    String id = dialog.trackingId;
                    if (id != null) {
                        AppUtils.logFallbackEvent(id, "close");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public final AdListener rewardCallback = new AdListener() {
        @Override
        public void onRewarded(String unitId) {
            RewardDialog dialog = RewardDialog.this;
            RewardDialog.UnlockListener listener = dialog.callback;
            if (listener != null) {
                listener.onUnlocked();
            }
            // The reward can arrive while the ad's screen is in front and this fragment's state is
            // already saved, when plain dismiss() would throw.
            dialog.dismissAllowingStateLoss();
        }

        @Override
        public void onAdClosed(String slotId) {
            // Reload without a listener so the next tap may find an ad ready; this reload shows
            // nothing by itself.
            RewardManager rewardManager = AdManager.getSdk().rewardManager;
            if (rewardManager != null) {
                rewardManager.load(RewardDialog.this.getActivity(), "diyStickerReward", null);
            }
        }

        @Override
        public void onAdLoaded(String unitId) {
            // Shows the ad as soon as a load made with this listener finishes; in this class that
            // is the tap path, since the preload and the reload pass null.
            FragmentActivity activity = RewardDialog.this.getActivity();
            if (activity != null) {
                RewardManager rewardManager = AdManager.getSdk().rewardManager;
                if (rewardManager != null) {
                    rewardManager.show(activity, unitId);
                }
            }
        }

        @Override
        public void onAdFailed(String slotId) {
            FragmentActivity activity = RewardDialog.this.getActivity();
            if (activity != null) {
                // The dialog stays open so the user can retry.
                Toast.makeText(activity, R.string.connection_error_title, Toast.LENGTH_SHORT).show();
            }
        }
    };
}

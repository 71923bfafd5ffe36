/*
 * Base dialog fragment for unlocking a sticker pack; subclasses supply the action label, the icon,
 * the analytics names and what the action button does. The static show picks the subclass by lock
 * type and hands over the pack, listener and report extras before showing. onCreateDialog builds
 * the preview, the tags and the buttons. A subclass or onResume calls setUnlockResult, onResume
 * dismisses once the dialog is unlocked, and onDismiss passes the pack and result code to the
 * listener. Show and dismiss are also sent as local broadcasts carrying getDialogName.
 */
package app.ui.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milavia.sticker.maker.common.view.FlashButton;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.model.TagStyle;
import com.milavia.sticker.maker.share.dialog.NonScrollingGridLayoutManager;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;
import com.image.fun.stickers.create.maker.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.ui.dialog.BaseDialog;
import app.billing.BillingRepository;
import app.common.view.AppUtils;
import app.remoteconfig.RemoteConfigRepository;
import ui.unlock.adapter.StickerAdapter;

public abstract class UnlockDialog extends BaseDialog {

    /**
     * Set by show before the dialog is displayed and cleared after an unlocked dismissal; the code
     * here treats null as nothing to show or report.
     */
    public StickerPack stickerPack;

    public UnlockListener listener;
    /**
     * Holds the shared analytics extras: the same Bundle goes to every event, and the price
     * callback of PayUnlockDialog writes the real price into it.
     */
    public Bundle reportExtra;

    public FlashButton subscriptionButton;
    public View subscriptionText;

    public TextView actionText;

    /**
     * unlocked and resultCode are written only through setUnlockResult and read in onResume and
     * onDismiss.
     */
    public boolean unlocked;
    public int resultCode;

    @Override
    public void onPause() {
        super.onPause();
        if (subscriptionButton != null) {
            // Stops the flash while the dialog is paused; onResume restarts it if the pack is
            // still locked.
            subscriptionButton.animating = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // Handles a return from the subscription screen: once the user is premium, the dialog
        // unlocks with code 16 and closes. A dialog that is already unlocked, for example after a
        // purchase, is dismissed directly without the premium check.
        if (!unlocked) {
            if (!BillingRepository.premiumManager.getInstance(context).isPremium) {
                if (subscriptionButton != null) {
                    subscriptionButton.startFlash();
                }
                return;
            }

            setUnlockResult(16);
        }

        dismiss();
    }


    public abstract String getActionLabel();

    public abstract String getDialogName();

    public abstract String getReportAction();

    public abstract int getIconRes();

    @Override
    public void onDialogDestroyed() {
    }

    /**
     * Subclasses override this to start their own action and call super so that the dialog name
     * and report action are logged.
     */
    public void onActionClicked() {
        AppUtils.logAnalyticsEvent(getDialogName(), getReportAction(), reportExtra);
    }

    public final void setUnlockResult(int result) {
        unlocked = true;
        resultCode = result;
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that come after the state is saved are dropped, because dismissing a fragment
            // after its state is saved throws an IllegalStateException.
            if (isStateSaved()) {
                return;
            }

            switch (v.getId()) {
                case R.id.closeIV:
                    dismiss();
                    AppUtils.logAnalyticsEvent(getDialogName(), "close", reportExtra);
                    break;
                case R.id.actionBtn:
                    onActionClicked();
                    break;

                case R.id.subscriptionBtn:
                    // The category is the dialog name plus _add_popup_button, for example
                    // detail_pay_unlock_dialog_add_popup_button; it is used for both the click log
                    // and the subscription screen.
                    final String category = getDialogName() + "_add_popup_button";
                    AppUtils.logSubsClick(category, reportExtra);

                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        SubscriptionActivity.Companion.startForResult(SubscriptionActivity.companion, activity,
                                category, null, reportExtra, 0, false, 48);
                    }
                    break;
            }

        }
    };


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // The dialog needs a host activity for its window and theme, so this throws when the
        // fragment is not attached.
        if (activity == null) {
            throw new IllegalStateException("");
        }

        final Context appContext = activity.getApplicationContext();

        Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View view = View.inflate(getContext(), R.layout.sticker_unlock_dialog, null);


        final StickerPack stickerPack = this.stickerPack;
        if (stickerPack != null) {
            TextView titleTV = view.findViewById(R.id.titleTV);
            titleTV.setText(stickerPack.getName());

            final RecyclerView stickersRV = view.findViewById(R.id.stickersRV);
            final NonScrollingGridLayoutManager layoutManager = new NonScrollingGridLayoutManager(view,
                    view.getContext(),
                    4);
            stickersRV.setLayoutManager(layoutManager);

            // Previews at most four stickers: a pack of ten shows its first four through subList,
            // and a pack of three shows all three.
            final StickerAdapter adapter = new StickerAdapter(stickerPack,
                    stickerPack.getStickers().size() >= 4 ? stickerPack.getStickers().subList(0, 4)
                            : stickerPack.getStickers());
            stickersRV.setAdapter(adapter);

            final LinearLayout tagsLayout = view.findViewById(R.id.tagsLayout);
            List<TagStyle> tagStyles = stickerPack.getTagStyles();
            // The tag dimensions are read once and reused for every tag; null or invalid styles
            // are skipped, so the row can stay empty.
            if (tagStyles != null && tagStyles.size() > 0) {
                int drawableHeight;
                int cornerRadius;
                int imageDrawableHeight;
                int imageTextPadding;
                LayoutInflater inflater = LayoutInflater.from(getContext());


                drawableHeight = getResources().getDimensionPixelSize(R.dimen.tag_stroke_width);
                cornerRadius = getResources().getDimensionPixelSize(R.dimen.tag_corner_radius);
                imageDrawableHeight = getResources().getDimensionPixelSize(R.dimen.tag_image_size);
                imageTextPadding = getResources().getDimensionPixelSize(R.dimen.tag_padding);
                for (TagStyle style : tagStyles) {
                    if (style != null && style.isValid()) {
                        View tag = inflater.inflate(R.layout.item_sticker_tag,
                                tagsLayout,
                                false);
                        TextView tagTitleTV = tag.findViewById(R.id.titleTV);
                        AppUtils.applyTagStyle(tagTitleTV,
                                style,
                                drawableHeight,
                                cornerRadius,
                                imageDrawableHeight,
                                imageTextPadding);
                        tagsLayout.addView(tag);
                    }
                } // end for.
            }
        }

        // Packs whose own lock type is 2 hide the price label; this check reads the pack, not the
        // lockType passed to show.
        if (stickerPack != null && 2 == stickerPack.getLockType()) {
            view.<TextView>findViewById(R.id.price_label).setVisibility(View.GONE);
        }

        // Kept in a field so that the price callback can change the text after the SKU query
        // returns.
        actionText = view.findViewById(R.id.actionTV);
        if (actionText != null) {
            actionText.setText(getActionLabel());
        }
        if (actionText != null) {
            actionText.setCompoundDrawablesRelativeWithIntrinsicBounds(getIconRes(), 0, 0, 0);
        }

        view.findViewById(R.id.closeIV).setOnClickListener(clickListener);
        view.findViewById(R.id.actionBtn).setOnClickListener(clickListener);


        subscriptionButton = view.findViewById(R.id.subscriptionBtn);

        subscriptionText = view.findViewById(R.id.subscriptionTV);
        if (subscriptionButton != null) {
            subscriptionButton.setOnClickListener(clickListener);
        }

        // Any remote value except 0, including the default 1, shows the subscription button and
        // its text; 0 hides both.
        String addPopupButton = RemoteConfigRepository.instance.getString("add_popup_button", "1");
        if (!Intrinsics.areEqual(addPopupButton, "0")) {
            if (subscriptionButton != null) {
                subscriptionButton.setVisibility(View.VISIBLE);
            }
            if (subscriptionText != null) {
                subscriptionText.setVisibility(View.VISIBLE);
            }
        } else {
            if (subscriptionButton != null) {
                subscriptionButton.setVisibility(View.GONE);
            }
            if (subscriptionText != null) {
                subscriptionText.setVisibility(View.GONE);
            }
        }


        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // Sent through LocalBroadcastManager with the dialog name, as a pair with the
                // DIALOG_DISMISS broadcast in onDismiss.
                final Intent intent = new Intent("com.milavia.sticker.maker.DIALOG_SHOW");
                intent.putExtra("dialog_name", getDialogName());
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

                AppUtils.logAnalyticsEvent(getDialogName(), "show", reportExtra);
                String category = getDialogName() + "_add_popup_button";
                AppUtils.logSubsShow(category, reportExtra);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDialogDestroyed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Context context = getContext();
        if (context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            return;
        }
        final Intent intent = new Intent("com.milavia.sticker.maker.DIALOG_DISMISS");
        intent.putExtra("dialog_name", getDialogName());
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);

        // The listener is told only when the dialog is unlocked. Pack and listener are then
        // cleared so that a repeated dismiss cannot report twice, while closing without an unlock
        // keeps both.
        if (unlocked) {
            final StickerPack stickerPack = this.stickerPack;
            if (stickerPack != null && listener != null) {
                listener.onPackUnlocked(stickerPack, resultCode);
            }
            this.stickerPack = null;
            this.listener = null;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // 设置对话框的宽度
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        WindowManager windowManager = activity == null ? null : activity.getWindowManager();
        Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
        if (display != null) {
            display.getMetrics(dm);
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    // Keeps the current height and sets the width to 88% of the screen width; for
                    // example, 1080 px gives 950 px after truncation.
                    int height = params.height;

                    final Dialog currentDialog = getDialog();
                    if (currentDialog != null) {
                        Window currentWindow = currentDialog.getWindow();
                        if (currentWindow != null) {
                            currentWindow.setLayout((int) (dm.widthPixels * 0.88), height);
                        }
                    }
                }
            }
        }
    }

    public static final void show(StickerPack stickerPack,
            UnlockListener listener,
            FragmentManager fragmentManager,
            int lockType,
            Bundle reportExtra) {

        UnlockDialog dialog;

        // Lock type 4 opens the pay dialog, 8 opens the detail reward dialog, and every other
        // value opens the share reward dialog.
        switch (lockType) {
            case 4:
                dialog = new PayUnlockDialog();
                break;
            case 8:
                dialog = new DetailRewardDialog();
                break;
            default:
                dialog = new ShareRewardDialog();
                break;
        }

        dialog.stickerPack = stickerPack;
        dialog.listener = listener;
        dialog.reportExtra = reportExtra;
        // All fields are set before showing because onCreateDialog and onShow read them.
        dialog.showSafely(fragmentManager, "unlock");
    }

    public interface UnlockListener {
        void onPackUnlocked(StickerPack stickerPack, int resultCode);
    }


}

/*
 * Reacts to the two actions of the sticker grid in the pack editor: the add tile and a tap on an
 * existing sticker file. The add tile opens the subscription screen when the free limit is
 * reached, or else launches the entrance picker for a result with the activity's entranceRequest
 * code. Tapping a file asks for confirmation before deleting it, and on yes it deletes the file
 * and refreshes the grid. Each path also logs analytics.
 */
package app.diy.listeners;

import android.content.Intent;

import com.milavia.sticker.maker.diy.activity.DiyEntrancePickActivity;
import com.image.fun.stickers.create.maker.R;

import app.common.view.AppUtils;
import app.diy.list.StickerAdapter;
import app.ui.dialog.ConfirmDialog;

import java.io.File;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class StickerActionsListener implements StickerAdapter.Listener {

    public final DiyStickerActivity2 activity;

    public StickerActionsListener(DiyStickerActivity2 parent) {
        this.activity = parent;
    }

    @Override
    public void onAddClick() {
        DiyStickerActivity2 diyStickerActivity2 = activity;
        // isAtFreeLimit is checked first, so a user at the limit sees the subscription screen no
        // matter what canAddSticker says; if canAddSticker is false, nothing opens but the click
        // is still logged.
        if (diyStickerActivity2.isAtFreeLimit) {
            diyStickerActivity2.openSubscription();
        } else if (diyStickerActivity2.canAddSticker()) {
            // entranceRequest is the request code the picker's result comes back with.
            int requestCode = diyStickerActivity2.entranceRequest;
            Intrinsics.checkNotNullParameter(diyStickerActivity2, "activity");
            diyStickerActivity2.startActivityForResult(new Intent(diyStickerActivity2, DiyEntrancePickActivity.class), requestCode);
        }
        AppUtils.logAnalyticsEvent("diy", "plus_click", AppUtils.createDefaultBundle());
    }

    @Override
    public void onFileClick(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        String message = this.activity.getString(R.string.diy_delete_sticker);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.diy_delete_sticker)");
        ConfirmDialog.ConfirmLauncher.show(message, this.activity.getString(android.R.string.cancel), this.activity.getString(R.string.ok),
                new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                DiyStickerActivity2 diyStickerActivity2 = StickerActionsListener.this.activity;
                Objects.requireNonNull(diyStickerActivity2);
                AppUtils.logAnalyticsEvent("delete_img", "yes", AppUtils.createDefaultBundle());
                // The grid is refreshed only when deleteSticker reports success, so a failed
                // delete leaves the list as it is.
                if (diyStickerActivity2.deleteSticker(file)) {
                    diyStickerActivity2.refreshStickers(true);
                }
            }

            @Override
            public void onCancel() {
                AppUtils.logAnalyticsEvent("delete_img", "no", AppUtils.createDefaultBundle());
            }
        }, this.activity.getSupportFragmentManager(), "diy_delete_sticker");
        // Both events are logged as soon as the dialog is requested, before the user answers.
        AppUtils.logAnalyticsEvent("diy", "delete_click", AppUtils.createDefaultBundle());
        AppUtils.logAnalyticsEvent("delete_img", "show", AppUtils.createDefaultBundle());
    }
}

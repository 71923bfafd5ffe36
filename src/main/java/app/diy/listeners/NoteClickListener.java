/*
 * Handles a tap on a sticker note in the picker. Notes that are free, or whose download URL is in
 * the activity's downloadUrls, end the picker at once with RESULT_OK and the URL in the imgUrl
 * extra. Ad-gated notes are stored in selectedNote, and a square RewardDialog showing the note
 * image opens with the activity as its callback.
 */
package app.diy.listeners;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.milavia.sticker.maker.diy.activity.DiyPickStickerActivity;
import com.milavia.sticker.maker.diy.model.Note;

import app.ui.reward.RewardDialog;
import app.sticker.note.callback.NoteSelectListener;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class NoteClickListener implements NoteSelectListener {

    public final DiyPickStickerActivity activity;

    public NoteClickListener(DiyPickStickerActivity diyPickStickerActivity) {
        this.activity = diyPickStickerActivity;
    }

    @Override
    public void onNoteSelected(Note note, int position) {
        Intrinsics.checkNotNullParameter(note, "note");
        // The unlock check keys on the download URL, so two notes that share a URL unlock
        // together.
        if (!note.getWatchAds() || this.activity.downloadUrls.contains(note.getDownloadUrl())) {
            DiyPickStickerActivity diyPickStickerActivity = this.activity;
            String downloadUrl = note.getDownloadUrl();
            Objects.requireNonNull(diyPickStickerActivity);
            Intent intent = new Intent();
            intent.putExtra("imgUrl", downloadUrl);
            // The caller reads the URL from the "imgUrl" extra.
            diyPickStickerActivity.setResult(Activity.RESULT_OK, intent);
            diyPickStickerActivity.finish();
            return;
        }
        // Stored on the activity before the dialog opens, because the dialog itself is given only
        // the image URL.
        this.activity.selectedNote = note;
        String downloadUrl = note.getDownloadUrl();
        Intrinsics.checkNotNullParameter(downloadUrl, "url");
        Intrinsics.checkNotNullParameter("diy_sticker_dialog", "layout");
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        DiyPickStickerActivity callbackActivity = this.activity;
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(callbackActivity, "onRewardCallback");
        RewardDialog rewardDialog = new RewardDialog();
        rewardDialog.callback = callbackActivity;
        rewardDialog.titleText = null;
        rewardDialog.tintColor = null;
        rewardDialog.imageUrl = downloadUrl;
        rewardDialog.useSquareImage = true;
        rewardDialog.trackingId = "diy_sticker_dialog";
        // The tag rewardDialog is the same one the font and shader pickers use.
        rewardDialog.showSafely(fragmentManager, "rewardDialog");
    }
}

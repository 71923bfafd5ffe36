/*
 * Returns a picked emoji to the caller. When the text callback fires, the text goes into a result
 * intent under the "emojiUrl" extra with RESULT_OK, and the held DiyPickEmojiActivity is finished.
 */
package app.diy.listeners;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.milavia.sticker.maker.diy.activity.DiyPickEmojiActivity;

import app.sticker.note.callback.TextCallback;

public final class DiyEmojiPickListener implements TextCallback {
    public final DiyPickEmojiActivity activity;

    public DiyEmojiPickListener(DiyPickEmojiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onText(@NonNull String text) {
        Activity activity = this.activity;
        Intent data = new Intent();
        data.putExtra("emojiUrl", text);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}

/*
 * Click handler that cancels the emoji picker. It sets RESULT_CANCELED with no data on the held
 * DiyPickEmojiActivity and finishes it, so the caller gets no emoji.
 */
package app.diy.listeners;

import android.app.Activity;
import android.view.View;

import com.milavia.sticker.maker.diy.activity.DiyPickEmojiActivity;

public final class DiyPickEmojiCancelListener implements View.OnClickListener {

    public final DiyPickEmojiActivity activity;

    public DiyPickEmojiCancelListener(DiyPickEmojiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}

/*
 * Cancel button for the sticker picker: it reports RESULT_CANCELED to the caller and closes the
 * picker, so no imgUrl extra is returned.
 */
package app.diy.listeners;

import android.app.Activity;
import android.view.View;

import com.milavia.sticker.maker.diy.activity.DiyPickStickerActivity;

public final class CancelClickListener implements View.OnClickListener {

    public final DiyPickStickerActivity activity;

    public CancelClickListener(DiyPickStickerActivity parent) {
        activity = parent;
    }

    @Override
    public final void onClick(View view) {
        // setResult has to come before finish, or the caller would not get this result.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}

/*
 * Clears the activity's reference to its options popup when that popup closes, so the field
 * matches what is on screen.
 */
package app.sticker.maker.base.mine.popup;

import android.widget.PopupWindow;

import com.milavia.sticker.maker.mine.activity.MineActivity;

/**
 * Forgets the dismissed options popup, so the next menu click builds and shows a new one.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    /**
     * The activity whose optionsPopup field is cleared on dismiss.
     */
    public final MineActivity activity;

    public PopupDismissListener(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.optionsPopup = null;
    }
}

/*
 * On the first tap into the pack name field, selects all of its text so that typing replaces it;
 * later taps leave the selection alone.
 */
package app.diy.listeners;

import android.text.Editable;
import android.view.View;

public final class EditFocusClickListener implements View.OnClickListener {

    public final DiyStickerActivity2 activity;

    public EditFocusClickListener(DiyStickerActivity2 parent) {
        this.activity = parent;
    }

    @Override
    public final void onClick(View view) {
        int selectionEnd;
        // isEditing lives on the activity, so once it is set here, later clicks skip the
        // select-all until something else clears it.
        if (!activity.isEditing) {
            activity.isEditing = true;
            Editable text = activity.getStickerPackNameET().getText();
            // A null Editable gives selectionEnd 0, an empty selection at the start; for the text
            // "Pack" the range is 0 to 4.
            if (text != null) {
                selectionEnd = text.length();
            } else {
                selectionEnd = 0;
            }
            activity.getStickerPackNameET().setSelection(0, selectionEnd);
        }
    }
}

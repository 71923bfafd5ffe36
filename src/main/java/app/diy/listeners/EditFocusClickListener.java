package app.diy.listeners;

import android.text.Editable;
import android.view.View;

import java.util.Objects;

public final class EditFocusClickListener implements View.OnClickListener {

    public final DiyStickerActivity2 activity;

    public EditFocusClickListener(DiyStickerActivity2 parent) {
        this.activity = parent;
    }

    @Override
    public final void onClick(View view) {
        int selectionEnd;
        DiyStickerActivity2 diyStickerActivity2 = activity;
        int state = DiyStickerActivity2.initFlag;
        Objects.requireNonNull(diyStickerActivity2);
        DiyStickerActivity2 diyStickerActivity22 = activity;
        // Only the first click selects the name. isEditing then stays true, so later clicks leave
        // the cursor alone.
        if (!diyStickerActivity22.isEditing) {
            diyStickerActivity22.isEditing = true;
            Editable text = diyStickerActivity22.getStickerPackNameET().getText();
            // Null text selects the range 0 to 0. For "Pack", the range 0 to 4 is selected.
            if (text != null) {
                selectionEnd = text.length();
            } else {
                selectionEnd = 0;
            }
            activity.getStickerPackNameET().setSelection(0, selectionEnd);
        }
    }
}

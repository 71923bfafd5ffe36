/*
 * Click handler for the pack-name field. Every click sets the editor's isDirect flag. Only the
 * first click also selects the field's whole text, so that typing replaces it.
 */
package app.diy.listeners;

import android.text.Editable;
import android.view.View;

public final class EditTextClickListener implements View.OnClickListener {
    public final DiyActivityBase editor;

    public EditTextClickListener(DiyActivityBase diyActivityBase) {
        this.editor = diyActivityBase;
    }

    @Override
    public final void onClick(View view) {
        DiyActivityBase diyActivityBase = this.editor;
        diyActivityBase.isDirect = true;
        // isEdited limits the select-all to the first click, so later clicks place the cursor
        // normally. A null text selects the empty range 0 to 0.
        if (!diyActivityBase.isEdited) {
            diyActivityBase.isEdited = true;
            Editable text = diyActivityBase.packNameEdit.getText();
            diyActivityBase.packNameEdit.setSelection(0, text == null ? 0 : text.length());
        }
    }
}

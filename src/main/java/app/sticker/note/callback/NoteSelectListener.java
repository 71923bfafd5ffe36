/*
 * Callback receiving a chosen note together with its list position.
 */
package app.sticker.note.callback;

import com.milavia.sticker.maker.diy.model.Note;

public interface NoteSelectListener {
    void onNoteSelected(Note note, int position);
}

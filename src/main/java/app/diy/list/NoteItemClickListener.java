/*
 * Click handler for a note grid cell. It passes the bound note and the position captured at bind
 * time to the adapter's itemClickListener.
 */
package app.diy.list;

import android.view.View;

import com.milavia.sticker.maker.diy.model.Note;

public final class NoteItemClickListener implements View.OnClickListener {
    public final NoteAdapter adapter;
    public final Note note;
    public final int position;

    public NoteItemClickListener(NoteAdapter adapter, Note note, int position) {
        this.adapter = adapter;
        this.note = note;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.itemClickListener.onNoteSelected(note, position);
    }
}

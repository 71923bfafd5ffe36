/*
 * Reports a click as onFileClick with the file captured at bind time; StickerAdapter attaches it
 * to a sticker cell's delete view.
 */
package app.diy.list;

import android.view.View;

import java.io.File;

public final class FileClickListener implements View.OnClickListener {
    public final StickerAdapter adapter;
    public final File file;

    @Override
    public final void onClick(View view) {
        StickerAdapter stickerAdapter = this.adapter;
        File clickedFile = this.file;
        // The listener is read at click time, so a null listener here skips the call.
        StickerAdapter.Listener listener = stickerAdapter.listener;
        if (listener != null) {
            listener.onFileClick(clickedFile);
        }
    }

    public FileClickListener(StickerAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }
}

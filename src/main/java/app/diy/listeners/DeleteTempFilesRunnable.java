/*
 * Deletes each file in the activity's pickedFiles collection when run. The collection itself is
 * not cleared, so its entries remain after their files are gone.
 */
package app.diy.listeners;

import com.milavia.sticker.maker.diy.DiyStickerModificationActivity;

import java.io.File;

public final class DeleteTempFilesRunnable implements Runnable {
    public final DiyStickerModificationActivity activity;

    public DeleteTempFilesRunnable(DiyStickerModificationActivity modificationActivity) {
        this.activity = modificationActivity;
    }

    @Override
    public final void run() {
        for (File file : this.activity.pickedFiles) {
            file.delete();
        }
    }
}

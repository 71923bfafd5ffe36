package app.diy.listeners;

import com.milavia.sticker.maker.diy.DiyModificationActivity;

import java.io.File;

public final class DeleteTempFilesRunnable implements Runnable {
    public final DiyModificationActivity activity;

    public DeleteTempFilesRunnable(DiyModificationActivity diyModificationActivity) {
        this.activity = diyModificationActivity;
    }

    @Override
    public final void run() {
        for (File file : this.activity.pickedFiles) {
            // The delete() result is ignored, so a file that cannot be removed is skipped
            // silently, and the list is kept.
            file.delete();
        }
    }
}

/*
 * Bridges PackDownloadTask to a StickerPackCallback. Progress passes straight through, and a
 * failed download becomes a false result with nothing stored. A finished pack is saved under the
 * given type, then handed to AppUtils with the same callback for the WhatsApp step.
 */
package app.sticker;

import androidx.appcompat.app.AppCompatActivity;

import com.milavia.sticker.maker.data.model.StickerPack;

import app.common.view.AppUtils;
import app.sticker.data.repository.StickerLocalRepository;

/**
 * Once the pack is downloaded, stores it under its type and hands it to WhatsApp; progress and
 * failure go to the callback.
 */
public final class PackLoadListener implements PackDownloadTask.Listener {
    private final StickerPackCallback callback;
    private final String type;
    private final AppCompatActivity activity;

    public PackLoadListener(StickerPackCallback callback, String type, AppCompatActivity activity) {
        this.callback = callback;
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onProgress(StickerPack stickerPack, int progress) {
        callback.onProgress(stickerPack, progress);
    }

    @Override
    public void onComplete(StickerPack stickerPack, boolean success) {
        if (!success) {
            callback.onResult(stickerPack, false);
            return;
        }
        // addPack writes the files before the hand-off, so the pack can be served when WhatsApp
        // asks for it.
        StickerLocalRepository.addPack(type, stickerPack);
        AppUtils.addPackToWhatsApp(activity, stickerPack, callback);
    }
}

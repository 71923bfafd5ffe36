/*
 * onProgress takes a percent from 0 to 100, as PackDownloadTask reports it through
 * PackLoadListener; onResult tells whether the pack went through.
 */
package app.sticker;

import com.milavia.sticker.maker.data.model.StickerPack;

/**
 * Hears how handing a pack to WhatsApp goes.
 */
public interface StickerPackCallback {
    void onProgress(StickerPack stickerPack, int progress);

    void onResult(StickerPack stickerPack, boolean success);
}

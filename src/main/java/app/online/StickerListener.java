package app.online;

import com.milavia.sticker.maker.data.model.StickerResource;

import java.util.List;

/**
 * Receiver of sticker list results; each list callback also reports hasMore.
 */
public interface StickerListener {
    void onStickersUpdated(List<? extends StickerResource> list, boolean hasMore);
    void onStickersAppended(List<? extends StickerResource> list, boolean hasMore);
    void onLoadFailed(String message);

    boolean isActive();
}

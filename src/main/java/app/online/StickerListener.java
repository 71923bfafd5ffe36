package app.online;

import com.milavia.sticker.maker.data.model.StickerResource;

import java.util.List;

/**
 * Receiver of sticker list results; each list callback also reports moreAvaible.
 */
public interface StickerListener {
    void onStickersUpdated(List<? extends StickerResource> list, boolean moreAvaible);
    void onStickersAppended(List<? extends StickerResource> list, boolean moreAvaible);
    void onCategorySelected(String str);

    boolean isActive();
}

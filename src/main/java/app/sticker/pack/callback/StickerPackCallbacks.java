/*
 * Declares one callback that receives the list of loaded sticker packs.
 */
package app.sticker.pack.callback;

import com.milavia.sticker.maker.data.model.StickerPack;

import java.util.List;

public interface StickerPackCallbacks {
    interface PacksLoadedListener {
        void onPacksLoaded(List<? extends StickerPack> packs);
    }
}

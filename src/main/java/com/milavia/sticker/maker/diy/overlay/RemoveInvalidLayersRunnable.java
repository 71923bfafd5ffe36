/*
 * Removes every layer whose isEditable returns false; for a TextStickerLayer, that means blank
 * text. It then corrects the active index for the removals, reselects, and redraws.
 */
package com.milavia.sticker.maker.diy.overlay;

import com.milavia.sticker.maker.diy.view.StickerMakerView;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class RemoveInvalidLayersRunnable implements Runnable {
    public final StickerMakerView view;

    public RemoveInvalidLayersRunnable(StickerMakerView stickerMakerView) {
        this.view = stickerMakerView;
    }

    @Override
    public final void run() {
        StickerMakerView stickerMakerView = this.view;
        // activeIndex is the adjusted copy. The checks below compare the unchanged
        // view.activeLayerIndex with position, which counts indexes in the original list.
        int activeIndex = stickerMakerView.activeLayerIndex;
        Iterator<StickerFrame> it = stickerMakerView.layers.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "layerList.iterator()");
        boolean removed = false;
        int position = 0;
        while (it.hasNext()) {
            StickerFrame next = it.next();
            Intrinsics.checkNotNullExpressionValue(next, "iterator.next()");
            if (!next.isEditable()) {
                it.remove();
                // Removing the active layer clears the selection to -1, and removing a layer
                // before it shifts it down by one. For example, with active index 3 and layers 0
                // and 3 removed, removing layer 0 gives 2, and then position 3 sets -1.
                if (position == this.view.activeLayerIndex) {
                    activeIndex = -1;
                } else if (position < this.view.activeLayerIndex) {
                    activeIndex--;
                }
                removed = true;
            }
            // position advances for removed entries too, so it always matches the original index.
            position++;
        }
        // When no layer was removed, nothing is reselected or redrawn.
        if (removed) {
            StickerMakerView.selectLayer(this.view, activeIndex);
            this.view.drawLayers();
        }
    }
}

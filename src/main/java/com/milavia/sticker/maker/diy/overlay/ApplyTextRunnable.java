/*
 * Replaces the string of one text layer when run. It stores the new text and its trimmed copy,
 * re-renders the layer's bitmap, and then redraws the whole view.
 */
package com.milavia.sticker.maker.diy.overlay;

import com.milavia.sticker.maker.diy.view.StickerMakerView;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ApplyTextRunnable implements Runnable {
    public final StickerFrame layer;
    public final StickerMakerView view;
    public final String text;

    public ApplyTextRunnable(StickerMakerView stickerMakerView, StickerFrame stickerLayer, String newText) {
        this.view = stickerMakerView;
        this.layer = stickerLayer;
        this.text = newText;
    }

    @Override
    public final void run() {
        // The cast throws ClassCastException for any other layer type, so only text layers may be
        // passed in.
        TextStickerLayer layer = (TextStickerLayer) this.layer;
        String text = this.text;
        Objects.requireNonNull(layer);
        Intrinsics.checkNotNullParameter(text, "value");
        layer.text = text;
        // trimmedText must be refreshed before renderText, because renderText measures it to find
        // the drawing offset.
        layer.trimmedText = StringsKt.trim((CharSequence) text).toString();
        layer.renderText();
        this.view.drawLayers();
    }
}

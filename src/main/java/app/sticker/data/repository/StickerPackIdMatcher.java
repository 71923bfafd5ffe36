/*
 * A one-argument Kotlin function that tests whether a given sticker pack has the same identifier
 * as the pack captured at construction.
 */
package app.sticker.data.repository;

import com.milavia.sticker.maker.data.model.StickerPack;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StickerPackIdMatcher extends Lambda<Boolean> implements Function1<StickerPack, Boolean> {
    public final StickerPack pack;

    public StickerPackIdMatcher(StickerPack pack) {
        // 1 is the arity of this function.
        super(1);
        this.pack = pack;
    }

    @Override
    public Boolean invoke(StickerPack stickerPack) {
        Intrinsics.checkNotNullParameter(stickerPack, "t");
        // areEqual also treats two null identifiers as equal.
        return Boolean.valueOf(Intrinsics.areEqual(stickerPack.getIdentifier(), this.pack.getIdentifier()));
    }
}

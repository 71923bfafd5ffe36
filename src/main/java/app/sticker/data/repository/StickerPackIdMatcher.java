package app.sticker.data.repository;

import com.milavia.sticker.maker.data.model.StickerPack;

/**
 * The predicate's result depends only on the identifiers of the tested pack and the captured pack.
 */
public final class StickerPackIdMatcher extends r.t.c.i implements r.t.b.l_2<StickerPack, Boolean> {
    public final StickerPack $pack;

    public StickerPackIdMatcher(StickerPack stickerPack) {
        super(1);
        this.$pack = stickerPack;
    }

    @Override
    public Boolean d(StickerPack stickerPack) {
        r.t.c.h.e(stickerPack, "t");
        return Boolean.valueOf(r.t.c.h.a(stickerPack.getIdentifier(), this.$pack.getIdentifier()));
    }
}

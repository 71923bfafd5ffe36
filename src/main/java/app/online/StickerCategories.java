package app.online;

import java.util.List;

import r.p.f;

public final class StickerCategories {
    /**
     * Three category keys in fixed order: online, avatar, diy.
     */
    public static final List<String> categories = f.l(new String[]{"online", "avatar", "diy"});
}

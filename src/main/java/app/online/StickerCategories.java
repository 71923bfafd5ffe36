/*
 * Fixed, ordered list of three sticker category keys: online, avatar and diy.
 */
package app.online;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class StickerCategories {
    public static final List<String> categories = CollectionsKt.listOf(new String[]{"online", "avatar", "diy"});
}

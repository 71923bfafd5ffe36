/*
 * Shared filter that selects .webp sticker files when listing a directory; the directory argument
 * plays no part.
 */
package app.diy.listeners;

import java.io.File;
import java.io.FilenameFilter;

public final class StickerFileFilter implements FilenameFilter {
    public static final StickerFileFilter INSTANCE = new StickerFileFilter();

    @Override
    public final boolean accept(File file, String name) {
        // The suffix match is case-sensitive, so ".WEBP" is rejected.
        return name.endsWith(".webp");
    }
}

/*
 * Filename filter that keeps only .webp files, shared through a single static instance.
 */
package app.diy.listeners;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WebpFileFilter implements FilenameFilter {

    public static final WebpFileFilter webpFilter = new WebpFileFilter();

    @Override
    public final boolean accept(File file, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // The match is case-sensitive, so sticker.WEBP is rejected.
        return StringsKt.endsWith(name, ".webp", false);
    }
}

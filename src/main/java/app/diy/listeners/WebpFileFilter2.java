package app.diy.listeners;

import java.io.File;
import java.io.FilenameFilter;

public final class WebpFileFilter2 implements FilenameFilter {
    public static final WebpFileFilter2 INSTANCE = new WebpFileFilter2();

    @Override
    public final boolean accept(File file, String name) {
        int i = DiyActivityBase.defaultIndex;
        // The suffix match is case-sensitive, so ".WEBP" is rejected.
        return name.endsWith(".webp");
    }
}

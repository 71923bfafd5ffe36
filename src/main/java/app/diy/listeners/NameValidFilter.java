/*
 * Accepts a file exactly when the editor's checkPackName accepts its name. The parent directory
 * argument is ignored.
 */
package app.diy.listeners;

import java.io.File;
import java.io.FilenameFilter;

public final class NameValidFilter implements FilenameFilter {
    public final DiyActivityBase editor;

    public NameValidFilter(DiyActivityBase diyActivityBase) {
        this.editor = diyActivityBase;
    }

    @Override
    public final boolean accept(File file, String name) {
        return this.editor.checkPackName(name);
    }
}

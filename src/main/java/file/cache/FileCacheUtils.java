/*
 * Helpers that find and create cache directories and files, and read a text file back.
 * getCacheSubdir picks a cache root and makes a named subdirectory in it, createFileWithParents
 * makes sure a file and its parent directory exist, and readFileText returns a file's contents as
 * one string.
 */
package file.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class FileCacheUtils {
    public static final File getCacheSubdir(Context context, String dirName) {
        File file;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dirName, "dirName");
        try {
            File[] externalCacheDirs = context.getExternalCacheDirs();
            Intrinsics.checkNotNullExpressionValue(externalCacheDirs, "ContextCompat.getExternalCacheDirs(context)");
            // This is true when the external cache list is empty or its first entry is null, and
            // in both cases the internal cache directory is used.
            if (!((externalCacheDirs.length == 0) ^ true) || (file = externalCacheDirs[0]) == null) {
                File cacheRoot = context.getCacheDir();
                Intrinsics.checkNotNullExpressionValue(cacheRoot, "context.cacheDir");
                file = cacheRoot;
            } else if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Throwable ignored) {
            // A failure while querying external storage also falls back to the internal cache
            // directory.
            File cacheRoot = context.getCacheDir();
            Intrinsics.checkNotNullExpressionValue(cacheRoot, "context.cacheDir");
            file = cacheRoot;
        }
        // For dirName avatar this gives the chosen root plus /avatar, created if missing; a failed
        // mkdirs is not reported, so the returned directory may not exist.
        File target = new File(file, dirName);
        if (!target.exists() || !target.isDirectory()) {
            target.mkdirs();
        }
        return target;
    }

    /**
     * Returns true if the directory already exists or mkdirs created it, and false for null.
     */
    public static final boolean ensureDirectory(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return file.mkdirs();
    }

    public static final boolean createFileWithParents(File file) throws IOException {
        ensureDirectory(file.getParentFile());
        boolean parentAvailable = false;
        File parent = file.getParentFile();
        // The parent is checked again because the result of ensureDirectory is ignored; a file
        // with no parent, or with a parent that could not be made, gives false and nothing is
        // created.
        if (parent != null && parent.exists() && parent.isDirectory()) {
            parentAvailable = true;
        }
        if (!parentAvailable) {
            return false;
        }
        if (file.exists() && file.isFile()) {
            return true;
        }
        // createNewFile can throw IOException, which passes to the caller.
        return file.createNewFile();
    }

    public static final String readFileText(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        // A missing file gives null, while an existing empty file gives an empty string.
        if (!file.exists()) {
            return null;
        }
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Line terminators are dropped, so the lines are joined with no separator: a file
                // holding a and b on two lines reads back as ab.
                builder.append(line);
            }
        } catch (IOException e) {
            // After a read error the text gathered so far is still returned.
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return builder.toString();
    }
}

/*
 * Small static helpers for building log lines and filling keyed maps of lists.
 */
package app.util;

import app.ads.mediation.log.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * String and list helpers of the ad adapters.
 */
public final class StringBuilderUtil {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Appends the text and writes the whole line to the ad log. */
    public static void appendAndLog(StringBuilder builder, String text) {
        // The builder keeps everything appended to it, so repeated calls log a growing line that
        // includes every earlier part.
        AdLog.log(builder.append(text).toString());
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static <T> void putNewList(Map<String, List<T>> map, String key) {
        // Any list already stored under the key is replaced by a new empty one.
        map.put(key, new ArrayList<>());
    }
}

/*
 * Builds a new Bundle holding a single string entry, for callers that need just one key.
 */
package app.shared.common.util;

import android.os.Bundle;

public final class BundleUtils {
    /** A bundle holding the one string. */
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}

/*
 * Reads and writes string sets in "app_prefs" through AppPrefs.
 */
package app.sticker

/**
 * String sets kept in AppPrefs.
 */
object StringSetPrefs {
    /**
     * Gives defValues when nothing is stored or the stored value comes back null.
     */
    fun getStringSet(key: String, defValues: Set<String>): Set<String> =
        AppPrefs.getInstance().prefs.getStringSet(key, defValues) ?: defValues

    fun putStringSet(key: String, values: Set<String>) {
        // A copy, since SharedPreferences keeps the set it is given.
        AppPrefs.getInstance().prefs.edit().putStringSet(key, HashSet(values)).apply()
    }
}

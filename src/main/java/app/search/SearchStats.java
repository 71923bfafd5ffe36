/*
 * A static counter shared by the keyboard search action and the search-box tap listener.
 */
package app.search;

/** Search-bar taps in one search session; reported and reset when the search screen closes. */
public final class SearchStats {
    public static int clickCount;
}

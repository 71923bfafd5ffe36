/*
 * An empty marker; an instance placed in the sticker list's items stands for a big-image row, view
 * type 5.
 */
package app.home.banner;

public final class BigImageListMarker {
    public BigImageListMarker() {
    }
}

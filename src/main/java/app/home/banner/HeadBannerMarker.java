/*
 * An empty marker; an instance placed in the sticker list's items stands for a head-banner row,
 * view type 4.
 */
package app.home.banner;

public final class HeadBannerMarker {
    public HeadBannerMarker() {
    }
}

/*
 * Holds one image id, and bases equality, hash and string form on that id alone, so two beans with
 * the same id are equal and hash alike.
 */
package app.home.banner;

public final class DialogBannerBean {
    public final int imageId;

    public DialogBannerBean(int imageId) {
        this.imageId = imageId;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DialogBannerBean) {
                if (this.imageId == ((DialogBannerBean) other).imageId) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.imageId;
    }

    @Override
    public String toString() {
        return "DialogBannerBean(imageId=" + this.imageId + ")";
    }
}

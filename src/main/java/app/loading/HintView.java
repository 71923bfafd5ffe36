/*
 * Groups the image, title and detail views of an empty or error state, so they are filled and
 * shown or hidden together. show sets the content before making the views visible.
 */
package app.loading;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Empty or error hint over three views: an image, a title and a detail line.
 */
public final class HintView {
    public final ImageView hintImage;
    public final TextView titleView;
    public final TextView detailView;

    public HintView(ImageView hintImage, TextView titleView, TextView detailView) {
        this.hintImage = hintImage;
        this.titleView = titleView;
        this.detailView = detailView;
    }

    /**
     * All three arguments are resource ids.
     */
    public void show(int imageRes, int titleRes, int detailRes) {
        hintImage.setImageResource(imageRes);
        titleView.setText(titleRes);
        detailView.setText(detailRes);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden views take no layout space.
        setVisibility(View.GONE);
    }

    private void setVisibility(int visibility) {
        hintImage.setVisibility(visibility);
        titleView.setVisibility(visibility);
        detailView.setVisibility(visibility);
    }
}

/*
 * Reacts to a tap on one aspect-ratio option of the crop screen. The option's first child supplies
 * the ratio for the image view, and the image is refitted to the crop bounds. The selection
 * highlight then moves and an analytics event is logged.
 */
package app.crop

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.common.view.AppUtils
import com.`milavia`.sticker.maker.crop.activity.CropActivity
import com.`milavia`.sticker.maker.crop.widget.AspectRatioView
import com.image.`fun`.stickers.create.maker.R

class AspectRatioClickListener(private val activity: CropActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only the option at index 1 leaves the aspect ratio free
        activity.overlayView.setKeepAspectRatio(
            activity.findViewById<LinearLayout>(R.id.aspectRatioLayout)!!.indexOfChild(view) != 1
        )
        val viewGroup = view as ViewGroup
        // Each option must be a ViewGroup whose first child is an AspectRatioView, or these casts
        // throw.
        val aspectRatioView = viewGroup.getChildAt(0) as AspectRatioView
        activity.gestureCropImageView.setTargetAspectRatio(aspectRatioView.aspectRatio)
        activity.gestureCropImageView.setImageToWrapCropBounds()

        // Tapping the option that is already selected leaves every highlight as it is.
        if (!view.isSelected()) {
            for (cropAspectRatioView: ViewGroup in activity.cropAspectRatioViews) {
                cropAspectRatioView.isSelected = (cropAspectRatioView === view)
            }
        }
        val bundle = AppUtils.commonExtra()
        bundle.putString("ratio", aspectRatioView.reportContent)
        AppUtils.logAnalyticsEvent("crop", "ratio_click", bundle)
    }
}

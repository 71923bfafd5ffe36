/*
 * Supplies pages for a youth banner carousel from a list of DialogBannerBean. onCreateHolder
 * inflates a page layout that holds one ImageView, and onBindView loads each item's imageId into
 * it with Glide.
 */
package app.home.banner

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.image.`fun`.stickers.create.maker.R
import com.youth.banner.adapter.BannerAdapter

class DialogBannerAdapter(list: List<DialogBannerBean>) :
    BannerAdapter<DialogBannerBean, DialogBannerAdapter.BannerViewHolder>(list) {

    override fun onBindView(
        holder: BannerViewHolder, data: DialogBannerBean?, position: Int, size: Int
    ) {
        // A null item leaves the page's image as it was.
        data ?: return

        // Glide is called only when the image's context is an Activity that is not destroyed. With
        // any other context, or a destroyed Activity, the page is left without a new load.
        if (holder.image.context is Activity) {
            val activity = holder.image.context as Activity
            if (!activity.isDestroyed) {
                Glide.with(holder.image).load(data.imageId).into(holder.image)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_dialog_backpress_banner, parent, false)
        return BannerViewHolder(view)
    }

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! fails holder creation at once if the inflated layout has no banner_image view.
         */
        val image = view.findViewById<ImageView>(R.id.banner_image)!!
    }
}

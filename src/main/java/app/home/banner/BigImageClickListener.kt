/*
 * Handles a tap on one item of the banner list, choosing by the banner's type. For type 1 it shows
 * the holder's progress view, loads the online sticker pack named by payload in the holder's
 * coroutine scope, and opens the detail screen. For type 2 it opens payload as a store link. Both
 * branches log an analytics event carrying the payload. Any other type does nothing.
 */
package app.home.banner

import android.os.Bundle
import android.view.View
import app.common.view.AppUtils
import com.milavia.sticker.maker.data.repository.StickerOnlineRepository
import com.`milavia`.sticker.maker.detail.StickerDetailActivity
import com.milavia.sticker.maker.home.BannerBean
import kotlinx.coroutines.launch

class BigImageClickListener(val holder: BannerListAdapter.BannerListViewHolder, val banner: BannerBean, val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        if (banner.type == 1) {
            holder.progress.visibility = View.VISIBLE

            holder.scope.launch {
                val sticker = StickerOnlineRepository.getOnlineStickerByPackKey(banner.payload)
                // Progress is hidden before the null check, so it clears whether or not a pack
                // came back.
                holder.progress.visibility = View.GONE

                // When no pack is found, the tap only logs the event and no screen opens.
                if (sticker != null) {
                    StickerDetailActivity.launcher.startFromResource(holder.itemView.context, sticker, position, null)
                }

                AppUtils.logAnalyticsEvent("category_sticker_click", "", Bundle().apply {
                    putString("key", banner.payload)
                })
            }
        } else if (banner.type == 2) {
            AppUtils.openPlayStoreLink(holder.itemView.context, banner.payload)

            AppUtils.logAnalyticsEvent("category_url_click", "", Bundle().apply {
                putString("url", banner.payload)
            })
        }
    }
}

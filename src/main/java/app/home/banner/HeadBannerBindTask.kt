/*
 * Fetches the banners under the "trending_banner" key on Dispatchers.IO and fills the
 * HeadBannerView's carousel through HeadBannerAdapter. The carousel uses a scale-in page
 * transform, loops automatically and starts at position 1. A null or empty list, or any exception,
 * hides the view.
 */
package app.home.banner

import android.view.View
import app.sticker.data.repository.BannerFetchCoroutine
import com.milavia.sticker.maker.home.BannerBean
import com.youth.banner.transformer.ScaleInTransformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class HeadBannerBindTask(private val view: HeadBannerView) {

    suspend fun bind(scope: CoroutineScope) {
        try {
            val list: List<BannerBean>? = scope.async {
                withContext(Dispatchers.IO) {
                    BannerFetchCoroutine.getBannerBeanByKey("trending_banner")
                }
            }.await()

            if (list == null || list.isEmpty()) {
                view.visibility = View.GONE
                return
            }

            // setPageTransformer returns the banner, so setAdapter chains onto the same carousel.
            view.banner.setPageTransformer(ScaleInTransformer())
                .setAdapter(HeadBannerAdapter(list))

            view.banner.isAutoLoop(true);
            view.banner.setStartPosition(1);
            // The view becomes visible only after the adapter and the looping settings are in
            // place.
            view.visibility = View.VISIBLE
        } catch (e: Exception) {
            view.visibility = View.GONE
        }
    }
}

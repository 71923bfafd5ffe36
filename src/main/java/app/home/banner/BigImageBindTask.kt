/*
 * Fetches the banner list stored under the "trending_new" key on Dispatchers.IO and shows it in
 * the given BannerBeanListView as a horizontal list backed by BannerListAdapter. A null or empty
 * list, or any exception, leaves the whole view GONE. bind suspends, so it must run inside a
 * coroutine.
 */
package app.home.banner

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.sticker.data.repository.BannerFetchCoroutine
import com.milavia.sticker.maker.home.BannerBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class BigImageBindTask(private val view: BannerBeanListView) {
    suspend fun bind(scope: CoroutineScope) {
        try {
            // bind suspends here until the IO fetch finishes, so the view changes below happen
            // only after the result is known.
            val list: List<BannerBean>? = scope.async {
                withContext(Dispatchers.IO) {
                    BannerFetchCoroutine.getBannerBeanByKey("trending_new")
                }
            }.await()
            if (list == null || list.isEmpty()) {
                view.visibility = View.GONE
                return
            }
            val adapter = BannerListAdapter(list)
            // The layout manager is set before the adapter, making the list scroll horizontally in
            // normal left-to-right order.
            view.recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            view.recyclerView.adapter = adapter
            view.visibility = View.VISIBLE
        } catch (e: Exception) {
            view.visibility = View.GONE
        }
    }
}

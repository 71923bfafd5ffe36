/*
 * Shows a paged, three-column grid of explore stickers fetched from ExploreApi and opens a sticker
 * detail dialog when one is tapped. fetchPage requests the page held in pageIndex. Each response
 * or error ends in onStickersLoaded, which stops the spinners, fills or extends the adapter, and
 * moves to the next page only when the result is not empty. Pull-to-refresh and the adapter's
 * load-more module both go through fetchPage: onRefresh first resets the page to 1, and onLoadMore
 * is ignored while a refresh is running. Activity results and a granted permission request are
 * passed to the same dialog helper.
 */
package app.explore

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment
import app.common.view.AppUtils
import app.loading.HintView
import app.loading.LoadingDots
import app.net.client.ApiClient
import app.net.function.ErrorFunction
import app.net.function.ResultFunction
import app.net.observer.ApiSubscriber
import app.sticker.detail.StickerDetailDialog
import app.sticker.explore.api.ExploreApi
import app.sticker.explore.list.ExploreAdapter
import app.util.text.ParseUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.`milavia`.sticker.maker.data.model.ExploreData
import com.`milavia`.sticker.maker.data.model.Sticker
import com.`milavia`.sticker.maker.data.model.StickerModel
import com.image.`fun`.stickers.create.maker.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicInteger

class ExploreFragment : BaseFragment(), OnLoadMoreListener, OnItemClickListener,
	SwipeRefreshLayout.OnRefreshListener {
	private var adapter: ExploreAdapter? = null
	private var loadingView: LoadingDots? = null
	private var hintView: HintView? = null
	/**
	 * Created in onViewCreated from the host activity. The cast there throws if the host is not an
	 * AppCompatActivity.
	 */
	private var actionHandler: StickerDetailDialog? = null

	/**
	 * Holds the next page to request, starting at 1. It advances only after a non-empty page
	 * arrives, so a failed or empty request asks for the same page again.
	 */
	private val pageIndex = AtomicInteger(1)
	/**
	 * Items per request; with three columns a full page fills 30 rows.
	 */
	private val pageSize = 90

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View? {
		return inflater.inflate(R.layout.explore_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		loadingView = LoadingDots(
			requireView().findViewById(R.id.loadingIV),
			requireView().findViewById(R.id.loadingMsgTV),
			requireView().findViewById(R.id.loadingDotTV)
		)
		hintView = HintView(
			requireView().findViewById(R.id.hintIV),
			requireView().findViewById(R.id.hintTitleTV),
			requireView().findViewById(R.id.hintDetailTV)
		)
		// Built before any click or result can arrive, because onItemClick, onActivityResult and
		// onRequestPermissionsResult all reach the dialog helper through this field.
		actionHandler = StickerDetailDialog(activity as AppCompatActivity)

		requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.run {
			setColorSchemeColors(
				ContextCompat.getColor(
					requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.context,
					R.color.colorAccent
				),
				ContextCompat.getColor(
					requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.context,
					R.color.colorPrimary
				)
			)
			setOnRefreshListener(this@ExploreFragment)
		}

		adapter = ExploreAdapter().apply {
			loadMoreModule.run {
				setOnLoadMoreListener(this@ExploreFragment)
				isEnableLoadMore = true
			}
			loadMoreModule.isAutoLoadMore = true
			// The load-more footer is not triggered while the list is shorter than the screen.
			loadMoreModule.isEnableLoadMoreIfNotFullPage = false
			setOnItemClickListener(this@ExploreFragment)
		}

		requireView().findViewById<RecyclerView>(R.id.rvSticker)!!.run {
			setHasFixedSize(true)
			layoutManager = GridLayoutManager(activity, 3)
			adapter = this@ExploreFragment.adapter
		}

		fetchPage()

		AppUtils.logFallbackEvent("explore", "show")
	}

	override fun onLoadMore() {
		// During a pull-to-refresh, pageIndex has already been reset to 1, so a load-more here
		// would send a second request for the first page.
		if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing) return
		fetchPage()
	}

	fun fetchPage() {
		// The full-screen loading dots appear only on the very first load. A refresh over items
		// already shown relies on the swipe spinner instead.
		if (pageIndex.get() == 1 && adapter?.itemCount == 0) {
			loadingView?.start()
			hintView?.hide()
		}
		// Errors are turned into a regular stream by ErrorFunction, and the result is delivered on
		// the main thread so onStickersLoaded can touch views.
		ApiClient.getInstance().create(ExploreApi::class.java).getExplore(pageIndex.get(), pageSize)
			.map(ResultFunction<ExploreData>())
			.onErrorResumeNext(ErrorFunction<ExploreData>())
			.subscribeOn(Schedulers.io())
			.unsubscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : ApiSubscriber<ExploreData?>() {
				override fun onSubscribe(d: Disposable) {
					// Kept so the base fragment can dispose the request
					if (disposables == null) disposables = ArrayList<Disposable>()
					disposables?.add(d)
				}

				override fun onNext(t: ExploreData) = onStickersLoaded(t.stickerList, false)

				// A failed page past the first keeps what is shown, so the next load-more asks again.
				override fun onError(e: Throwable) = onStickersLoaded(null, true)
			})
	}

	/**
	 * Ends every request. It completes load-more, stops the swipe and dot spinners, then picks one
	 * case. A non-empty list is shown and the page advances. An empty error past page 1 returns
	 * and changes nothing. An empty success past page 1 ends paging. Anything empty on page 1
	 * shows the connection hint. Example: with pageIndex 3 and 90 stickers, the 90 are appended
	 * and pageIndex becomes 4.
	 */
	fun onStickersLoaded(list: List<StickerModel>?, notifyComplete: Boolean) {
		adapter?.loadMoreModule?.loadMoreComplete()
		requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = false
		loadingView?.stop()
		// Captured before the increment below, so the setList or addData choice uses the page that
		// was requested.
		val pageIndex = this.pageIndex.get()
		val isEmpty = list.isNullOrEmpty()
		if (!isEmpty) {
			list?.toMutableList()?.run {
				// Each page is shuffled before display. Page 1 goes through setList and later pages
				// through addData.
				shuffle()
				if (pageIndex < 2) {
					adapter?.setList(this)
				} else {
					adapter?.addData(this)
				}
			}

			this.pageIndex.incrementAndGet()
			// Turns auto load-more back on, because onRefresh switches it off until the first page
			// arrives.
			adapter?.loadMoreModule?.isAutoLoadMore = true
			return
		}

		if (notifyComplete && pageIndex >= 2) {
			return
		}

		// A successful but empty page past the first means there are no more pages, so load-more
		// is shut off and the end footer is shown.
		if (pageIndex >= 2) {
			adapter?.loadMoreModule?.isEnableLoadMore = false
			adapter?.loadMoreModule?.isAutoLoadMore = false
			adapter?.loadMoreModule?.loadMoreEnd()
			return
		}
		// On page 1 the hint shows whether the result was empty or an error, even if items from an
		// earlier load are still listed.
		this.pageIndex.set(1)
		hintView?.show(
			R.drawable.no_wifi,
			R.string.connection_error_title_or_refresh,
			R.string.connection_error_detail_or_refresh
		)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)
		// The request code is ignored; only the result code and intent are forwarded.
		actionHandler?.handleResult(resultCode, intent)
	}

	override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
		AppUtils.logFallbackEvent("explore", "click")
		val stickerModel = adapter.data[position] as StickerModel
		// The type string decides the identifier prefix, the keyword pair and the pack lookup for
		// cancel_del.
		val stickerType = if (stickerModel.animated) "animate" else "single"
		val keywords =
			if (stickerModel.animated) listOf("\ud83d\ude14", "\ud83d\ude00") else listOf("\ud83d\ude18", "\ud83d\ude24")
		val sticker =
			Sticker(ParseUtils.stripPathAndQuery(stickerModel.imageUrl), stickerModel.imageUrl, keywords)
		val bundle = Bundle()
		val identifier =
			if (stickerModel.animated) AppUtils.generateIdentifier("animate") else AppUtils.generateIdentifier(
				"single"
			)
		bundle.putString("identifier", identifier)
		bundle.putString("sticker_type", stickerType)
		bundle.putString("editor_name", stickerModel.editor)
		bundle.putBoolean("isAnimated", stickerModel.animated)
		bundle.putString("identifier", identifier)
		bundle.putString("source", "explore")
		bundle.putBoolean(
			"cancel_del",
			actionHandler?.isStickerInPack(stickerType, sticker) == false
		)
		bundle.putSerializable("sticker", sticker)
		actionHandler?.showDialog(bundle)
	}

	override fun onRefresh() {
		pageIndex.set(1)
		adapter?.loadMoreModule?.isAutoLoadMore = false
		fetchPage()
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray,
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Only the first grant result is checked, and only after confirming there was at least one
		// permission.
		if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			when (requestCode) {
				1 -> actionHandler?.shareSticker(activity as AppCompatActivity)
			}
		}
	}

	companion object {
		const val defaultRequestCode = 0
	}
}

/*
 * Shows a vertical, paged list of sticker resources for one resource type, loaded by an
 * OnlinePresenter that reports back through the StickerListener callbacks. reloadFirstPage resets
 * the presenter to page 1. onStickersAppended then replaces the adapter items and inserts banner,
 * ad and marker rows, while onStickersUpdated appends the rows of later pages. A local broadcast
 * receiver tracks dialog names and patches rows when a pack is unlocked. A system connectivity
 * receiver retries the first page once the network returns. A sticker click detaches the adapter
 * listener and loads an interstitial, and attachClickListener later posts the detail runnable or
 * restores the listener.
 */
package app.home.resources

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArraySet
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.`milavia`.sticker.maker.FunApplication
import com.`milavia`.sticker.maker.common.view.AutoMoreRecyclerView
import com.`milavia`.sticker.maker.data.model.StickerPack
import com.`milavia`.sticker.maker.data.model.StickerResource
import com.`milavia`.sticker.maker.data.model.UmojiBanner
import com.image.`fun`.stickers.create.maker.R
import app.base.BaseFragment
import app.loading.LoadingDots
import app.loading.HintView
import app.ads.AdManager
import app.ads.AdConstants
import app.common.view.AppUtils
import app.common.scroll.AutoLoadScrollListener
import app.billing.BillingRepository
import app.remoteconfig.RemoteConfigRepository
import app.sticker.data.repository.BannerFetchCoroutine
import app.home.banner.HeadBannerMarker
import app.home.banner.BigImageListMarker
import app.home.sticker.StickerListAdapter
import app.home.remind.ClickRedDotHelper
import app.home.remind.SaveClickStateJob
import app.online.OnlinePresenter
import app.online.StickerListener
import com.qisiemoji.mediation.AdSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StickerResourceListFragment : BaseFragment(), StickerListener {

    /**
     * Read from the arguments in onCreate. "For you" maps resourceTypeKey to "For_you" and
     * "Trending" turns on the banner lookups. Any other value, null included, maps the key to
     * "Trending".
     */
    @JvmField
    var resourceType: String? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var recyclerView: AutoMoreRecyclerView? = null
    private var presenter: OnlinePresenter? = null
    /**
     * Its items list is the state shared by refresh, visibility changes, both receivers and the
     * load callbacks. The companion object also swaps its listener.
     */
    @JvmField
    var adapter: StickerListAdapter? = null
    private var loadingView: LoadingDots? = null
    private var hintView: HintView? = null
    @JvmField
    var hasLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // "For you" is used only when the key is absent. With no arguments at all,
            // resourceType stays null and onViewCreated creates no presenter.
            this.resourceType = arguments.getString("sticker_resource_type", "For you")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sticker_resource_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = LoadingDots(
            view.findViewById(R.id.loadingIV),
            view.findViewById(R.id.loadingMsgTV),
            view.findViewById(R.id.loadingDotTV)
        )
        hintView = HintView(
            view.findViewById(R.id.hintIV),
            view.findViewById(R.id.hintTitleTV),
            view.findViewById(R.id.hintDetailTV)
        )
        val autoMoreRecyclerView = view.findViewById<AutoMoreRecyclerView>(R.id.sticker_resource_list)!!
        recyclerView = autoMoreRecyclerView
        autoMoreRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 仅当第一个子项顶部可见时才允许下拉刷新
                val topRowVerticalPosition = if (recyclerView.childCount == 0) {
                    0
                } else {
                    recyclerView.getChildAt(0).top
                }
                swipeRefresh?.run {
                    isEnabled = topRowVerticalPosition >= 0
                }
            }
        })
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)
        // Stays null when resourceType is null, so every presenter?. call below does nothing and
        // no data is ever requested.
        presenter = resourceType?.let { OnlinePresenter(it, this) }

        // 设置下拉刷新
        swipeRefresh?.setColorSchemeColors(
            ContextCompat.getColor(view.context, R.color.colorAccent),
            ContextCompat.getColor(view.context, R.color.colorPrimary)
        )
        swipeRefresh?.setOnRefreshListener {
            // With no network and rows already on screen, the refresh spinner is cancelled after
            // 150 ms and the current rows stay. With an empty list the reload still runs, so its
            // failure can show the hint.
            val hasData = adapter?.items?.isNotEmpty() == true
            if (activity != null && !AppUtils.isNetworkConnected(activity!!) && hasData) {
                swipeRefresh?.postDelayed({ swipeRefresh?.isRefreshing = false }, 150)
                return@setOnRefreshListener
            }

            reloadFirstPage()

            recyclerView?.run {
                // The old listener is removed before the new one is added, so only one
                // AutoLoadScrollListener stays attached after each refresh.
                scrollListener?.let { removeOnScrollListener(it) }
                scrollListener = AutoLoadScrollListener(this)
                addOnScrollListener(scrollListener!!)
            }
        }

        // 设置列表
        recyclerView?.setHasFixedSize(true)
        // resourceClickListener is declared further down, but it is set by a property initializer,
        // so it already exists when onViewCreated runs.
        val adapter = StickerListAdapter(resourceClickListener, resourceTypeKey)
        this.adapter = adapter
        recyclerView?.setAdapter(adapter)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager

        // 上拉加载
        recyclerView?.setOnLoadMoreListener(object : AutoMoreRecyclerView.OnLoadMoreListener {
            override fun onLoadMore(autoMoreRecyclerView: AutoMoreRecyclerView?, totalItemsCount: Int) {
                presenter?.run {
                    // page holds the last page requested. Example: after reloadFirstPage sets it
                    // to 1, the first load-more requests page 2, and each later one goes one
                    // higher.
                    page++
                    loadDataAsync(page, true)
                }
            }
        })

        recyclerView?.run {
            scrollListener?.let { removeOnScrollListener(it) }
            scrollListener = AutoLoadScrollListener(this)
            addOnScrollListener(scrollListener!!)
        }

        // 注册对话框事件及贴纸包解锁广播接收器
        context?.let {
            try {
                val filter = IntentFilter().apply {
                    addAction("com.milavia.sticker.maker.DIALOG_SHOW")
                    addAction("com.milavia.sticker.maker.DIALOG_DISMISS")
                    addAction("com.milavia.sticker.maker.STICKERPACK_UNLOCKED")
                }
                // Registered on LocalBroadcastManager and undone in onDestroyView. A failure here
                // is swallowed, so the fragment then simply gets no dialog or unlock events.
                LocalBroadcastManager.getInstance(it).registerReceiver(dialogReceiver, filter)
            } catch (e: Exception) {
            }
        }
    }

    // 广播接收器：监听对话框显示/消失事件及贴纸包解锁事件
    private val shownDialogs: MutableSet<String> = ArraySet(0)

    private val dialogReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            if ("com.milavia.sticker.maker.DIALOG_SHOW" == action && intent.hasExtra("dialog_name")) {
                shownDialogs.add(intent.getStringExtra("dialog_name")!!)
            } else if ("com.milavia.sticker.maker.DIALOG_DISMISS" == action && intent.hasExtra("dialog_name")) {
                shownDialogs.remove(intent.getStringExtra("dialog_name"))
            } else if ("com.milavia.sticker.maker.STICKERPACK_UNLOCKED" == action) {
                val unlockedPack = intent.getSerializableExtra("sticker_pack") as StickerPack
                // The default is true, so an unlock broadcast without this extra takes the removal
                // branch.
                val addedToWhatsApp = intent.getBooleanExtra("added_to_whatsapp_success", true)

                adapter?.let { adapter ->
                    if (addedToWhatsApp) {
                        // 添加到WhatsApp成功：从页面中删除这个贴纸包
                        val index = adapter.updateStickerPack(unlockedPack)
                        if (index >= 0) {
                            // 从适配器中移除该贴纸包
                            adapter.items?.removeAt(index)
                            // The row is removed from items before notifyItemRemoved, so the
                            // adapter positions match the list when RecyclerView animates the
                            // change.
                            adapter.notifyItemRemoved(index)
                        }
                    } else {
                        // 只是浏览（没有添加到WhatsApp）：更新状态但保留在页面中
                        val index = adapter.updateStickerPack(unlockedPack)
                        if (index >= 0) {
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the registration in onViewCreated, so a recreated view registers the local receiver
     * again without a duplicate.
     */
    override fun onDestroyView() {
        context?.let {
            try {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(dialogReceiver)
            } catch (e: Exception) {
            }
        }

        presenter?.onDestroy()
        super.onDestroyView()
    }

    /**
     * When it becomes visible with rows, only StickerResource items go to presenter.onResume;
     * banner, ad and marker rows are filtered out. With no rows it loads now, or waits for
     * connectivity and shows the error hint. When it is hidden, the connectivity receiver is
     * dropped.
     */
    override fun onUserVisibilityChanged(isVisibleToUser: Boolean) {
        super.onUserVisibilityChanged(isVisibleToUser)
        if (isVisibleToUser) {
            // takeIf turns an empty list into null, so an empty list and a missing list both take
            // the load path.
            val existingData = adapter?.items?.takeIf { it.isNotEmpty() }
            if (existingData != null) {
                val stickerResourcesList = ArrayList<StickerResource>()
                for (item in existingData) {
                    if (item is StickerResource) {
                        stickerResourcesList.add(item)
                    }
                }
                presenter?.onResume(stickerResourcesList)
            } else {
                val fragmentContext = context ?: return
                val isNetworkConnected = AppUtils.isNetworkConnected(fragmentContext.applicationContext)
                if (isNetworkConnected) {
                    reloadFirstPage()
                } else {
                    try {
                        // This is a system broadcast registered on the fragment context, not on
                        // LocalBroadcastManager. It is unregistered when the fragment is hidden or
                        // once data arrives.
                        fragmentContext.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                    } catch (e: Exception) {}
                    onLoadFailed("")
                }
            }
            AppUtils.logAnalyticsEvent(resourceTypeKey, "show", AppUtils.addTargetStatus(null))
        } else {
            try {
                val context = context
                if (context != null) {
                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException, which the empty catch absorbs.
                    context.unregisterReceiver(connectivityReceiver)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Shows the loader and hides both the hint and the list. doOnStickersAppended reveals the list
     * again and onLoadFailed shows the hint, so one of them must follow each call.
     */
    private fun reloadFirstPage() {
        loadingView?.start()
        hintView?.hide()
        recyclerView?.visibility = View.INVISIBLE
        presenter?.run {
            ClickRedDotHelper.instance.synchronizeClickData()
            // Resetting page to 1 keeps later load-more requests in step, because the first-page
            // result replaces every item.
            page = 1
            loadDataAsync(1, false)
        }
    }

    /**
     * Tells the presenter whether the fragment is still attached to its activity.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    override fun onStop() {
        presenter?.onStop()
        super.onStop()
    }

    /**
     * The message is not shown. Every failure shows the same no-connection hint and keeps the list
     * hidden.
     */
    override fun onLoadFailed(message: String) {
        swipeRefresh?.isRefreshing = false
        AppUtils.logFallbackEvent(resourceTypeKey, "network_fail")
        recyclerView?.visibility = View.INVISIBLE
        loadingView?.stop()
        hintView?.show(R.drawable.no_wifi, R.string.connection_error_title_or_refresh, R.string.connection_error_detail_or_refresh)
    }

    override fun onFirstVisible() {
    }

    override fun onStickersAppended(list: List<StickerResource>, hasMore: Boolean) {
        doOnStickersAppended(list, hasMore)
    }

    /**
     * Appends a page to the existing items instead of replacing them, and creates the list only
     * when items is still null.
     */
    override fun onStickersUpdated(list: List<StickerResource>, hasMore: Boolean) {
        if (list.isNotEmpty()) {
            val mutableList = ArrayList<Any>(list)
            adapter?.run {
                if (items == null) {
                    items = mutableList
                } else {
                    items?.addAll(mutableList)
                }
            }
        }
        // More pages turn on the adapter footer. Otherwise resetLoadMore is called on the list.
        if (hasMore) {
            adapter?.run {
                footerEnabled = true
            }
        } else {
            recyclerView?.resetLoadMore()
        }
        adapter?.notifyDataSetChanged()
    }

    val resourceTypeKey: String
        get() {
            return if ("For you" == resourceType) {
                "For_you"
            } else {
                "Trending"
            }
        }

    /**
     * Replaces all adapter items with the new page plus extra rows, and the order of insertion
     * decides their positions. Example on the Trending page with both banners and 5 stickers:
     * [HeadBanner, BigImageList, s0..s4] has 7 items, which is more than 4, so the ad goes to
     * index 3, giving [HeadBanner, BigImageList, s0, Ad, s1..s4].
     */
    private fun doOnStickersAppended(list: List<StickerResource>, hasMore: Boolean) {
        val mutableList = ArrayList<Any>(list)

        // 获取ViewLifecycleOwner的作用域
        viewLifecycleOwner.lifecycleScope.launch {
            // 先插入banner和广告
            if ("Trending" == resourceType) {
                // Trending页添加头部banner和大图列表
                val bannerDeferred = async {
                    // Each async is awaited before the next lookup starts, so the two lookups run
                    // one after the other, off the main thread.
                    withContext(Dispatchers.IO) {
                        BannerFetchCoroutine.getBannerBeanByKey("trending_banner")
                    }
                }
                val bannerList = bannerDeferred.await()
                if (!bannerList.isNullOrEmpty()) {
                    mutableList.add(0, HeadBannerMarker())
                }
                val newTrendingDeferred = async {
                    withContext(Dispatchers.IO) {
                        BannerFetchCoroutine.getBannerBeanByKey("trending_new")
                    }
                }
                val newTrendingList = newTrendingDeferred.await()
                if (!newTrendingList.isNullOrEmpty()) {
                    // Index 1 follows HeadBannerMarker only when the first lookup added it.
                    // Otherwise the marker lands after the first sticker.
                    mutableList.add(1, BigImageListMarker())
                }
            }
            // The default is "1", so the ad row appears unless remote config turns it off. The
            // size check counts marker rows too: a non-Trending page of 4 stickers gets no ad.
            if ("1" == RemoteConfigRepository.instance.getString("sticker_list_ad", "1") &&
                mutableList.size > 4) {
                mutableList.add(3, AdConstants())
            }

            // 然后判断是否要插入Umoji广告（只有在用户非会员、远程配置开启、本地未安装Umoji、且不在Trending页时才插入）
            val isPremiumUser = BillingRepository.getInstance(FunApplication.getContext()).isPremium
            // The default is "0", so this banner stays off unless remote config enables it, and it
            // is never shown to premium users.
            val shouldShowUmojiBanner = !isPremiumUser &&
                "1" == RemoteConfigRepository.instance.getString("stickermaker_to_umoji", "0") &&
                !isUmojiInstalled()

            // 只在非Trending页面添加Umoji广告
            val isTrendingPage = "Trending" == resourceType
            val finalList = if (shouldShowUmojiBanner && !isTrendingPage) {
                // 添加Umoji广告数据
                AppUtils.logFallbackEvent("fas_banner", "show")
                // Added last at index 0, so on pages that get it, this banner sits above every
                // other row and the ad shifts to index 4.
                mutableList.add(0, UmojiBanner())
                mutableList
            } else {
                mutableList
            }

            // Earlier pages are discarded here, which is why reloadFirstPage resets page to 1
            // before calling this path.
            adapter?.items = finalList
            if (hasMore) {
                adapter?.run {
                    footerEnabled = true
                }
            } else {
                recyclerView?.resetLoadMore()
            }
            adapter?.notifyDataSetChanged()
            swipeRefresh?.isRefreshing = false
            // Data has arrived, so the connectivity retry is no longer needed and its receiver is
            // removed.
            try {
                val context = context
                if (context != null) {
                    context.unregisterReceiver(connectivityReceiver)
                }
            } catch (e: Exception) {
            }
            loadingView?.stop()
            hintView?.hide()

            recyclerView?.visibility = View.VISIBLE
        }
    }

    /**
     * 判断Umoji应用是否已安装
     */
    private fun isUmojiInstalled(): Boolean {
        val packageName = "wasticker.animated.sticker"
        // Counts the package as installed only when the package manager returns a launch intent
        // for it. Any exception counts as not installed.
        return try {
            val pm = FunApplication.getContext().packageManager
            val intent = pm.getLaunchIntentForPackage(packageName)
            intent != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Reloads only when items is still null, so once any page has been applied, a network change
     * does not trigger a reload. The isAdded check skips a detached fragment.
     */
    val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION != intent.action) {
                return
            }
            if (!isAdded) return
            if (AppUtils.isNetworkConnected(context)) {
                if (adapter?.items == null) {
                    reloadFirstPage()
                }
            }
        }
    }

    @JvmField
    val resourceClickListener = object : StickerListAdapter.OnStickerClickListener {

        // The ad load comes before the red-dot record, but neither waits for the other.
        override fun onStickerClick(resource: StickerResource, position: Int) {
            // 点击贴纸时尝试展示全屏广告
            doShow(resource, position)

            // 记录点击
            recordClickRedDot(resource)
        }
    }

    /**
     * Clearing the listener blocks further clicks until attachClickListener puts it back or posts
     * the detail runnable.
     */
    private fun doShow(resource: StickerResource, position: Int) {
        // 先取消列表的点击监听
        adapter?.listener = null

        // 展示全屏广告
        AdManager.getSdk().interstitial.load(activity, "stickerDetailInterstitial", StickerAdSlotListener(this, resource, position))

        // 展示大原生广告
        AdManager.getSdk().nativeAdLoader.preload(activity, "stickerDetailNative", AdSize.large, null)
    }

    /**
     * Resources with a null or empty key are skipped. Otherwise the key goes into the shared
     * clickedKeys set and saving runs in a coroutine launched on ClickRedDotHelper.instance.
     */
    private fun recordClickRedDot(resource: StickerResource) {
        val clickedKeys = ClickRedDotHelper.clickedKeys
        val key = resource.key
        if (!key.isNullOrEmpty()) {
            clickedKeys.add(key)
            ClickRedDotHelper.instance.launch { SaveClickStateJob().saveClickRedDotState() }
        }
    }

    companion object {
        // 有资源时投递详情跳转，否则恢复列表的点击监听
        @JvmStatic
        fun attachClickListener(
            fragment: StickerResourceListFragment,
            resource: StickerResource?,
            pos: Int
        ) {
            // When a resource is given but recyclerView is null, control falls through and the
            // click listener is restored instead of posting the detail runnable.
            if (resource != null) {
                val list = fragment.recyclerView
                if (list != null) {
                    list.post(StickerDetailRunnable(fragment, resource, pos))
                    return
                }
            }
            fragment.adapter?.listener = fragment.resourceClickListener
        }
    }
}

/*
 * Runs sticker searches for the UI and publishes the outcome through LiveData. Each call to
 * loadDataAsync cancels the previous job. It then fetches online results, local packs, tag style
 * config and purchases at the same time. Online results are matched to local packs by key, and
 * resources whose pack is flagged isAddedToWhatsApp are dropped. Each remaining resource gets tag
 * styles and the 0x10 bit of its unlockedType, and a title header goes in front on first pages
 * only. loadOnline writes currentPage and noResults, and loadDataAsync reads them only after
 * awaiting it.
 */
package app.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.Purchase
import com.`milavia`.sticker.maker.FunApplication
import com.`milavia`.sticker.maker.data.model.Failover
import com.`milavia`.sticker.maker.data.model.Sticker
import com.`milavia`.sticker.maker.data.model.StickerPack
import com.`milavia`.sticker.maker.data.model.StickerResource
import com.`milavia`.sticker.maker.data.model.StyleConfigs
import com.`milavia`.sticker.maker.data.model.TagStyle
import com.`milavia`.sticker.maker.data.model.Type
import com.`milavia`.sticker.maker.search.model.EmptyBean
import com.`milavia`.sticker.maker.search.model.SearchBean
import com.`milavia`.sticker.maker.search.model.TitleBean
import com.image.`fun`.stickers.create.maker.R
import com.kika.network.bean.Result
import app.common.view.AppUtils
import app.billing.BillingRepository
import app.billing.SubscriptionSkus
import app.search.api.SearchService
import app.sticker.data.repository.StickerLocalRepository
import com.milavia.sticker.maker.data.repository.StyleConfigsRepository
import app.util.text.ParseUtils
import app.net.client.ApiClient
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG: String = "SearchViewModel"

    /**
     * Passed unchanged to getLocalStickerPacks on every search.
     */
    private val sourceList = listOf("online")
    /**
     * loadOnline overwrites this with the requested page on each call, including calls that fail.
     */
    var currentPage = 1
    private val pageSize = 20

    /**
     * Written at the start of every search and shown in the results title.
     */
    private var searchKeyword = ""
    private var searchType = 1

    /**
     * Set by loadOnline to true when the server's resourceList is null or empty, meaning the items
     * came from recommendResourceList; it decides which header loadDataAsync adds.
     */
    var noResults: Boolean = false

    /**
     * Set to the isLoadMore flag when a search job starts.
     */
    val isLoading: MutableLiveData<Boolean> = MutableLiveData()
    val noResultLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val resultList: MutableLiveData<MutableList<Any>> = MutableLiveData()

    private var searchJob: Job? = null

    /**
     * With isLoadMore true, no header is added and an empty reply does not raise noResultLiveData.
     */
    fun loadDataAsync(keyWord: String, searchType: Int, page: Int = 1, isLoadMore: Boolean = false) {
        // A newer search replaces a running one, so a late reply never shows over newer results.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            /** 搜索的关键字 **/
            searchKeyword = keyWord
            /** 搜索的类型 **/
            this@SearchViewModel.searchType = searchType
            /** 判断是否正在加载数据 **/
            isLoading.value = isLoadMore

            // All four children start before any await, so they run at the same time and the await
            // order below does not slow the search.
            val onlineJob = async { loadOnline(keyWord, searchType, page, pageSize) }
            val localJob = async { StickerLocalRepository.instance.getLocalStickerPacks(sourceList) }
            val configJob = async { StyleConfigsRepository.getStickerTagConfig(8000L) }
            val purchasesJob = async { BillingRepository.getInstance(FunApplication.getContext()).queryPurchases() }

            val onlineData: MutableList<StickerResource>? = onlineJob.await()
            val localData: MutableList<StickerPack>? = localJob.await()
            val stickerTagConfig: StyleConfigs? = configJob.await()
            val purchases: List<Purchase>? = purchasesJob.await()

            val items: MutableList<Any>
            // An empty first page raises noResultLiveData; an empty load-more page sets it false
            // and posts an empty list.
            if (onlineData.isNullOrEmpty()) {
                /** 网络没数据回调 **/
                noResultLiveData.value = !isLoadMore
                items = ArrayList()
            } else {
                // 取 本地 sticker pack 信息配置到 StickerResource
                if (!localData.isNullOrEmpty()) {
                    // A resource with a null or empty key is skipped, and only the first local
                    // pack with an equal key is used.
                    onlineData.forEach {
                        if (it.key.isNullOrEmpty()) return@forEach
                        for (pack in localData) {
                            if (it.key == pack.key) {
                                it.stickerPack = pack
                                it.unlockedType = pack.getUnlockedType()
                                break
                            }
                        }
                    }
                }

                // 过滤 已经添加 到 WhatsApp 的 在线数据
                val iterator = onlineData.iterator()
                // The iterator lets entries be removed while looping; this also covers the packs
                // that loadOnline built.
                while (iterator.hasNext()) {
                    val stickerResource = iterator.next()
                    val stickerPack = stickerResource.stickerPack
                    if (stickerPack != null) {
                        // The resource's lockType is copied into the pack before its unlocked type
                        // is read back.
                        stickerPack.lockType = stickerResource.lockType
                        stickerResource.unlockedType = stickerPack.getUnlockedType()
                        if (stickerPack.isAddedToWhatsApp) iterator.remove()
                    }
                }

                val tagStyleList = stickerTagConfig?.tagStyleList
                val typeList = stickerTagConfig?.typeList
                val defaultTypes = stickerTagConfig?.defaultTypes

                // If the config lacks either list, fixed tags are used: lockType 1 gets two tags,
                // 2 gets one, and any other value gets null.
                if (tagStyleList.isNullOrEmpty() || typeList.isNullOrEmpty()) {
                    // api 没取到数据,
                    for (resource in onlineData) {
                        val lockType: Int = resource.lockType
                        resource.tagStyles = when (lockType) {
                            1 -> listOf(Failover.TAG_STYLE_VIP, Failover.TAG_STYLE_LIMITED_FREE)
                            2 -> listOf(Failover.TAG_STYLE_VIP)
                            else -> null
                        }
                    }
                } else {
                    for (resource in onlineData) {
                        val lockType: Int = resource.lockType
                        var tagKeys: List<String>? = Type.getTagKeys(typeList, lockType)

                        // When lockType maps to no keys, the config's defaultTypes are tried
                        // instead.
                        if (tagKeys == null && !defaultTypes.isNullOrEmpty()) tagKeys = Type.getTagKeys(typeList, defaultTypes)
                        resource.tagStyles = TagStyle.getTags(tagStyleList, tagKeys)
                    }
                }

                // VIP means that at least one purchase holds a SKU from allSubSkus; null purchases
                // count as not VIP.
                val isVip: Boolean = purchases?.any { it.skus.any(SubscriptionSkus.allSubSkus::contains) } ?: false
                if (isVip) {
                    onlineData.forEach {
                        // For example, an unlockedType of 0x03 becomes 0x13 here, while the else
                        // branch turns 0x13 back into 0x03.
                        it.unlockedType = it.unlockedType or 0x10
                    }
                } else {
                    onlineData.forEach {
                        it.unlockedType = it.unlockedType and 0x10.inv()
                    }
                }

                for (resource in onlineData) {
                    val stickerPack = resource.stickerPack
                    if (stickerPack != null) {
                        // True only when the pack is locked and its unlocked type is exactly 16,
                        // so 0x13 gives false.
                        stickerPack.isAvoidCache = stickerPack.lockType != 0 && stickerPack.getUnlockedType() == 16
                        AppUtils.copyLockInfo(stickerPack, resource)
                    }
                }

                items = ArrayList()

                if (!isLoadMore) {
                    // The inner add runs first, so a no-results page reads EmptyBean, the
                    // recommended title, then the resources; otherwise it is the keyword title,
                    // then the resources.
                    items.add(if (noResults) {
                        items.add(EmptyBean())
                        TitleBean(FunApplication.getContext().getString(R.string.search_recommended))
                    } else {
                        TitleBean(FunApplication.getContext().getString(R.string.search_results_of), searchKeyword)
                    })
                }

                items.addAll(onlineData)

                /** 无搜索结果回调 **/
                noResultLiveData.value = false
            }

            /** 回调数据 **/
            resultList.value = items
        }
    }

    /**
     * The request runs on the IO dispatcher. It prefers resourceList and falls back to
     * recommendResourceList. On any exception it returns an empty list, and it raises
     * noResultLiveData after switching back, since LiveData.value must be set on the main thread.
     */
    suspend fun loadOnline(keyWord: String, searchType: Int, page: Int, pageSize: Int): MutableList<StickerResource>? {
        currentPage = page
        var crashed = false
        val result: MutableList<StickerResource>? = withContext(Dispatchers.IO) {
            try {
                val data: Result<SearchBean> = ApiClient.getInstance().create(SearchService::class.java).search(keyWord, searchType, page, pageSize)
                val searchBean: SearchBean? = data.data
                val resources: MutableList<StickerResource>? = if (searchBean?.resourceList.isNullOrEmpty()) {
                    searchBean?.recommendResourceList
                } else {
                    searchBean?.resourceList
                }
                /** 是否有最新的搜索结果 **/
                noResults = (if (searchBean?.resourceList.isNullOrEmpty()) true else false)

                resources?.forEach {
                    var stickerPack: StickerPack? = null
                    // A pack is built only when name, tray image and sticker list are all present;
                    // otherwise the resource's stickerPack becomes null.
                    if (!it.name.isNullOrBlank() && !it.trayImageFile.isNullOrBlank() && !it.stickerMakerList.isNullOrEmpty()) {
                        stickerPack = StickerPack(
                                "",
                                it.name,
                                "Sticker Maker",
                                ParseUtils.stripPathAndQuery(it.trayImageFile),
                                it.trayImageFile,
                                "", "", "", "",
                                "1",
                                false,
                                it.isAnimated,
                                false)
                        stickerPack.key = it.key
                        // File names are the URL's last segment, as the feed's parseStickers gives them.
                        stickerPack.stickers = it.stickerMakerList.map { s -> Sticker(ParseUtils.stripPathAndQuery(s.imageUrl), s.imageUrl, s.emojis) }
                    }

                    it.stickerPack = stickerPack
                    AppUtils.copyLockInfo(stickerPack, it)
                    // Cleared once its entries have been copied into the pack's stickers.
                    it.stickerMakerList = null
                }

                resources
            } catch (exception: Exception) {
                crashed = true
                // loadDataAsync treats this empty list as "no data", so on a load-more failure it
                // resets noResultLiveData from true back to false.
                ArrayList()
            }
        }

        if (crashed) {
            noResultLiveData.value = true
        }

        return result
    }

    /**
     * Builds only SearchViewModel or its supertypes; any other class throws before the unchecked
     * cast.
     */
    class SearchViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(SearchViewModel::class.java)) {
                throw IllegalArgumentException("unable to construct view model")
            }
            return SearchViewModel(app) as T
        }
    }
}

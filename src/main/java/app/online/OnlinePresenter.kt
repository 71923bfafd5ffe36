/*
 * Loads one page of online sticker resources for a single resource type and merges them with local
 * packs, tag style config and purchases before handing the list to a listener. loadDataAsync runs
 * four fetches at once, waits for all of them and passes the results to publish. publish binds
 * local packs, removes packs already added to WhatsApp, assigns tag styles, sets or clears the
 * subscription bit, and then tells the view to replace or extend its list. onResume runs a job on
 * the presenter's own scope, and onStop and onDestroy cancel that scope's work.
 */
package app.online

import com.android.billingclient.api.Purchase
import com.`milavia`.sticker.maker.FunApplication
import com.`milavia`.sticker.maker.data.model.Failover
import com.`milavia`.sticker.maker.data.model.StickerPack
import com.`milavia`.sticker.maker.data.model.StickerResource
import com.`milavia`.sticker.maker.data.model.StyleConfigs
import com.`milavia`.sticker.maker.data.model.TagStyle
import com.`milavia`.sticker.maker.data.model.Type

import app.billing.BillingRepository
import app.billing.SubscriptionSkus
import app.common.view.AppUtils
import app.sticker.data.repository.StickerLocalRepository
import com.milavia.sticker.maker.data.repository.StickerOnlineRepository
import com.milavia.sticker.maker.data.repository.StyleConfigsRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

internal class OnlinePresenter(
    private val stickerResourceType: String,
    private val view: StickerListener
) : CoroutineScope {

    /**
     * Sent to the online repository as the page size, and reused in publish to decide whether a
     * further page may exist.
     */
    private val pageSize = 20

    /**
     * One Job backs the whole presenter scope, so cancelling it in onDestroy ends every coroutine
     * launched through this presenter's launch.
     */
    private val scope = Dispatchers.Main + Job()
    override val coroutineContext: CoroutineContext
        get() = scope

    var page = 1

    fun loadDataAsync(page: Int, isRefresh: Boolean) {
        // Launched in a new scope with its own Job rather than through this presenter's
        // coroutineContext, so onStop and onDestroy do not reach it.
        CoroutineScope(Dispatchers.Main + Job()).launch {
            val onlineDeferred = async {
                StickerOnlineRepository.getOnlineStickerResources(
                    stickerResourceType,
                    page,
                    pageSize
                )
            }
            val localDeferred = async { StickerLocalRepository.instance.getLocalStickerPacks(StickerCategories.categories) }
            val tagsDeferred = async { StyleConfigsRepository.getStickerTagConfig(8000L) }
            val subDeferred = async {
                BillingRepository.getInstance(FunApplication.getContext()).queryPurchases()
            }
            // Each await suspends until its fetch finishes, so publish sees all four results
            // together, any of which may be null.
            publish(
                this@OnlinePresenter,
                onlineDeferred.await(),
                localDeferred.await(),
                tagsDeferred.await(),
                subDeferred.await(),
                isRefresh = isRefresh
            )
        }
    }

    // Re-applies tags, unlock state and the WhatsApp filter to the rows already shown.
    fun onResume(items: List<StickerResource>) {
        // Runs on the presenter scope, so onStop or onDestroy cancels a resume job still in
        // progress.
        launch { OnlineResumeJob(this@OnlinePresenter, items).run(this) }
    }

    /**
     * Cancels running children but keeps the parent Job, so later launch calls still work.
     */
    fun onStop() = coroutineContext.cancelChildren()

    /**
     * Cancels the parent Job itself, after which coroutines launched in this scope no longer run.
     */
    fun onDestroy() = coroutineContext.cancel()

    fun publish(
        presenter: OnlinePresenter,
        onlineResources: List<StickerResource>?,
        localPacks: List<StickerPack>?,
        styleConfig: StyleConfigs?,
        purchases: List<Purchase>?,
        isRefresh: Boolean = false,
        hasMore: Boolean = false
    ) {
        // Nothing is delivered to an inactive view, not even a failure.
        if (!presenter.view.isActive()) return
        var result = onlineResources
        var more = hasMore
        // A refresh with no rows still reaches the view as an empty update with more equal to
        // hasMore, while a non-refresh load reports a failure and stops.
        if (result.isNullOrEmpty()) {
            if (!isRefresh) {
                presenter.view.onLoadFailed("could not fetch sticker resources")
                return
            }
            result = emptyList()
        } else {

            // Equivalent to size >= pageSize or hasMore: 20 rows gives true, while 12 rows with
            // hasMore false gives false.
            more = !(result.size < pageSize && !more)

            if (!localPacks.isNullOrEmpty()) {
                // Resources with a null or empty key are skipped, and the first local pack with an
                // equal key is bound.
                for (resource in result) {
                    val key = resource.key
                    if (key.isNullOrEmpty()) {
                        continue
                    }
                    for (localPack in localPacks) {
                        if (key == localPack.key) {
                            resource.stickerPack = localPack
                            resource.unlockedType = localPack.unlockedType
                            break
                        }
                    }
                }
            }

            // packs already added to WhatsApp are dropped from the list
            val iterator = (result as MutableList<StickerResource>).iterator()
            while (iterator.hasNext()) {
                val resource = iterator.next()
                val pack = resource.stickerPack
                if (pack != null) {
                    // Lock type flows from the resource to its pack, and the unlock state flows
                    // back from the pack to the resource.
                    pack.lockType = resource.lockType
                    resource.unlockedType = pack.unlockedType
                    if (pack.isAddedToWhatsApp) {
                        iterator.remove()
                    }
                }
            }

            val tagStyles = styleConfig?.tagStyleList
            val tags = styleConfig?.typeList
            val defaultTypes = styleConfig?.defaultTypes
            if (!tagStyles.isNullOrEmpty() && !tags.isNullOrEmpty()) {
                for (resource in result) {
                    var typeKeys =
                        Type.getTagKeys(tags, resource.lockType)
                    // When the resource's own lock type yields no tag keys, the configured default
                    // types are used instead.
                    if (typeKeys == null && !defaultTypes.isNullOrEmpty()) {
                        typeKeys = Type.getTagKeys(tags, defaultTypes)
                    }
                    resource.tagStyles = TagStyle.getTags(tagStyles, typeKeys)
                }
            } else {
                for (resource in result) {
                    // Without a usable config, lock type 1 gets the VIP and limited-free tags,
                    // lock type 2 gets only VIP, and any other value gets no tags.
                    resource.tagStyles = when (resource.lockType) {
                        1 -> listOf(Failover.TAG_STYLE_VIP, Failover.TAG_STYLE_LIMITED_FREE)
                        2 -> listOf(Failover.TAG_STYLE_VIP)
                        else -> null
                    }
                }
            }

            // subscribe check
            var subscribed = false
            // The user counts as subscribed as soon as any SKU of any purchase is in allSubSkus.
            if (purchases != null && !purchases.isNullOrEmpty()) {
                for (purchase in purchases) {
                    if (purchase.skus.any(SubscriptionSkus.allSubSkus::contains)) {
                        subscribed = true
                        break
                    }
                }
            }
            // bit 0x10 of unlockedType marks an active subscription
            if (subscribed) {
                for (resource in result) {
                    // Setting the bit turns 1 into 0x11, and clearing it in the else branch turns
                    // 0x11 back into 1, leaving the other bits unchanged.
                    resource.unlockedType = (resource.unlockedType or 0x10)
                }
            } else {
                for (resource in result) {
                    resource.unlockedType = (resource.unlockedType and 0x10.inv())
                }
            }

            // cache flag and lock info for bound packs
            for (resource in result) {
                val localPack = resource.stickerPack
                if (localPack != null) {
                    // True only for a locked pack whose unlockedType is exactly 0x10: 0x10 gives
                    // true, but 0x11 gives false.
                    localPack.isAvoidCache = localPack.lockType != 0
                        && localPack.unlockedType == 16
                    AppUtils.copyLockInfo(localPack, resource)
                }

            }
        }

        // A refresh replaces the shown list, and any other load appends to it.
        if (isRefresh) {
            presenter.view.onStickersUpdated(result, more)
        } else {
            presenter.view.onStickersAppended(result, more)
        }
    }
}

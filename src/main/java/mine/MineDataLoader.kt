/*
 * Loads the user's local sticker packs, the tag style config and the billing purchases, then shows
 * only packs marked as added to WhatsApp in the list fragment. The presenter supplies the tag, and
 * its view must be a StickerPackListFragment. All three results are awaited before the view is
 * touched. Each shown pack gets tag styles, from the fetched config or from fixed fallbacks chosen
 * by lock type, and its unlockedType bits are set from the purchases before the adapter list is
 * replaced.
 */
package mine

import app.billing.BillingRepository
import app.billing.SubscriptionSkus
import app.common.view.AppUtils.hideLoading
import app.sticker.data.repository.StickerLocalRepository
import com.milavia.sticker.maker.data.repository.StyleConfigsRepository
import app.sticker.data.repository.WhatsAppHelper
import com.`milavia`.sticker.maker.FunApplication
import com.`milavia`.sticker.maker.data.model.Failover
import com.`milavia`.sticker.maker.data.model.TagStyle
import com.`milavia`.sticker.maker.data.model.Type
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import app.sticker.packlist.StickerPackListFragment

class MineDataLoader(private val presenter: MinePresenter) {
    fun loadData() {
        // The three lookups start before any await so they can overlap. The block runs on the
        // fragment's main-thread scope, so the calling thread is not held while they run.
        (presenter.view as StickerPackListFragment).lifecycleScope.launch {
            val mineStickerPacksDeferred =
                async { StickerLocalRepository.getLocalStickerPacks(presenter.tag) }
            val tagConfigDeferred =
                async { StyleConfigsRepository.getStickerTagConfig(8000L) }
            val purchasesDeferred =
                async { BillingRepository.getInstance(FunApplication.getContext()).queryPurchases() }
            val mineStickerPacks = mineStickerPacksDeferred.await()
            val tagConfig = tagConfigDeferred.await()
            val purchases = purchasesDeferred.await()
            val view = presenter.view as StickerPackListFragment
            // This check comes after the awaits because the fragment can detach while the lookups
            // run, and its views should not be touched then.
            if (!view.isAdded) return@launch
            if (mineStickerPacks.isNullOrEmpty()) {
                view.showEmptyView("could not find any packs")
                return@launch
            }
            mineStickerPacks.forEach {
                // The added flag is only ever set to true here, never cleared, so a pack already
                // marked as added stays shown even if it is not whitelisted.
                it.isWhitelistedToWhatsApp =
                    WhatsAppHelper.isWhitelisted(FunApplication.getContext(), it.identifier)
                if (it.isWhitelistedToWhatsApp) {
                    it.isAddedToWhatsApp = true
                }
            }
            val showPacks = mineStickerPacks.filter { it.isAddedToWhatsApp }
            if (showPacks.isNullOrEmpty()) {
                view.showEmptyView("could not find any packs")
                return@launch
            }
            val tagStyleList = tagConfig?.tagStyleList
            val typeList = tagConfig?.typeList
            val defaultTypes = tagConfig?.defaultTypes
            // A null tagConfig, or either list missing or empty, uses the fixed styles. For
            // example, lockType 2 gets the VIP tag alone, lockType 1 gets VIP plus limited free,
            // and any other lockType gets null.
            if (tagStyleList.isNullOrEmpty() || typeList.isNullOrEmpty()) {
                showPacks.forEach {
                    it.tagStyles = when (it.lockType) {
                        2 -> listOf(Failover.TAG_STYLE_VIP)
                        1 -> listOf(Failover.TAG_STYLE_VIP, Failover.TAG_STYLE_LIMITED_FREE)
                        else -> null
                    }
                }
            } else {
                showPacks.forEach {
                    // The keys for the pack's own lockType are tried first. The default types are
                    // used only when that lookup returns null and defaultTypes is non-empty.
                    val tagKeys =
                        Type.getTagKeys(typeList, it.lockType)
                            ?: if (!defaultTypes.isNullOrEmpty()) Type.getTagKeys(
                                typeList, defaultTypes
                            ) else null
                    it.tagStyles = TagStyle.getTags(tagStyleList, tagKeys)
                }
            }
            // This is true only when some purchase lists an sku found in allSubSkus. A null
            // purchases result counts as false, so the 0x10 bit is then cleared.
            val containsSubSku = purchases?.any { purchase -> purchase.skus.any(SubscriptionSkus.allSubSkus::contains) } == true
            // 0x10 marks packs unlocked by a subscription
            if (containsSubSku) {
                showPacks.forEach { it.unlockedType = it.unlockedType or 0x10 }
            } else {
                // Only the 0x10 bit is cleared. For example, 0x14 becomes 0x04.
                showPacks.forEach { it.unlockedType = it.unlockedType and 0x10.inv() }
            }
            // 4 marks locked packs whose own sku was purchased
            if (purchases != null) {
                showPacks.forEach {
                    if (it.lockType != 0) {
                        it.unlockedType = if (purchases.any { p -> it.sku in p.skus }) it.unlockedType or 4 else it.unlockedType and 4.inv()
                    }
                }
            }
            hideLoading(view.loadingView)
            view.hintView.hide()
            // The adapter gets a new list, so the full refresh on the next line is needed to
            // redraw every row.
            view.adapter.list = ArrayList(showPacks)
            view.adapter.notifyDataSetChanged()
        }
    }
}

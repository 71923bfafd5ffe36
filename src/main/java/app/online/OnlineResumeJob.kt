package app.online

import app.billing.BillingRepository
import com.milavia.sticker.maker.data.repository.StyleConfigsRepository
import com.`milavia`.sticker.maker.FunApplication
import com.`milavia`.sticker.maker.data.model.StickerResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class OnlineResumeJob(private val presenter: OnlinePresenter, private val items: List<Any>) {

    suspend fun run(scope: CoroutineScope) {
        // Both lookups start before either await so they run at the same time; the tag config call
        // receives 8_000L.
        val tagJob = scope.async {
            StyleConfigsRepository.getStickerTagConfig(8_000L)
        }
        val purchasesJob = scope.async {
            BillingRepository.getInstance(FunApplication.getContext()).queryPurchases()
        }
        // If either async fails, the error surfaces here and publish is skipped.
        val tagConfigs = tagJob.await()
        val purchases = purchasesJob.await()
        // hasMore keeps its default value. The rows go back as a first page, which replaces the
        // list instead of appending the same rows again.
        presenter.publish(presenter, items.filterIsInstance<StickerResource>(), null, tagConfigs, purchases, isRefresh = false)
    }
}

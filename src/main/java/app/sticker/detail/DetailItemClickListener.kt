/*
 * Handles taps in the sticker grid of StickerDetailActivity. In a pack whose identifier starts
 * with "diy", position 0 is the edit entry. That tap either opens the DIY editor or, once the free
 * allowance is used up for a non-premium user, opens the subscription screen, both for a result.
 * Any other tap treats the item as a Sticker, builds a bundle from the activity's state, shows the
 * activity's detail dialog and logs the click.
 */
package app.sticker.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import app.billing.BillingRepository
import app.common.view.AppUtils
import app.remoteconfig.RemoteConfigRepository as RemoteConfig
import app.sticker.AppPrefs
import com.`milavia`.sticker.maker.FunApplication
import com.`milavia`.sticker.maker.data.model.Sticker
import com.`milavia`.sticker.maker.detail.StickerDetailActivity
import com.`milavia`.sticker.maker.diy.DiyStickerModificationActivity
import com.`milavia`.sticker.maker.subscription.SubscriptionActivity
import com.image.`fun`.stickers.create.maker.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class DetailItemClickListener(val activity: StickerDetailActivity) :
	OnItemClickListener {

	override fun onItemClick(
		adapter: BaseQuickAdapter<*, *>,
		view: View,
		position: Int,
	) {
		val stickerPack = activity.stickerPack

		// If the pack is null, the identifier lacks the prefix, or the position is not 0, the tap
		// falls through to the sticker path.
		if (stickerPack != null &&
			stickerPack.identifier?.startsWith("diy") == true &&
			position == 0
		) {
			activity.stickerPack?.run {
				AppUtils.logAnalyticsEvent(
					activity.pageName,
					"edit_click",
					AppUtils.addPackStatus(
						AppUtils.createDefaultBundle(),
						this.name,
						this.stickers.size,
						0,
						this.isWhitelistedToWhatsApp,
					)
				)

				val premiumManager = BillingRepository.getInstance(FunApplication.getContext())
				val isPremiumUser = premiumManager.isPremium
				val appPrefs = AppPrefs.getInstance()
				// The count is read from preferences and is 0 when it has never been stored.
				val lockablePackCount = appPrefs.prefs.getInt("lockable_diy_sticker_pack_count", 0)
				val freeDiysStickerPackCount =
					RemoteConfig.getLong("free_diy_sticker_pack_count", 30).toInt()

				// Example: with 30 lockable packs and the default free limit of 30, 30 < 30 is
				// false, so a non-premium user gets the subscription screen.
				if (isPremiumUser || lockablePackCount < freeDiysStickerPackCount) {
					val intent = Intent(activity, DiyStickerModificationActivity::class.java)
					intent.putExtra("sticker_pack_id", identifier)
					intent.putExtra("sticker_pack_name", name)
					intent.putExtra("image_data_version", imageDataVersion)
					intent.putExtra("image_data_version", imageDataVersion)
					intent.putExtra("isJumpToMine", false)
					intent.putExtra("source", "download_sticker_edit_click")
					// The editor is started with packRequestCode and the subscription screen with
					// diyRequestCode, so the activity can tell their results apart.
					activity.startActivityForResult(intent, activity.packRequestCode)
				} else {
					activity.startActivityForResult(
						SubscriptionActivity.companion.createIntent(
							activity,
							"diys_edit_click_popup",
							null,
							null,
							false
						), activity.diyRequestCode
					)
				}
			}
			return
		}

		// The item at the tapped position must be a Sticker, or this cast throws.
		val sticker = adapter.data[position] as Sticker

		val bundle = Bundle()
		// A pack unlocked by share, purchase, reward or premium adds its stickers as a free pack does.
		activity.stickerPack?.let { bundle.putInt("lock_style", if (it.unlockedType == 0) it.lockType else 0) }
		bundle.putString("sticker_type", activity.stickerMode)
		bundle.putString("editor_name", activity.editorName)
		bundle.putBoolean("isAnimated", activity.animatedPack)
		bundle.putString("identifier", activity.collectionIdentifier)
		// Only the two known types set a source; any other type leaves the key out.
		if (activity.type == "For you") {
			bundle.putString("source", "For_you")
		} else if (activity.type == "Trending") {
			bundle.putString("source", "Trending")
		}
		// Deleting is offered unless the add button shows and the sticker is not known to be outside the pack
		bundle.putBoolean(
			"cancel_del",
			activity.findViewById<RelativeLayout>(R.id.downloadRlAdd)!!.visibility != View.VISIBLE || activity.dialogHelper?.isStickerInPack(
				activity.stickerMode,
				sticker
			) == false
		)
		bundle.putSerializable("sticker", sticker)
		activity.dialogHelper?.showDialog(bundle)

		// The event name is the lowercase form of the type, logged after the dialog is shown.
		if (activity.type == "For you") {
			AppUtils.logFallbackEvent("For_you".lowercase(), "image_click")
		} else if (activity.type == "Trending") {
			AppUtils.logFallbackEvent("Trending".lowercase(), "image_click")
		}
	}
}

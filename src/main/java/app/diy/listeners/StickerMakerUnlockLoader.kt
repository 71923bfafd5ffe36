/*
 * Merges the saved names into the activity's set without removing any already there. With no saved
 * set, the empty default adds nothing, and both adapters still rebind.
 */
package app.diy.listeners

import app.sticker.StringSetPrefs
import com.`milavia`.sticker.maker.diy.activity.StickerMakerActivity

/**
 * Reads the resources unlocked by rewarded ads (prefs set diy_unlock_resources) into the set the
 * font and shader adapters share, and rebinds them so their locks follow.
 */
object StickerMakerUnlockLoader {
    fun load(activity: StickerMakerActivity) {
        activity.unlockedResources.addAll(StringSetPrefs.getStringSet("diy_unlock_resources", emptySet()))
        activity.stickerFontAdapter.notifyDataSetChanged()
        activity.diyTextShaderAdapter.notifyDataSetChanged()
    }
}

/*
 * Sets up the base DIY editor for a brand-new pack: it picks a fresh "diy" identifier, offers a
 * numbered default name, and saves from both the finish button and the save menu. Leaving without
 * saving removes the pack's directory, and when isWhatsAppInstalled is false, finishDiy always
 * reaches the base class with its check turned on.
 */
package com.milavia.sticker.maker.diy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.common.view.AppUtils
import app.diy.listeners.DiyStickerActivity2
import app.diy.listeners.StickerFileFilter
import app.sticker.data.repository.WhatsAppHelper
import com.image.`fun`.stickers.create.maker.R
import java.io.File

/**
 * Creates a new DIY pack in a fresh "diy" sticker directory.
 */
class DiyStickerActivity : DiyStickerActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the base class already sees it there.
        packSource = "1"
        val number = AppUtils.getNextIdentifier("diy")
        super.onCreate(savedInstanceState)
        stickerPackNameET.hint = getString(R.string.diy_sticker_pack_name, number)
    }

    /**
     * Any file already in the adapter counts as unsaved.
     */
    override fun hasUnsavedChanges() = diyStickerAdapter.fileCount > 0

    override fun onFinishClicked() {
        trackFinishClick()
        onSaveClicked()
    }

    override fun onSaveMenuSelected() = onSaveClicked()

    // Without WhatsApp the pack is counted at once, as no add result will come back to count it.
    override fun canCreatePack() = WhatsAppHelper.isWhatsAppInstalled(packageManager)

    // Without WhatsApp, Mine is asked to offer the install.
    override fun finishDiy(checkWhatsApp: Boolean) = super.finishDiy(checkWhatsApp || !canCreatePack())

    override fun isValidStickerFile(file: File) = isStickerFileName(file.name)

    override fun createIdentifier() = AppUtils.getIdentifier("diy", null)

    override fun isStickerFileName(name: String) = StickerFileFilter.INSTANCE.accept(null, name)

    override fun loadStickers() {
        // Deletes the whole directory of this new pack, with any sticker files in it, before
        // closing.
        AppUtils.getFileInStickersDir(identifier).deleteRecursively()
        finish()
    }

    companion object intentFactory {
        fun createIntent(activity: Activity, source: String): Intent =
            Intent(activity, DiyStickerActivity::class.java).putExtra("source", source)
    }
}

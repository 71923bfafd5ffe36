package com.milavia.sticker.maker.diy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.common.view.AppUtils
import app.diy.listeners.DiyActivityBase
import app.diy.listeners.StickerFileFilter
import app.sticker.data.repository.WhatsAppHelper
import com.image.`fun`.stickers.create.maker.R
import java.io.File

/**
 * Creates a new DIY pack in a fresh "diy" sticker directory.
 */
class DiyStickerActivity : DiyActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        source = intent.getStringExtra("source")
        origin = "1"
        val number = AppUtils.getNextIdentifier("diy")
        packDir = AppUtils.getIdentifier("diy", null)
        super.onCreate(savedInstanceState)
        packNameEdit.hint = getString(R.string.diy_sticker_pack_name, number)
    }

    override fun hasUnsavedChanges() = imageAdapter.fileCount > 0

    override fun finishDiy() = createStickerPack()

    override fun saveStickers() = createStickerPack()

    override fun checkPackName(packName: String) = StickerFileFilter.INSTANCE.accept(null, packName)

    override fun deleteImage(imageFile: File) = imageFile.delete()

    override fun discardChanges() {
        AppUtils.getFileInStickersDir(packDir).deleteRecursively()
        finish()
    }

    // Without WhatsApp the pack is only stored, and the mine screen offers to install it.
    override fun isSubscribed() = WhatsAppHelper.isWhatsAppInstalled(packageManager)

    companion object intentFactory {
        fun createIntent(activity: Activity, source: String): Intent =
            Intent(activity, DiyStickerActivity::class.java).putExtra("source", source)
    }
}

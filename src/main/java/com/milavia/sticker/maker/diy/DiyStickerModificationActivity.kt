/*
 * Reuses the base DIY editor for a stored pack, taking its identifier, name and image data version
 * from the intent. Files returned by the picker are recorded in pickedFiles, and that list alone
 * decides whether there are unsaved changes.
 */
package com.milavia.sticker.maker.diy

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import app.diy.listeners.DeleteTempFilesRunnable
import app.diy.listeners.DiyStickerActivity2
import java.io.File

/**
 * Edits a stored DIY pack in place: its directory is the pack identifier. Stickers made here are
 * kept in pickedFiles until saved, and deleted when the changes are discarded.
 */
class DiyStickerModificationActivity : DiyStickerActivity2() {
    @JvmField
    val pickedFiles = ArrayList<File>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The new version makes WhatsApp reload the pack's images.
        packSource = ((intent.getStringExtra("image_data_version")?.toIntOrNull() ?: 0) + 1).toString()
        super.onCreate(savedInstanceState)
        stickerPackNameET.setText(intent.getStringExtra("sticker_pack_name"))
    }

    override fun hasUnsavedChanges() = pickedFiles.isNotEmpty()

    override fun onFinishClicked() {
        trackFinishClick()
        onSaveClicked()
    }

    override fun onSaveMenuSelected() = onSaveClicked()

    override fun canCreatePack() = true

    // The pack was counted when it was made; saving an edit counts no new pack.
    override fun incrementPackCount() {}

    override fun isValidStickerFile(file: File) = isStickerFileName(file.name)

    /**
     * The !! throws if sticker_pack_id is missing, so callers must always pass it.
     */
    override fun createIdentifier() = intent.getStringExtra("sticker_pack_id")!!

    /**
     * Only the suffix is checked, and case-sensitively: "a.WEBP" is not a sticker here.
     */
    override fun isStickerFileName(name: String) = name.endsWith(".webp")

    override fun loadStickers() {
        // The deletion runs on the shared thread pool; finish does not wait for it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(DeleteTempFilesRunnable(this))
        finish()
    }

    override fun onPickResult(intent: Intent?) {
        intent?.getStringExtra("image_output_path")?.let { pickedFiles.add(File(it)) }
    }
}

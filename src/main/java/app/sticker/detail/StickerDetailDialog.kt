/*
 * Shows a detail dialog for one sticker where the user can add it to a WhatsApp collection pack,
 * share it, or close it. showDialog copies its Bundle options into the shared fields (lockStyle,
 * stickerType, animated, identifier, cancelDelete, source), builds the dialog and wires nested
 * click listeners that each hold this object. Adding runs AddClickListener, which rebuilds the
 * first stored pack of stickerType, persists it and then calls addToWhatsApp. Failure paths call
 * updateWhatsAppPack to take the new sticker back out. handleResult reads the currentPack set
 * during adding, logs the outcome and clears currentPack and pendingSticker.
 */
package app.sticker.detail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.`milavia`.sticker.maker.FunApplication
import com.`milavia`.sticker.maker.data.model.Sticker
import com.`milavia`.sticker.maker.data.model.StickerPack
import com.`milavia`.sticker.maker.data.repository.StickerContentProvider
import com.`milavia`.sticker.maker.detail.StickerDetailActivity
import com.image.`fun`.stickers.create.maker.R
import app.ui.dialog.CustomDialog
import app.common.view.AppUtils.addPackToWhatsApp
import app.common.view.AppUtils.generateIdentifier
import app.common.view.AppUtils.stickerFile
import app.common.view.AppUtils.logAddPackEvent
import app.common.view.AppUtils.logAddToWhatsApp
import app.common.view.AppUtils.logFallbackEvent
import app.common.view.AppUtils.showWhatsAppNotInstalled
import app.sticker.PackDownloadTask
import app.sticker.OpenPlayStoreFromContext
import app.sticker.PackLoadListener
import app.sticker.StickerPackCallback
import app.sticker.data.repository.StickerLocalRepository
import app.sticker.data.repository.WhatsAppHelper
import app.ui.dialog.ConfirmDialog
import app.ads.AdManager
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.qisiemoji.mediation.AdSize
import com.qisiemoji.mediation.NativeAd

/**
 * Holds the state shared by the dialogs and their listeners. Each show method returns early while
 * its own dialog is still showing, so one instance has at most one detail dialog and one hint
 * dialog open at a time.
 */
class StickerDetailDialog(
    activity: AppCompatActivity
) {
    /**
     * Every method that needs the activity checks it for null and skips its work, so setting this
     * to null makes showing and adding do nothing.
     */
    @JvmField
    var activity: AppCompatActivity? = activity

    /**
     * The open detail dialog. Code sets it to null on every dismiss, so the isShowing guard in
     * showDialog and the check in handleResult see no dialog afterwards.
     */
    @JvmField
    var currentDialog: CustomDialog? = null
    /**
     * The open hint dialog. It is cleared on OK and on back, so showHintDialog's guard only blocks
     * while a hint is really on screen.
     */
    @JvmField
    var hintDialog: CustomDialog? = null
    /**
     * The pack that was last written by adding or looked up by showDialog or isStickerInPack.
     * handleResult rolls this pack back on failure, and it is null after handleResult.
     */
    @JvmField
    var currentPack: StickerPack? = null
    /**
     * Set by ShareClickListener, read by shareSticker, and cleared by handleResult.
     */
    @JvmField
    var pendingSticker: Sticker? = null

    /**
     * When false, a canceled add keeps the new sticker in the pack. Only the
     * RESULT_CANCELED-without-data path in handleResult checks it.
     */
    @JvmField
    var cancelDelete = true

    /**
     * Names the tray icon file, and builds the asset URI for a sticker that has no imageUrl.
     * showDialog resets it from the Bundle.
     */
    @JvmField
    var identifier: String = generateIdentifier("single")

    /**
     * Picks the animated or static tray icon and file name, and is passed to autoSupplement.
     */
    @JvmField
    var animated = false
    // 2: sticker needs a purchase, 5: sticker is unlocked by a reward
    @JvmField
    var lockStyle: Int = 0
    @JvmField
    var nativeAd: NativeAd<*>? = null
    /**
     * Uses the same drawable as both placeholder and error image, so the preview looks the same
     * while loading and after a failed load.
     */
    @JvmField
    val glideOptions = RequestOptions().placeholder(R.drawable.placeholder_color).error(R.drawable.placeholder_color)
    /**
     * The analytics source name. It is the first argument of most logFallbackEvent calls and picks
     * the extra per-source log in handleResult.
     */
    @JvmField
    var source: String = "one_sticker_detail"
    /**
     * The key for StickerLocalRepository lookups and saves. Only the first pack found for this
     * type is treated as the collection.
     */
    @JvmField
    var stickerType: String = "single"

    /**
     * Consumes the back key on the detail dialog, so back never dismisses it. Both key-down and
     * key-up events for back return true, and every other key returns false so the dialog still
     * handles it.
     */
    class BackKeyListener  : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }

        companion object {
            /**
             * This is a single shared instance, which works because the listener keeps no state.
             */
            @JvmField
            val BACK_KEY_LISTENER = BackKeyListener()
        }
    }

    // kind 0 adds the sticker to WhatsApp, kind 1 closes the dialog
    class AddClickListener: View.OnClickListener {
        private var kind = 0
        private var dialog: StickerDetailDialog
        private var sticker: Sticker

        constructor(kind: Int, dialog: StickerDetailDialog, sticker: Sticker) :super(){
            this.kind = kind
            this.dialog = dialog
            this.sticker = sticker
        }

        /**
         * Kind 0 also logs a "whatsapp" event for the current source, plus a second event when the
         * source is "explore". Kind 1 logs "otherclick".
         */
        override fun onClick(v: View?) {
            when (kind) {
                0 -> {
                    addWhatsApp(dialog, sticker)
                    logFallbackEvent(dialog.source, "whatsapp")
                    if (dialog.source == "explore") {
                        logFallbackEvent("explore", "click_add_to_wa")
                    }
                }
                1 -> {
                    dialog.currentDialog?.dismiss()
                    dialog.currentDialog = null
                    logFallbackEvent(dialog.source, "otherclick")
                }
                else -> throw NullPointerException()
            }
        }

        /**
         * lockStyle 2 or 5 shows a hint instead of adding, and any other value adds. The new list
         * starts with the tapped sticker and then takes the pack's older stickers. The tapped
         * sticker therefore sits at index 0, which is the index updateWhatsAppPack removes when it
         * rolls back.
         */
        private fun addWhatsApp(dialog: StickerDetailDialog, sticker: Sticker) {
            var hint: String? = null
            val lockStyle = dialog.lockStyle
            if (2 == lockStyle) {
                val activity = dialog.activity
                if (activity != null) {
                    hint = activity.getString(R.string.requires_payment_to_get)
                }
                dialog.showHintDialog(hint)
            } else if (5 != lockStyle) {
                val activity = dialog.activity
                if (activity != null) {
                    if (!WhatsAppHelper.isWhatsAppInstalled(activity.packageManager)) {
                        showWhatsAppNotInstalled(activity.supportFragmentManager, activity)
                    } else {
                        // The detail dialog's progress bar is handed to the add call so the
                        // progress callback can fill it.
                        val progressBar = dialog.currentDialog?.findView(R.id.progressBar) as RoundCornerProgressBar
                        // The file name depends only on animated, and the file's location depends
                        // on identifier. Different identifiers therefore get separate tray files.
                        val trayFile = stickerFile(
                            if (dialog.animated) "animate_tray_icon_new.png" else "single_tray_icon_new.png",
                            dialog.identifier
                        )
                        val stickers = ArrayList<Sticker>()
                        stickers.add(sticker)
                        var stickerPack: StickerPack? = null
                        // The first stored pack of this type is reused as the collection, and any
                        // other packs of the same type are left alone.
                        val packs = StickerLocalRepository.findByType(dialog.stickerType)!!
                        if (!packs.isEmpty()) {
                            val pack = packs[0]
                            stickerPack = pack
                            if (pack.stickers != null) {
                                if (!pack.stickers.isEmpty()) {
                                    // Keep the collection below 30 stickers
                                    if (pack.stickers.size >= 30) {
                                        // Example: a pack of 30 drops its last entry and keeps 29.
                                        // With the tapped sticker in front, the list holds at most
                                        // 30 before filtering.
                                        pack.stickers.removeAt(pack.stickers.size - 1)
                                    }
                                    for (cache in pack.stickers) {
                                        // Drops entries named 1.webp or 2.webp, and any entry
                                        // matching the tapped sticker by URL or by file name, so
                                        // the tapped sticker appears only once.
                                        if ("1.webp" != cache.imageFileName
                                            && "2.webp" != cache.imageFileName
                                            && cache.imageUrl != sticker.imageUrl
                                            && cache.imageFileName != sticker.imageFileName
                                        ) {
                                            stickers.add(cache)
                                        }
                                    }
                                }
                            }
                            pack.setCollection(true)
                            pack.stickers = stickers
                            // Bumps the version by one, for example "3" becomes "4". This requires
                            // a numeric string, because toInt throws on anything else.
                            pack.imageDataVersion = (pack.imageDataVersion.toInt() + 1).toString()
                        }
                        // Fills out the list for both a reused pack and a new pack before the pack
                        // is saved.
                        StickerPack.autoSupplement(stickers, dialog.animated)
                        // With no stored pack of this type, a new collection is created with
                        // version "1", the my_collection name, and the flag marking it as added to
                        // WhatsApp.
                        if (stickerPack == null) {
                            val name = activity.getString(R.string.my_collection)
                            val pack = StickerPack(
                                null, name, "Sticker Maker", trayFile.name,
                                trayFile.absolutePath, "", "", "", "", "1", false
                            )
                            pack.setAnimatedStickerPack(dialog.animated)
                            pack.stickers = stickers
                            pack.setAddedToWhatsApp(true)
                            pack.setCollection(true)
                            stickerPack = pack
                        }
                        // The tray is set on both paths, so a reused pack also points at the tray
                        // file chosen for this identifier.
                        stickerPack.setTrayImageFile(trayFile.name)
                        stickerPack.setTrayImageUrl(trayFile.absolutePath)
                        stickerPack.setCollection(true)
                        dialog.currentPack = stickerPack
                        // The pack is saved and persisted before WhatsApp is asked. Any later
                        // failure must therefore undo the change through updateWhatsAppPack.
                        StickerLocalRepository.savePack(dialog.stickerType, stickerPack)
                        StickerLocalRepository.persist()
                        if (trayFile.exists()) {
                            // If the tray file already exists the pack is added at once. Otherwise
                            // WhatsAppTarget receives a 96×96 bitmap load, along with the same
                            // pack, bar and dialog.
                            dialog.addToWhatsApp(stickerPack, progressBar)
                        } else {
                            // The tray icon is written to trayFile before the pack is added
                            Glide.with(activity).asBitmap()
                                .load(if (dialog.animated) R.drawable.ic_whatsapp_anim_tray else R.drawable.ic_whatsapp_static_tray)
                                .into(WhatsAppTarget(trayFile, stickerPack, progressBar, 96, 96, dialog, sticker))
                        }
                    }
                }
            } else {
                val activity = dialog.activity
                if (activity != null) {
                    hint = activity.getString(R.string.reward_to_unlock_hint)
                }
                dialog.showHintDialog(hint)
            }
        }
    }

    /**
     * Stores the sticker as pendingSticker so shareSticker can repeat the share, starts the share
     * with a Play Store link, logs the click and closes the detail dialog.
     */
    class ShareClickListener: View.OnClickListener {
        private var activity: AppCompatActivity
        private var dialog: StickerDetailDialog
        private var sticker: Sticker

        constructor(activity: AppCompatActivity, dialog: StickerDetailDialog, sticker: Sticker) :super(){
            this.activity = activity
            this.dialog = dialog
            this.sticker = sticker
        }
        override fun onClick(v: View?) {
            dialog.pendingSticker = sticker
            val shareText = activity.getString(
                R.string.option_share,
                "https://play.google.com/store/apps/details?id=YOUR_APP_ID&referrer=utm_source%3Ddetail_dialog_share"
            )
            ShareUtils.shareSticker(
                activity,
                sticker,
                shareText
            )
            logFallbackEvent(dialog.source, "otherclick")
            dialog.currentDialog?.dismiss()
            dialog.currentDialog = null
        }
    }

    /**
     * Closes the hint and logs "ok" under the event name for the lock style. The text passed to
     * the constructor is not stored.
     */
    class HintOkListener: View.OnClickListener {
        private val activity: AppCompatActivity
        private var dialog: StickerDetailDialog

        constructor(activity: AppCompatActivity, dialog: StickerDetailDialog, text: String?) :super(){
            this.activity = activity
            this.dialog = dialog
        }
        override fun onClick(v: View) {
            dialog.let {
                it.hintDialog?.dismiss()
                it.hintDialog= null
                if (2 == it.lockStyle) {
                    logFallbackEvent("premium_confirm", "ok")
                } else if(5 == it.lockStyle){
                    logFallbackEvent("unlock_confirm", "ok")
                }

                // The scroll only happens when the host is StickerDetailActivity and it has a
                // cached scrollView. Other hosts just close the hint.
                if(activity is StickerDetailActivity)  {
                    val scrollView = activity.findCachedView(R.id.scrollView) as NestedScrollView?
                    if(scrollView != null ) {
                        // The task is queued with post, so it runs on a later turn of the main
                        // thread rather than inside this click.
                        scrollView.post(ScrollToBottomTask(activity))
                    }
                }
            }
        }
    }

    /**
     * Progress from the callback fills the bar, and a failed result rolls back through
     * updateWhatsAppPack. A successful result changes nothing here. A pack with an empty
     * identifier goes through PackDownloadTask on its executor, and one with an identifier goes
     * straight to addPackToWhatsApp. Without WhatsApp installed, a confirm dialog offers to open
     * the Play Store.
     */
    fun addToWhatsApp(pack: StickerPack?, progressBar: RoundCornerProgressBar?) {
        val activity = this.activity
        if (activity != null) {
            val callback = object : StickerPackCallback {
                override fun onProgress(stickerPack: StickerPack?, progress: Int) {
                    // Once the bar reaches its max, further updates are ignored. An integer
                    // progress such as 40 becomes 40f.
                    if (progressBar != null && progressBar.progress < progressBar.max) {
                        progressBar.progress = progress * 1.0f
                    }
                }

                override fun onResult(stickerPack: StickerPack?, success: Boolean) {
                    if (!success) {
                        updateWhatsAppPack(stickerPack, progressBar)
                    }
                }
            }
            val type = stickerType
            if (WhatsAppHelper.isWhatsAppInstalled(activity.packageManager)) {
                if (pack != null && pack.stickers != null && !pack.stickers.isEmpty()) {
                    if (TextUtils.isEmpty(pack.identifier)) {
                        PackDownloadTask(activity, pack, PackLoadListener(callback, type, activity))
                            .executeOnExecutor(PackDownloadTask.EXECUTOR)
                    } else {
                        addPackToWhatsApp(activity, pack, callback)
                    }
                } else {
                    // A null pack, or one with no stickers, is reported as a failure at once. For
                    // a null pack, updateWhatsAppPack then only resets the bar and shows the
                    // toast.
                    callback.onResult(pack, false)
                }
            } else {
                ConfirmDialog.show(
                    activity.getString(R.string.whatsapp_promotion),
                    activity.getString(android.R.string.cancel),
                    activity.getString(R.string.install_whatsapp),
                    OpenPlayStoreFromContext(activity),
                    activity.supportFragmentManager,
                    "whatsapp_promotion"
                )
            }
        }
    }

    // Rolls back the sticker that was just put into the pack after adding it to WhatsApp failed
    fun updateWhatsAppPack(pack: StickerPack?, progressBar: RoundCornerProgressBar?, checkCancelDelete: Boolean = false) {
        // Only the cancel path in handleResult passes true, so cancelDelete matters only there.
        if (checkCancelDelete && !cancelDelete) {
            return
        }
        val stickers = pack?.stickers
        if (stickers != null && !stickers.isEmpty()) {
            // Count real stickers, ignoring 1.webp and 2.webp
            var count = 0
            for (sticker in stickers) {
                if (!TextUtils.isEmpty(sticker.imageFileName)
                    && sticker.imageFileName != "1.webp"
                    && sticker.imageFileName != "2.webp"
                ) {
                    count++
                }
            }
            // Example: [new, 1.webp, 2.webp] counts 1, so the whole pack is removed. [new, a, b]
            // counts 3, so only index 0 is dropped, and the rest is refilled and saved.
            if (count <= 1) {
                StickerLocalRepository.removePack(pack!!.identifier)
            } else {
                // Index 0 is where addWhatsApp put the tapped sticker.
                stickers.removeAt(0)
                StickerPack.autoSupplement(stickers, animated)
                StickerLocalRepository.savePack(stickerType, pack!!)
                StickerLocalRepository.persist()
            }
        }
        // The toast only appears when a bar is passed. handleResult passes null, so its rollbacks
        // are silent.
        progressBar?.progress = 0f
        if (progressBar != null) {
            Toast.makeText(FunApplication.appContext, R.string.added_to_whatsapp_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing while a detail dialog is showing. Each Bundle key has a default except
     * "sticker", which must hold a Serializable Sticker, or the non-null cast throws. Click
     * listeners are bound by view id before the dialog is built.
     */
    fun showDialog(bundle: Bundle) {
        if(currentDialog?.isShowing == true) {
            return
        }
        lockStyle = bundle.getInt("lock_style", 0)
        stickerType = bundle.getString("sticker_type", "single")
        animated = bundle.getBoolean("isAnimated", false)
        // With no identifier in the Bundle, a new one is generated on every call, so the tray file
        // and asset URI differ from earlier calls.
        identifier = bundle.getString("identifier", generateIdentifier("single"))
        cancelDelete = bundle.getBoolean("cancel_del", true)
        source = bundle.getString("source", "one_sticker_detail")
        val sticker = bundle.getSerializable("sticker") as Sticker
        val activity = this.activity
        if (activity != null) {
            val builder = CustomDialog.CustomDialogBuilder(activity)
            builder.cancelable = true
            builder.setLayout(R.layout.dialog_sticker_detail_share)
            builder.theme = R.style.Dialog
            builder.dialogFactory = CustomDialog.createDialogFactory(activity)
            builder.viewFactory = CustomDialog.createViewFactory(activity)
            builder.setClickListener(
                R.id.rlAddSticker,
                AddClickListener(0, this, sticker)
            )
            builder.setClickListener(R.id.ivShare, ShareClickListener(activity, this, sticker))
            builder.setClickListener(
                R.id.ivClose,
                AddClickListener(1, this, sticker)
            )
            currentDialog = builder.build()
            currentDialog!!.show()
            val preview = currentDialog?.findView(R.id.ivPreview)
            val flAd = currentDialog?.findView(R.id.flAd)
            // The ad container is shown before any ad loads, and a small native ad is preloaded
            // under the "stickerDetailDialogNative" name. DetailAdSlot receives this object and
            // the container.
            if (flAd is FrameLayout) {
                flAd.visibility = View.VISIBLE
                AdManager.getSdk().nativeAdLoader.preload(
                    flAd.context,
                    "stickerDetailDialogNative",
                    AdSize.small,
                    DetailAdSlot(this, flAd)
                )
            }
            val rlAddSticker = currentDialog?.findView(R.id.rlAddSticker) as RelativeLayout
            val tvAddSticker = currentDialog?.findView(R.id.tvAddSticker) as TextView
            val progressBar = currentDialog?.findView(R.id.progressBar) as RoundCornerProgressBar
            // The add button is disabled only when the first pack of this type is already added to
            // WhatsApp and its list contains this sticker by equality.
            val packs = StickerLocalRepository.findByType(this.stickerType)!!
            if (!packs.isEmpty()) {
                currentPack = packs[0]
                if (currentPack != null && WhatsAppHelper.isPackAdded(
                        activity,
                        currentPack!!.identifier
                    )
                ) {
                    // The sticker is already in WhatsApp: disable the add button
                    val stickers = currentPack!!.stickers
                    if (stickers != null && stickers.contains(sticker)) {
                        progressBar.visibility = View.GONE
                        // Clearing the listener stops clicks from reaching AddClickListener, and
                        // the gray drawable and text color show that the button is off.
                        rlAddSticker.setOnClickListener(null)
                        rlAddSticker.background =
                            activity.getDrawable(R.drawable.bg_btn_detail_add_sticker)
                        tvAddSticker.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.add_sticker_disable
                            )
                        )
                        tvAddSticker.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            activity.getDrawable(R.drawable.ic_whatsapp_gray),
                            null,
                            null,
                            null
                        )
                    }
                }
            }
            val transformation = CenterInside()
            if (preview is ImageView) {
                // A sticker with an imageUrl loads from that URL. Otherwise it loads from the
                // content provider's asset URI, built from identifier and file name. WebP
                // drawables get CenterInside as well, so animated stickers are scaled like static
                // ones, and the memory cache is skipped.
                if (!TextUtils.isEmpty(sticker.imageUrl)) {
                    Glide.with(activity).load(sticker.imageUrl)
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
                        .skipMemoryCache(true).apply(glideOptions)
                        .into(preview)
                } else {
                    val uri = StickerContentProvider.StickerAssetUris.buildAssetUri(this.identifier, sticker.imageFileName)
                    Glide.with(activity).load(uri).optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(transformation)
                    ).skipMemoryCache(true).apply(glideOptions).into(
                        preview
                    )
                }
            }
            // Back is consumed on the detail dialog, so it closes only through its own buttons,
            // the share button, showHintDialog or handleResult.
            currentDialog?.setOnKeyListener(BackKeyListener.BACK_KEY_LISTENER)
            logFallbackEvent(source, "show")
        }
    }

    /**
     * Does nothing while a hint is showing. After showing the hint, it dismisses the detail
     * dialog, so the add flow ends at the hint.
     */
    fun showHintDialog(hint:String?) {
        if (hintDialog?.isShowing == true) {
            return
        }
        val activity = this.activity
        if (activity != null) {
            val builder = CustomDialog.CustomDialogBuilder(activity)
            builder.cancelable = true
            builder.setLayout(R.layout.dialog_sticker_detail_hint)
            builder.theme = R.style.Dialog
            builder.dialogFactory = CustomDialog.createDialogFactory(activity)
            builder.viewFactory = CustomDialog.createViewFactory(activity)
            builder.setClickListener(
                R.id.btnOk,
                HintOkListener(activity, this, hint)
            )
            hintDialog = builder.build()
            hintDialog?.show()
            val hintView = hintDialog?.findView(R.id.tvHint)
            if( hintView is TextView) {
                hintView.text = hint
            }

            // Unlike the detail dialog, back here closes the hint and logs "close" under the
            // lock-style event name. Other keys return false.
            hintDialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (2 == lockStyle) {
                            logFallbackEvent("premium_confirm", "close")
                        } else if(5 == lockStyle){
                            logFallbackEvent("unlock_confirm", "close")
                        }
                        hintDialog?.dismiss()
                        hintDialog = null
                        return true
                    }

                    return false
                }
            })
            if (2 == lockStyle) {
                logFallbackEvent("premium_confirm", "show")
            } else if(5 == lockStyle){
                logFallbackEvent("unlock_confirm", "show")
            }
            currentDialog?.dismiss()
            currentDialog = null
        }
    }

    /**
     * This method only acts while the detail dialog is showing. RESULT_OK logs "ok" and dismisses.
     * Any failure that carries data logs its validation_error, dismisses and rolls back without
     * checking cancelDelete. RESULT_CANCELED without data rolls back only if cancelDelete allows
     * it, logs "canceled" and leaves the dialog open. Any other code without data logs "unknown",
     * dismisses and rolls back.
     */
    fun handleResult(resultCode: Int, data: Intent?) {
        if (currentDialog != null && currentDialog!!.isShowing) {
            var result: String?
            val success = resultCode == Activity.RESULT_OK
            if (success) {
                currentDialog?.dismiss()
                currentDialog = null
                result = "ok"
            } else {
                if (data != null) {
                    result = data.getStringExtra("validation_error")
                    currentDialog?.dismiss()
                    currentDialog = null
                    updateWhatsAppPack(currentPack, null)
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    updateWhatsAppPack(currentPack, null, true)
                    result = "canceled"
                } else {
                    result = null
                }

                // An empty validation error or an unrecognised result code is logged as "unknown",
                // and the rollback ignores cancelDelete. A result with data was rolled back above.
                if (TextUtils.isEmpty(result)) {
                    currentDialog?.dismiss()
                    currentDialog = null
                    if (data == null) updateWhatsAppPack(currentPack, null)
                    result = "unknown"
                }
            }
            // A single add-pack event records the source, the success flag and the result string
            // chosen above.
            logAddPackEvent(
                null,
                source,
                success,
                result,
                -1,
                true
            )
            // Only these three sources get the extra log, with a lowercased name, for example
            // "For_you" becomes "for_you".
            when(source) {
                "explore" -> logAddToWhatsApp(source.lowercase(), result)
                "For_you" -> logAddToWhatsApp(source.lowercase(), result)
                "Trending" -> logAddToWhatsApp(source.lowercase(), result)
            }
        }
        // These are cleared even when no dialog was showing, so a later shareSticker finds no
        // pending sticker.
        currentPack = null
        pendingSticker = null
    }

    /**
     * Looks only at the first pack of the given type and compares by Sticker equality. As a side
     * effect it sets currentPack to that pack.
     */
    fun isStickerInPack(stickerType: String, sticker: Sticker): Boolean {
        val packs = StickerLocalRepository.findByType(stickerType)!!
        if (!packs.isEmpty()) {
            currentPack = packs[0]
            if (currentPack != null) {
                val stickers = currentPack!!.stickers
                if (stickers != null && stickers.contains(sticker)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Repeats the share for the sticker stored by ShareClickListener. pendingSticker is null if no
     * share click happened or if handleResult ran after it.
     */
    fun shareSticker(activity: AppCompatActivity) {
        val sticker = pendingSticker
        val shareText = activity.getString(
            R.string.option_share,
            "https://play.google.com/store/apps/details?id=YOUR_APP_ID&referrer=utm_source%3Ddetail_dialog_share"
        )
        ShareUtils.shareSticker(activity, sticker, shareText)
    }
}

/*
 * Shows the avatar sticker set picked by selectedIndex and drives one button that adds it to
 * WhatsApp, updates it, or shows it as already added. onCreate hides the content and loads the
 * stored "avatar" packs first, and only then asks CachingAvatarDataSource for the avatar resources
 * through an AvatarStickersCallback. buildStickerPack turns the resource at selectedIndex into
 * currentPack and hands control to updateAddButton. updateAddButton sets addState and the button
 * label. A tap on the button either opens the subscription screen, shows the WhatsApp promotion,
 * or starts a PackDownloadTask. That task's listener saves the pack and reports back through
 * refreshPackState, which reloads localPacks and redraws the button.
 */
package com.`milavia`.sticker.maker.avatar.activity

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.viewpager.widget.ViewPager

import com.`milavia`.sticker.avatar.data.model.AvatarStickerResourcesData
import com.`milavia`.sticker.maker.data.model.Sticker
import com.`milavia`.sticker.maker.data.model.StickerPack
import com.`milavia`.sticker.maker.subscription.SubscriptionActivity
import com.google.android.material.tabs.TabLayout
import com.image.`fun`.stickers.create.maker.R

import app.avatar.data.CachingAvatarDataSource
import avatar.local.AvatarLocalDataSource
import avatar.network.AvatarRemoteSource
import app.billing.BillingRepository
import app.loading.LoadingDots as LoadingPresenter
import app.loading.HintView as MessagePresenter
import app.util.text.ParseUtils
import app.timing.ConnectionErrorToast
import app.sticker.PackDownloadTask
import app.sticker.AppPrefs
import app.remoteconfig.RemoteConfigRepository
import app.sticker.data.repository.StickerLocalRepository
import app.sticker.data.repository.WhatsAppHelper
import app.avatar.ui.AvatarPageListener
import app.avatar.ui.AvatarStickersCallback
import app.avatar.ui.AvatarTabListener
import app.avatar.ui.BaseSdkActivity
import app.common.view.AppUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AvatarStickersActivity : BaseSdkActivity(), View.OnClickListener {
    /**
     * Read from the "source" intent extra and used only in the "enter" analytics bundle.
     */
    var sourcePage: String? = null
    /**
     * Stored "avatar" packs. This is null until the first loadLocalStickerPacks finishes, and each
     * reload replaces it. Both updateAddButton and buildStickerPack match entries against it by
     * key.
     */
    var localPacks: List<StickerPack>? = null
    /**
     * While this is null, the 200 ms delayed check in onCreate starts the loading animation.
     * buildStickerPack reads its data to build currentPack.
     */
    var avatarResources: AvatarStickerResourcesData? = null

    lateinit var loadingPresenter: LoadingPresenter
    lateinit var messagePresenter: MessagePresenter
    /**
     * Index into resourceAvatars. A value outside its range makes buildStickerPack set currentPack
     * to null, which hides the add group. The index is also logged with each add-pack result.
     */
    var selectedIndex = 0
    /**
     * Pack built from the selected avatar resource. When it is null, updateAddButton hides the add
     * group and onClick ignores the add tap.
     */
    var currentPack: StickerPack? = null

    // 0 = add, 1 = update, 2 = already added
    var addState = 0

    /**
     * Receives the result of the PackDownloadTask started from onClick. It saves a successful pack
     * before any WhatsApp check runs.
     */
    val packSaveListener: PackDownloadTask.Listener = object : PackDownloadTask.Listener {
        override fun onProgress(stickerPack: StickerPack, progress: Int) {

        }

        // On success, a missing identifier is filled from the pack key, the stickers are passed to
        // StickerPack.autoSupplement, and the pack is stored under "avatar". If WhatsApp already
        // has the pack, the state is refreshed as added. If AppUtils.addStickerPack returns true,
        // nothing more happens here. A download failure, or a false from addStickerPack, reaches
        // refreshPackState(false, true), which may show the error toast.
        override fun onComplete(pack: StickerPack, success: Boolean) {
            // The task can finish after the activity is closing, so the result is dropped rather
            // than touching views.
            if (isFinishing()) {
                return
            }
            if (success) {
                if (TextUtils.isEmpty(pack.identifier)) pack.identifier =
                    AppUtils.getIdentifier("avatar", pack.key)
                StickerPack.autoSupplement(pack.stickers)
                pack.unlockedType =
                    if (BillingRepository.getInstance(getApplicationContext()).isPremium) 16 else 0
                StickerLocalRepository.addPack("avatar", pack)
                if (WhatsAppHelper.isPackInstalled(applicationContext, pack.identifier)) {
                    refreshPackState(true, true)
                    return
                }
                if (AppUtils.addStickerPack(this@AvatarStickersActivity, pack.identifier, pack.name)
                ) {
                    return
                }
            }
            refreshPackState(false, true)
        }
    }


    /**
     * Runs on the main dispatcher with a new Job that is not tied to the activity lifecycle. The
     * isFinishing check after loading stands in for cancellation. The callback runs only after
     * localPacks has been replaced, so callers can rely on the fresh list.
     */
    fun loadLocalStickerPacks(callback: (() -> Unit)?) {
        CoroutineScope(Dispatchers.Main + Job()).launch {
            val packList = StickerLocalRepository.loadStickerPacks(listOf("avatar"))
            if (isFinishing) {
                return@launch
            }
            localPacks = packList
            callback?.invoke()
        }
    }


    /**
     * On success the in-memory pack is marked added and whitelisted before the reload. The button
     * is redrawn only after local packs reload, so it reflects what was just saved. The toast is
     * shown only for failures that pass checkRepeatError: true from onComplete, false from
     * onActivityResult.
     */
    fun refreshPackState(addSuccess: Boolean, checkRepeatError: Boolean) {
        if (addSuccess) {
            currentPack?.isAddedToWhatsApp = true
            currentPack?.isWhitelistedToWhatsApp = true
        }
        loadLocalStickerPacks({ updateAddButton() })
        if (!addSuccess && checkRepeatError) {
            // Show the connection error toast at most once every 3 seconds
            val elapsedRealtime = SystemClock.elapsedRealtime()
            if (elapsedRealtime - ConnectionErrorToast.lastShownMillis >= 3000) {
                Toast.makeText(
                    applicationContext, R.string.connection_error_title, Toast.LENGTH_SHORT
                ).show()
                ConnectionErrorToast.lastShownMillis = elapsedRealtime
            }
        }
    }


    /**
     * Checks run in a fixed order, and the first match sets the label and addState. For example, a
     * non-premium user with remote config "avatar_add_button" at its default "1" gets "add" plus
     * the premium badge. With the config at "0", the lock is skipped and the WhatsApp state
     * decides. The button is re-enabled at the start and disabled only in the "already added"
     * case.
     */
    fun updateAddButton() {
        findViewById<ImageView>(R.id.premiumBadgeIV).visibility = View.GONE
        if (currentPack == null) {
            findViewById<Group>(R.id.addGroup).visibility = View.GONE
            return
        }
        findViewById<Group>(R.id.addGroup).visibility = View.VISIBLE
        findViewById<View>(R.id.addToView).isEnabled = true
        val showVipLock = !BillingRepository.getInstance(getApplicationContext())
            .isPremium && RemoteConfigRepository.getString("avatar_add_button", "1") != "0"
        if (showVipLock) {
            (findViewById<View>(R.id.addTV) as TextView).setText(R.string.add_to_whatsapp)
            addState = 0
            findViewById<ImageView>(R.id.premiumBadgeIV).visibility = View.VISIBLE
            AppUtils.logSubsShow("avatar_add_button", null)
            return
        }
        // A pack without an identifier cannot be checked against WhatsApp, so it is treated like
        // one not installed and offered for adding.
        val packIdentifier = currentPack!!.identifier
        if (packIdentifier.isNullOrEmpty() || !WhatsAppHelper.isPackInstalled(
                applicationContext,
                packIdentifier
            )
        ) {
            (findViewById<View>(R.id.addTV) as TextView).setText(R.string.add_to_whatsapp)
            addState = 0
            return
        }
        val packKey = currentPack!!.key
        var localPack: StickerPack? = null
        // Linear search by key. The first local pack with the same key wins.
        if (!localPacks.isNullOrEmpty()) {
            for (pack in localPacks!!) {
                if (packKey == pack.key) {
                    localPack = pack
                    break
                }
            }
        }
        // A pack installed in WhatsApp but missing locally is saved now and then shown as added. A
        // local copy whose tray URL or sticker list differs from currentPack gets the "update"
        // label instead.
        if (localPack == null) {
            StickerLocalRepository.addPack("avatar", currentPack!!)
        } else if (!(localPack.trayImageUrl == currentPack!!.trayImageUrl && localPack.stickers == currentPack!!.stickers)) {
            (findViewById<View>(R.id.addTV) as TextView).setText(R.string.update_to_whatsapp)
            addState = 1
            return
        }
        (findViewById<View>(R.id.addTV) as TextView).setText(R.string.added_to_whatsapp)
        findViewById<View>(R.id.addToView).isEnabled = false
        addState = 2
    }

    /**
     * All content, tab and add views start hidden, and the message view is hidden too. Resources
     * are requested only inside the local-pack callback, so buildStickerPack can reuse stored
     * identifiers and image versions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.avatar_stickers_activity)
        sourcePage = getIntent().getStringExtra("source")
        val bundle = AppUtils.createDefaultBundle()
        bundle.putString("source", sourcePage)
        AppUtils.logAnalyticsEvent("a_stickers", "enter", bundle)
        setSupportActionBar(findViewById<View?>(R.id.toolbar) as Toolbar?)
        val supportActionBar = getSupportActionBar()
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(true)
            supportActionBar.setTitle(R.string.avatar)
        }
        loadingPresenter = LoadingPresenter(
            findViewById<View>(R.id.loadingIV) as ImageView,
            findViewById<View>(R.id.loadingMsgTV) as TextView,
            findViewById<View>(R.id.loadingDotTV) as TextView
        )
        messagePresenter = MessagePresenter(
            findViewById<View>(R.id.hintIV) as ImageView,
            findViewById<View>(R.id.hintTitleTV) as TextView,
            findViewById<View>(R.id.hintDetailTV) as TextView
        )
        findViewById<ImageView>(R.id.rebuildIV).setOnClickListener(this)
        findViewById<View>(R.id.addToView).setOnClickListener(this)
        findViewById<TabLayout>(R.id.stickersTabLayout).addOnTabSelectedListener(
            AvatarTabListener(
                this
            )
        )
        findViewById<ViewPager>(R.id.stickersVP).addOnPageChangeListener(
            AvatarPageListener(
                this
            )
        )
        findViewById<View>(R.id.premiumIcon).setOnClickListener(this)
        // Starts the loading animation only if no resources and no hint have appeared within 200
        // ms. A fast response therefore shows no spinner.
        loadingPresenter.loadingView.postDelayed({ if (avatarResources == null && messagePresenter.hintImage.visibility != View.VISIBLE) loadingPresenter.start() }, 200L)
        messagePresenter.hide()
        findViewById<TabLayout>(R.id.stickersTabLayout).setVisibility(View.GONE)
        findViewById<Group>(R.id.contentsGroup).setVisibility(View.GONE)
        findViewById<Group>(R.id.addGroup).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.premiumBadgeIV).setVisibility(View.GONE)
        loadLocalStickerPacks({
            val repository =
                CachingAvatarDataSource.getInstance(AvatarRemoteSource.instance, AvatarLocalDataSource.INSTANCE)
            // Gender and avatar id come from AppPrefs with defaults 0 and "". The value 1 is
            // passed as-is to getAvatarStickerResources.
            val gender = AppPrefs.getInstance().getInt("avatar_gender", 0)
            val avatarId: String = AppPrefs.getInstance().getString("avatar_id", "")
            repository.getAvatarStickerResources(gender, 1, avatarId, AvatarStickersCallback(this))
        })
    }

    /**
     * Plain delegation to findViewById; nothing is cached.
     */
    fun findCachedView(id: Int): View = findViewById(id)

    // AppCompat marks findViewById @Nullable; the views used here are all in the layout.
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T = super.findViewById<T>(id) as T

    /**
     * Redraws the button on each return to the screen, since the WhatsApp install state may have
     * changed while away.
     */
    override fun onResume() {
        super.onResume()
        updateAddButton()
    }

    /**
     * Writes the sticker repository to file each time the activity pauses.
     */
    override fun onPause() {
        super.onPause()
        StickerLocalRepository.saveToFile()
    }

    /**
     * Refreshes the pack state without the error toast, then logs the outcome. For example,
     * RESULT_CANCELED with no data logs "canceled". A failure with data but no "validation_error"
     * extra logs "unknown".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshPackState(resultCode == RESULT_OK, false)
        AppUtils.handleWhatsAppResult(requestCode, resultCode, data)
        val pack = currentPack
        if (pack != null) {
            val success = resultCode == RESULT_OK
            var message: String? = null
            if (success) {
                message = "ok"
            } else {
                if (data != null) {
                    message = data.getStringExtra("validation_error")
                } else if (resultCode == RESULT_CANCELED) {
                    message = "canceled"
                }
                if (TextUtils.isEmpty(message)) {
                    message = "unknown"
                }
            }
            AppUtils.logAddPackEvent(pack, "a_stickers", success, message, selectedIndex, true)
        }
    }

    /**
     * Logs the same "back_icon_click" event as the toolbar home button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.logFallbackEvent("a_stickers", "back_icon_click")
    }

    /**
     * The toolbar home button finishes the activity directly rather than going through
     * onBackPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.logFallbackEvent("a_stickers", "back_icon_click")
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The add branch logs by addState, where state 2 logs nothing. It then checks the premium lock
     * with the same rule as updateAddButton, then checks that WhatsApp is installed, and only then
     * starts the download.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.addToView -> {
                if (addState == 0) {
                    AppUtils.logFallbackEvent("a_stickers", "add_click")
                } else if (addState == 1) {
                    AppUtils.logFallbackEvent("a_stickers", "update_click")
                }
                val showVipLock = !BillingRepository.getInstance(getApplicationContext())
                    .isPremium && RemoteConfigRepository.getString("avatar_add_button", "1") != "0"
                if (showVipLock) {
                    SubscriptionActivity.companion.open(this, "avatar_add_button", null, null, 0, true)
                    AppUtils.logSubsClick("avatar_add_button", null)
                    return
                }
                if (!WhatsAppHelper.isWhatsAppInstalled(getPackageManager())) {
                    AppUtils.showWhatsAppPromotion(supportFragmentManager, getApplicationContext())
                    return
                }
                val pack = currentPack
                if (pack == null) {
                    return
                }
                // The button stays disabled with the "adding" label until refreshPackState calls
                // updateAddButton, which re-enables it. This blocks a second task for the same tap
                // sequence.
                v.isEnabled = false
                (findViewById<View>(R.id.addTV) as TextView).setText(R.string.adding)
                PackDownloadTask(applicationContext, pack, packSaveListener).executeOnExecutor(
                    PackDownloadTask.executor
                )
            }
            // Opens the avatar builder with builder_type 1 and closes this screen.
            R.id.rebuildIV -> {
                AppUtils.logFallbackEvent("a_stickers", "modify_click")
                val resume = Intent(this, AvatarBuilderActivity::class.java)
                resume.putExtra("builder_type", 1)
                startActivity(resume)
                finish()
            }
            R.id.premiumIcon -> {
                AppUtils.logSubsClick("avatar_top_bar_vip_icon", null)
                SubscriptionActivity.companion.open(this, "avatar_top_bar_vip_icon", null, null, 0, true)
            }
        }
    }

    companion object {
        @JvmStatic
        fun buildStickerPack(activity: AvatarStickersActivity) {
            var pack: StickerPack? = null
            val data = activity.avatarResources?.data
            if (data != null) {
                val stickers = data.resourceAvatars
                if (stickers != null && activity.selectedIndex >= 0 && activity.selectedIndex < stickers.size) {
                    val resource = stickers[activity.selectedIndex]
                    val contents = resource.contents
                    if (contents != null) {
                        val packs = contents.stickerResources
                        if (packs != null && !packs.isEmpty()) {
                            val firstPack = packs[0]
                            val firstPackStickers = firstPack.stickers
                            if (firstPackStickers != null && !firstPackStickers.isEmpty()) {
                                val packStickers: MutableList<Sticker> = ArrayList()
                                // Each sticker keeps its full imageFile URL plus a name stripped
                                // by ParseUtils.stripPathAndQuery. Missing emojis become an empty
                                // list.
                                for (sticker in firstPackStickers) {
                                    packStickers.add(
                                        Sticker(
                                            ParseUtils.stripPathAndQuery(sticker.imageFile),
                                            sticker.imageFile, sticker.emojis ?: listOf()
                                        )
                                    )
                                }
                                val packKey = resource.key
                                var localPack: StickerPack? = null
                                if (activity.localPacks != null && !activity.localPacks!!.isEmpty()) {
                                    val packIterator: Iterator<StickerPack> =
                                        activity.localPacks!!.iterator()
                                    while (packIterator.hasNext()) {
                                        val p = packIterator.next()
                                        if (packKey == p.key) {
                                            localPack = p
                                            break
                                        }
                                    }
                                }
                                // Bump the stored image data version, falling back to "1"
                                var imageDataVersion =
                                    if (localPack == null) null else localPack.imageDataVersion
                                if (imageDataVersion != null) {
                                    try {
                                        var version = Integer.valueOf(imageDataVersion)
                                        version++
                                        imageDataVersion = version.toString()
                                    } catch (e: NumberFormatException) {
                                        imageDataVersion = "1"
                                    }
                                } else {
                                    imageDataVersion = "1"
                                }
                                // The identifier of a matching local pack is reused, so the
                                // WhatsApp install check in updateAddButton finds the existing
                                // pack. Only a new pack gets an identifier from
                                // AppUtils.getIdentifier.
                                pack = StickerPack(
                                    localPack?.identifier ?: AppUtils.getIdentifier(
                                        "avatar", resource.key
                                    ),
                                    resource.name, "Sticker Maker", ParseUtils.stripPathAndQuery(
                                        firstPack.trayImage
                                    ), firstPack.trayImage, "",
                                    "",
                                    "",
                                    "",
                                    imageDataVersion,
                                    true
                                )
                                pack.setKey(resource.key)
                                pack.lockType = -1
                                pack.stickers = packStickers
                                // updateAddButton never reads this flag. The button state comes
                                // from WhatsAppHelper and the local pack comparison.
                                pack.isAddedToWhatsApp = true
                            }
                        }
                    }
                }
            }
            activity.currentPack = pack
            activity.updateAddButton()
        }
    }
}

/*
 * Runs a layered sticker editor built around a StickerMakerView canvas, with bottom panels for
 * adding content (gallery, camera, text, note, emoji), for colour and alpha, and for fonts and
 * text shaders. Canvas edits are posted as runnables to a background HandlerThread that onCreate
 * creates and hands to the view; most edit sites first drop the view's queued redraw task. Images
 * go from the gallery or camera through CropActivity and are then loaded by Glide into
 * StickerUriTarget. Text is edited in TextInputActivity, and its changes return through a local
 * broadcast that rewrites the active text layer. Changes of the active layer decide which tabs,
 * panels and float menu items are visible. Fonts and shaders unlocked through a reward are
 * recorded by download URL in a set that both adapters receive and that is saved to preferences;
 * onDestroy stops the thread and deletes the crop cache.
 */
package com.`milavia`.sticker.maker.diy.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.`milavia`.sticker.maker.FunApplication
import com.`milavia`.sticker.maker.common.view.LockMaskImageView
import com.`milavia`.sticker.maker.crop.activity.CropActivity
import com.`milavia`.sticker.maker.diy.model.Font
import com.`milavia`.sticker.maker.diy.model.TextShader
import com.`milavia`.sticker.maker.diy.view.AlphaSlideView
import com.`milavia`.sticker.maker.diy.view.ColorLumpPickerView
import com.`milavia`.sticker.maker.diy.view.ColorSlideView
import com.`milavia`.sticker.maker.diy.view.PixelView
import com.`milavia`.sticker.maker.diy.view.StickerMakerView
import com.image.`fun`.stickers.create.maker.R

import app.ui.reward.RewardDialog
import app.ui.decoration.GridSpacingDecoration
import app.ui.dialog.ConfirmDialog
import app.net.download.DownloadCallback
import app.net.download.ErrorRunnable
import app.net.download.DownloadListener
import app.net.download.MainHandler
import app.sticker.StringSetPrefs
import app.diy.list.FontAdapter
import app.diy.list.TextShaderAdapter
import app.sticker.note.callback.ActionCallback
import com.milavia.sticker.maker.diy.overlay.AlphaChangeListener
import com.milavia.sticker.maker.diy.overlay.ColorChangeListener
import com.milavia.sticker.maker.diy.overlay.ColorPickListener
import com.milavia.sticker.maker.diy.overlay.ApplyTextRunnable
import com.milavia.sticker.maker.diy.overlay.AddTextLayerRunnable
import com.milavia.sticker.maker.diy.overlay.MoveLayerBackward
import com.milavia.sticker.maker.diy.overlay.RemoveInvalidLayersRunnable
import com.milavia.sticker.maker.diy.overlay.SaveTask
import com.milavia.sticker.maker.diy.overlay.StickerFrame
import app.diy.listeners.StickerPreviewTarget
import com.milavia.sticker.maker.diy.overlay.TextStickerLayer
import com.milavia.sticker.maker.diy.overlay.MoveLayerForward
import app.diy.listeners.DiscardImageDialogListener
import app.diy.listeners.FontPickListener
import app.diy.listeners.SaveBitmapCallback
import app.diy.listeners.StickerMakerFontsLoader
import app.diy.listeners.StickerMakerTextShadersLoader
import app.diy.listeners.StickerMakerUnlockLoader
import app.diy.listeners.StickerUriTarget
import app.diy.listeners.TextShaderPickListener
import app.diy.pick.EmojiPickContract
import app.diy.pick.StickerPickContract
import app.common.view.AppUtils

import java.io.File
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Acts as the click listener for every panel button, the canvas's active-layer listener, the
 * reward dialog's unlock listener, and an ActionCallback whose invoke opens the text editor for
 * the active text layer.
 */
class StickerMakerActivity : AppCompatActivity(), View.OnClickListener, StickerMakerView.OnActiveLayerChangedListener,
    RewardDialog.UnlockListener, ActionCallback {

    @JvmField
    var imageOutputPath: String? = null
    /**
     * Built lazily by launchCamera and reused by later attempts, so every capture targets the same
     * file. It is read again after a camera permission grant, and cleared once a camera result has
     * to fall back to it.
     */
    var cameraUri: Uri? = null
    lateinit var stickerFontAdapter: FontAdapter
    lateinit var diyTextShaderAdapter: TextShaderAdapter
    /**
     * The item waiting for a reward unlock. onUnlocked acts only when this holds a Font or a
     * TextShader; any other value only causes the set to be saved.
     */
    @JvmField
    var pendingItem: Any? = null
    /**
     * Adapter position that onUnlocked passes, together with pendingItem, to selectFont or
     * applyTextShader.
     */
    @JvmField
    var selectedIndex = 0
    /**
     * These stay null until onCreateOptionsMenu runs, which is why every write to them uses a safe
     * call.
     */
    var floatUpItem: MenuItem? = null
    var floatDownItem: MenuItem? = null
    /**
     * Holds download URLs of unlocked fonts and shaders. As a LinkedHashSet it ignores duplicates
     * and keeps insertion order. Both adapters receive this same instance, and the whole set is
     * written to preferences in onUnlocked.
     */
    @JvmField
    val unlockedResources = LinkedHashSet<String>()
    /**
     * Launched with null input from the note entry. A null result, such as a cancelled pick, adds
     * nothing.
     */
    val textInputLauncher = registerForActivityResult(StickerPickContract()) { text ->
        if (text != null) {
            // The picked result is decoded without the memory cache and handed to
            // StickerPreviewTarget.
            Glide.with(this)
                .asBitmap()
                .load(text)
                .skipMemoryCache(true)
                .into(StickerPreviewTarget(this))
        }
    }
    /**
     * The emoji result is passed to AddTextLayerRunnable like any other text, so a picked emoji
     * becomes a text layer on the canvas. A null result is ignored.
     */
    val emojiLauncher = registerForActivityResult(EmojiPickContract()) { result ->
        if (result != null) {
            val stickerMakerView =
                findCachedView(R.id.stickerMakerView) as StickerMakerView
            // A redraw already queued on the editor thread is dropped before the new layer is
            // posted, following the same remove-then-post order as the other edit sites.
            stickerMakerView.handler?.removeCallbacks(stickerMakerView.redrawTask)
            stickerMakerView.handler?.post(AddTextLayerRunnable(stickerMakerView, result, this))
        }
    }
    /**
     * Receives text typed in TextInputActivity and applies it to the active layer. Intents with no
     * action, a different action, no text extra, or no active TextStickerLayer are dropped without
     * effect.
     */
    val textChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val action = intent.action
                if (action != null) {
                    if (Companion.ACTION_TEXT_INPUT_CHANGED == action) {
                        val text = intent.getStringExtra(Companion.EXTRA_TEXT)
                        if (text != null) {
                            val stickerMakerView =
                                findCachedView(R.id.stickerMakerView) as StickerMakerView
                            val layer = stickerMakerView.getActiveLayer()
                            // The is-check also rules out null. A non-text active layer never
                            // receives typed text, even if the broadcast arrives after the user
                            // has selected another layer.
                            if (layer != null && layer is TextStickerLayer) {
                                stickerMakerView.handler?.removeCallbacks(stickerMakerView.redrawTask)
                                stickerMakerView.handler?.post(ApplyTextRunnable(stickerMakerView, layer, text))
                            }
                        }
                    }
                }
            }
        }

    }
    /**
     * Memo table behind findCachedView, keyed by view id. It is filled on first lookup and never
     * cleared.
     */
    private val viewCache = HashMap<Int, View>()

    /**
     * Setup runs in a fixed order: analytics, layout, required-extra check, canvas configuration,
     * both grids, listeners, the editor thread, the deferred start operation, the shader load and
     * the receiver. The thread exists before any edit can be posted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter event is logged before the output-path check, so an activity that finishes at
        // once still records enter. The show event at the end is logged only when the full setup
        // completes.
        AppUtils.logAnalyticsEvent(
            Companion.CATEGORY_UI_ACTION,
            Companion.EVENT_ENTER,
            AppUtils.createDefaultBundle()
        )
        setContentView(R.layout.sticker_maker_activity)
        // This literal key matches EXTRA_IMAGE_OUTPUT_PATH, which start() writes.
        var imageOutputPath =
            intent?.getStringExtra("image_output_path")
        // Returning here skips every later step, so no editor thread is started and no receiver is
        // registered for this instance.
        if (imageOutputPath == null || imageOutputPath.isEmpty()) {
            finish()
            return
        }
        this.imageOutputPath = imageOutputPath
        // Defaults to 0, which matches no branch of the deferred when block, so the editor opens
        // with no automatic action.
        val startOperation = intent?.getIntExtra(
            "start_operation",
            0
        ) ?: 0
        // With home-as-up enabled, the toolbar arrow arrives in onOptionsItemSelected as
        // android.R.id.home, where it triggers the discard check.
        setSupportActionBar(
            findCachedView(R.id.toolbar) as Toolbar
        )
        val supportActionBar: ActionBar? = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowTitleEnabled(false)
        }
        (findCachedView(
            R.id.stickerMakerView
        ) as StickerMakerView).setBorderColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.colorAccent
            )
        )
        (findCachedView(
            R.id.stickerMakerView
        ) as StickerMakerView).setBorderWidth(
            resources.getDimension(
                R.dimen.sticker_maker_border_width
            )
        )
        (findCachedView(
            R.id.stickerMakerView
        ) as StickerMakerView).setActiveLayerChangedListener(this)
        (findCachedView(
            R.id.stickerMakerView
        ) as StickerMakerView).setHandleBitmap(
            AppUtils.decodeResourceBitmap(
                resources,
                R.drawable.sticker_maker_zoom
            )
        )
        (findCachedView(
            R.id.stickerMakerView
        ) as StickerMakerView).setRotateBitmap(
            AppUtils.decodeResourceBitmap(
                resources,
                R.drawable.ic_ccw_90
            )
        )
        (findCachedView(
            R.id.stickerMakerView
        ) as StickerMakerView).setDeleteBitmap(
            AppUtils.decodeResourceBitmap(
                resources,
                R.drawable.ic_layer_delete
            )
        )
        // Spacing for the 8-column shader grid divides the leftover screen width into 9 gaps. For
        // example, a 1080-pixel width, 100-pixel items and 20-pixel content space give (1080 - 800
        // - 40) / 9 = 26, using integer division. The rows get twice that spacing.
        val shaderItemSize = resources.getDimensionPixelSize(
            R.dimen.sticker_maker_text_shader_item_size
        )
        val shaderContentSpace = resources.getDimensionPixelSize(
            R.dimen.sticker_maker_text_shader_content_space
        )
        // Resources.getSystem() reports the whole display, not this window, so the spacing assumes
        // the grid spans the full screen width.
        val displayMetrics = Resources.getSystem().displayMetrics
        val textShaderSpacing = (displayMetrics.widthPixels - (shaderItemSize * 8) - (shaderContentSpace * 2)) / 9
        (findCachedView(
            R.id.textShaderRV
        ) as RecyclerView).setHasFixedSize(true)
        (findCachedView(
            R.id.textShaderRV
        ) as RecyclerView).addItemDecoration(
            GridSpacingDecoration(
                8,
                textShaderSpacing,
                textShaderSpacing * 2,
                true
            )
        )
        (findCachedView(
            R.id.textShaderRV
        ) as RecyclerView).layoutManager = GridLayoutManager(
            this,
            8
        )
        // The shader adapter receives the same unlockedResources instance as the font adapter. The
        // pick listener wraps this activity.
        diyTextShaderAdapter = TextShaderAdapter(
            TextShaderPickListener(this), unlockedResources
        )
        (findCachedView(
            R.id.textShaderRV
        ) as RecyclerView).adapter = diyTextShaderAdapter
        (findCachedView(
            R.id.textShaderRV
        ) as RecyclerView).itemAnimator = null
        // The font grid has 4 columns and 5 gaps. For example, a 1080-pixel screen with 200-pixel
        // items gives (1080 - 800) / 5 = 56 pixels between items.
        val fontItemWidth = resources.getDimensionPixelSize(
            R.dimen.sticker_maker_font_item_width
        )
        val fontDisplayMetrics = Resources.getSystem().displayMetrics
        val fontSpacing = (fontDisplayMetrics.widthPixels - (fontItemWidth * 4)) / 5
        (findCachedView(
            R.id.fontOptionRV
        ) as RecyclerView).setHasFixedSize(true)
        (findCachedView(
            R.id.fontOptionRV
        ) as RecyclerView).addItemDecoration(
            GridSpacingDecoration(
                4,
                fontSpacing,
                true
            )
        )
        (findCachedView(
            R.id.fontOptionRV
        ) as RecyclerView).layoutManager = GridLayoutManager(
            this,
            4
        )
        stickerFontAdapter = FontAdapter(
            FontPickListener(
                this
            ), unlockedResources
        )
        (findCachedView(
            R.id.fontOptionRV
        ) as RecyclerView).adapter = stickerFontAdapter
        (findCachedView(
            R.id.fontOptionRV
        ) as RecyclerView).itemAnimator = null
        // Starts with the add panel. The menu may not be inflated yet at this point, so the float
        // item references can still be null, and hideOptionPanels skips them through safe calls.
        showAddOptions()
        (findCachedView(
            R.id.paletteOptionsTab
        ) as ImageView).setOnClickListener(this)
        (findCachedView(
            R.id.fontOptionsTab
        ) as ImageView).setOnClickListener(this)
        (findCachedView(
            R.id.galleryEntryIV
        ) as LockMaskImageView).setOnClickListener(this)
        (findCachedView(
            R.id.cameraEntryIV
        ) as LockMaskImageView).setOnClickListener(this)
        (findCachedView(
            R.id.textEntryIV
        ) as ImageView).setOnClickListener(this)
        (findCachedView(
            R.id.noteEntryIV
        ) as ImageView).setOnClickListener(this)
        (findCachedView(
            R.id.emojiEntryIV
        ) as ImageView).setOnClickListener(this)
        (findCachedView(
            R.id.textOptionsBack
        ) as ImageView).setOnClickListener(this)
        (findCachedView(
            R.id.colorSlideView
        ) as ColorSlideView).setOnColorChangedListener(object : ColorChangeListener {
            // Fired when a slider change is final. It only logs: the colour was already applied by
            // onColorPreview. The RGB comes from the slider and the alpha from the alpha slider,
            // so a pick of 0xFF336699 with alpha 128 is logged as 0x80336699.
            override fun onColorChanged(pickedColor: Int) {
                val colorWithAlpha = Color.argb(
                    (findCachedView(
                        R.id.alphaSlideView
                    ) as AlphaSlideView).getCurrentAlpha(),
                    Color.red(pickedColor),
                    Color.green(pickedColor),
                    Color.blue(pickedColor)
                )
                Companion.logColorChange(
                    this@StickerMakerActivity,
                    colorWithAlpha
                )
            }

            // Live preview while sliding. It applies the colour with the current alpha to the
            // text, tints the alpha slider with the opaque pick, and mirrors the pick into the
            // lump picker, which is where the alpha callbacks later read RGB from.
            override fun onColorPreview(pickedColor: Int) {
                val color =
                    Color.argb(
                        (findCachedView(
                            R.id.alphaSlideView
                        ) as AlphaSlideView).getCurrentAlpha(),
                        Color.red(pickedColor),
                        Color.green(pickedColor),
                        Color.blue(pickedColor)
                    )
                (findCachedView(
                    R.id.stickerMakerView
                ) as StickerMakerView).setTextColor(color)
                (findCachedView(
                    R.id.alphaSlideView
                ) as AlphaSlideView).setMaskColor(pickedColor)
                (findCachedView(
                    R.id.colorLumpPickerView
                ) as ColorLumpPickerView).setPickedColor(pickedColor)
                // A plain colour replaces any shader, so the shader grid drops its highlight.
                diyTextShaderAdapter.clearSelection()
            }
        })
        (findCachedView(
            R.id.alphaSlideView
        ) as AlphaSlideView).setOnAlphaChangedListener(object : AlphaChangeListener {
            // The alpha parameter is not read. Alpha is taken from the slider and RGB from the
            // lump picker, so both alpha callbacks depend on the colour callbacks having kept the
            // lump picker in sync.
            override fun onAlphaChanged(alpha: Int) {
                val pickedColor = (findCachedView(
                    R.id.colorLumpPickerView
                ) as ColorLumpPickerView).getPickedColor()
                val color = Color.argb(
                    (findCachedView(
                        R.id.alphaSlideView
                    ) as AlphaSlideView).getCurrentAlpha(),
                    Color.red(pickedColor),
                    Color.green(pickedColor),
                    Color.blue(pickedColor)
                )
                Companion.logColorChange(
                    this@StickerMakerActivity,
                    color
                )
                diyTextShaderAdapter.clearSelection()
            }

            // Applies the preview to the text only and does not log; logging waits for
            // onAlphaChanged.
            override fun onAlphaPreview(alpha: Int) {
                val pickedColor = (findCachedView(
                    R.id.colorLumpPickerView
                ) as ColorLumpPickerView).getPickedColor()
                val color = Color.argb(
                    (findCachedView(
                        R.id.alphaSlideView
                    ) as AlphaSlideView).getCurrentAlpha(),
                    Color.red(pickedColor),
                    Color.green(pickedColor),
                    Color.blue(pickedColor)
                )
                (findCachedView(
                    R.id.stickerMakerView
                ) as StickerMakerView).setTextColor(color)
                diyTextShaderAdapter.clearSelection()
            }
        })
        (findCachedView(
            R.id.colorLumpPickerView
        ) as ColorLumpPickerView).setOnColorPickedListener(object : ColorPickListener {
            // A pick from the colour grid is applied, tints the alpha slider, and is logged in one
            // step, since this path has no separate preview phase.
            override fun onColorPicked(pickedColor: Int) {
                val color = Color.argb(
                    (findCachedView(
                        R.id.alphaSlideView
                    ) as AlphaSlideView).getCurrentAlpha(),
                    Color.red(pickedColor),
                    Color.green(pickedColor),
                    Color.blue(pickedColor)
                )
                (findCachedView(
                    R.id.stickerMakerView
                ) as StickerMakerView).setTextColor(color)
                (findCachedView(
                    R.id.alphaSlideView
                ) as AlphaSlideView).setMaskColor(pickedColor)
                Companion.logColorChange(
                    this@StickerMakerActivity,
                    color
                )
                diyTextShaderAdapter.clearSelection()
            }
        })
        // Every canvas edit below is posted to this dedicated thread's looper. The view holds both
        // the Handler and the thread so that onDestroy can clear the queue and quit.
        val stickerMakerView = findCachedView(
            R.id.stickerMakerView
        ) as StickerMakerView
        val handlerThread = HandlerThread("StickerMaker")
        handlerThread.start()
        stickerMakerView.handler = Handler(handlerThread.looper)
        stickerMakerView.handlerThread = handlerThread
        (findCachedView(
            R.id.stickerMakerView
        ) as StickerMakerView).post(Runnable {
            // Start operations: 1 opens the gallery, 2 the camera, 3 a new text layer, and 4 the
            // emoji picker. Case 4 repeats the emoji button's steps but logs only the tab-show
            // event, not the click.
            when (startOperation) {
                1 -> openGallery()
                2 -> launchCamera()
                3 -> openTextInput()
                4 -> {
                    var pixelView =
                        findCachedView(R.id.maskPixelView) as PixelView
                    // The mask overlay stays visible while another screen is in front, and
                    // onResume hides it again.
                    pixelView.visibility = View.VISIBLE
                    emojiLauncher.launch(null)
                    analyticsTab(Companion.EVENT_TAB_SHOW, "emoji")
                }
            }
        })
        // The shader list loads in a coroutine on the main dispatcher and does not block onCreate.
        MainScope().launch {
            StickerMakerTextShadersLoader.load(this@StickerMakerActivity)
        }
        // LocalBroadcastManager delivers only broadcasts sent inside this process. The receiver is
        // unregistered first thing in onDestroy.
        val intentFilter = IntentFilter(Companion.ACTION_TEXT_INPUT_CHANGED)
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(
            applicationContext
        )
            .registerReceiver(textChangeReceiver, intentFilter)
        AppUtils.logAnalyticsEvent(
            Companion.CATEGORY_UI_ACTION,
            Companion.EVENT_SHOW,
            AppUtils.createDefaultBundle()
        )
    }

    /**
     * Runs on every start, not only the first, so unlock state is reloaded each time the activity
     * comes back to the foreground.
     */
    override fun onStart() {
        super.onStart()
        MainScope().launch {
            StickerMakerUnlockLoader.load(this@StickerMakerActivity)
        }
    }

    /**
     * Runs on every resume, including returns from the pickers, the camera, crop and
     * TextInputActivity. It hides the overlay shown before leaving, and queues a sweep that
     * removes invalid layers.
     */
    override fun onResume() {
        super.onResume()
        val pixelView = findCachedView(R.id.maskPixelView) as PixelView
        if (pixelView.visibility == View.VISIBLE) {
            pixelView.visibility = View.GONE
        }
        val stickerMakerView = findCachedView(R.id.stickerMakerView) as StickerMakerView
        stickerMakerView.handler?.removeCallbacks(stickerMakerView.redrawTask)
        stickerMakerView.handler?.post(RemoveInvalidLayersRunnable(stickerMakerView))
    }

    /**
     * Teardown order: stop broadcasts, drop every queued editor task, then let the thread quit
     * once any running task finishes. The crop cache is deleted afterwards, so crop outputs last
     * only for this activity's lifetime.
     */
    override fun onDestroy() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(
            applicationContext
        )
            .unregisterReceiver(textChangeReceiver)
        val stickerMakerView = findCachedView(R.id.stickerMakerView) as StickerMakerView
        stickerMakerView.handler?.removeCallbacksAndMessages(null)
        stickerMakerView.handlerThread?.quitSafely()
        stickerMakerView.handlerThread = null
        stickerMakerView.handlerThread = null
        val cropDir = AppUtils.getCacheDirectory(FunApplication.applicationContext, "crop")
        // deleteRecursively returns false on partial failure, and the result is not checked.
        cropDir.deleteRecursively()
        super.onDestroy()
    }

    /**
     * Both float items start hidden. updateFloatMenuItems shows them according to the active
     * layer's flags.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sticker_maker_menu, menu)
        floatUpItem = menu.findItem(R.id.sticker_maker_float_up)
        floatDownItem = menu.findItem(R.id.sticker_maker_float_down)
        floatUpItem?.isVisible = false
        floatDownItem?.isVisible = false
        return true
    }

    /**
     * Request code 1002 is the camera and 1001 the gallery. A grant retries the action. A denial
     * the system can still explain returns silently. Otherwise, for example after a permanent
     * denial, the matching message is shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val message: String
        if (requestCode == 1002) {
            // Only the first result is checked. For the gallery request, which asks for read and
            // write storage, index 0 is the read permission.
            if (grantResults.isNotEmpty() && grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {
                startCameraIntent(cameraUri)
                return
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CAMERA
                )
            ) {
                return
            } else {
                message = getString(R.string.camera_access_required)
            }
        } else {
            // Codes other than 1001 and 1002 are left to the superclass call above.
            if (requestCode != 1001) {
                return
            }
            if (grantResults.isNotEmpty() && grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {
                openGallery()
                return
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                return
            } else {
                message = getString(R.string.storage_access_required)
            }
        }
        AppUtils.showPermissionRationale(
            this,
            message
        )
    }

    /**
     * The home arrow is handled after the if block. Float down and float up post layer moves and
     * then fall through to the superclass call, while save returns true directly.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        if (itemId != android.R.id.home) {
            when (itemId) {
                R.id.sticker_maker_float_down -> {
                    val stickerMakerView =
                        findCachedView(R.id.stickerMakerView) as StickerMakerView
                    stickerMakerView.handler?.removeCallbacks(stickerMakerView.redrawTask)
                    stickerMakerView.handler?.post(MoveLayerBackward(stickerMakerView)
                    )
                    AppUtils.logAnalyticsEvent(
                        Companion.CATEGORY_UI_ACTION,
                        Companion.EVENT_DOWN_CLICK,
                        AppUtils.createDefaultBundle()
                    )
                }

                R.id.sticker_maker_float_up -> {
                    val stickerMakerView =
                        findCachedView(R.id.stickerMakerView) as StickerMakerView
                    stickerMakerView.handler?.removeCallbacks(stickerMakerView.redrawTask)
                    stickerMakerView.handler?.post(MoveLayerForward(stickerMakerView)
                    )
                    AppUtils.logAnalyticsEvent(
                        Companion.CATEGORY_UI_ACTION,
                        Companion.EVENT_UP_CLICK,
                        AppUtils.createDefaultBundle()
                    )
                }

                R.id.sticker_maker_save -> {
                    val stickerMakerView =
                        findCachedView(R.id.stickerMakerView) as StickerMakerView
                    val callback = SaveBitmapCallback(this)
                    // Saving needs both a ready surface and a valid Surface. Otherwise the
                    // callback receives null at once. When saving proceeds, every queued editor
                    // task is removed, so the save task runs next on the thread.
                    if (stickerMakerView.surfaceReady) {
                        val holder = stickerMakerView.surfaceHolder
                        holder.surface.apply {
                            if (isValid) {
                                stickerMakerView.handler?.removeCallbacksAndMessages(null)
                                stickerMakerView.handler?.post(SaveTask(stickerMakerView, callback))
                            } else {
                                callback.onBitmapReady(null)
                            }
                        }
                    } else {
                        callback.onBitmapReady(null)
                    }
                    // The layer count is logged as the frame parameter whether or not the save was
                    // started.
                    val bundle = AppUtils.createDefaultBundle()
                    bundle.putString(
                        Companion.PARAM_FRAME,
                        (findCachedView(R.id.stickerMakerView) as StickerMakerView).getLayerCount()
                            .toString()
                    )
                    AppUtils.logAnalyticsEvent(
                        Companion.CATEGORY_UI_ACTION,
                        Companion.EVENT_NEXT_CLICK,
                        bundle
                    )
                    return true
                }
            }
            return super.onOptionsItemSelected(menuItem)
        }
        // If content exists, the discard dialog is shown and the activity stays open; otherwise it
        // finishes. The back event is logged in both cases.
        if (!confirmDiscardIfNeeded()) {
            finish()
        }
        val bundle = AppUtils.createDefaultBundle()
        bundle.putString(
            Companion.PARAM_FRAME,
            (findCachedView(R.id.stickerMakerView) as StickerMakerView).getLayerCount().toString()
        )
        AppUtils.logAnalyticsEvent(
            Companion.CATEGORY_UI_ACTION,
            Companion.EVENT_BACK_ICON_CLICK,
            bundle
        )
        return true
    }

    override fun onBackPressed() {
        // While the discard dialog is showing, back does nothing else. Otherwise the result is
        // RESULT_CANCELED.
        if (confirmDiscardIfNeeded()) {
            return
        }
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * Tab rules: the palette tab shows for scalable layers, the font tab for rotatable ones, and
     * the back button and bottom line when either applies. For example, a scalable but
     * non-rotatable layer gets the palette tab, the back button and the line, but no font tab.
     */
    override fun onActiveLayerChanged(layerIndex: Int) {
        val stickerMakerView = findCachedView(R.id.stickerMakerView) as StickerMakerView
        var layer = stickerMakerView.getActiveLayer()
        if (layer != null) {
            var paletteTab = findCachedView(R.id.paletteOptionsTab) as ImageView
            paletteTab.visibility =
                if (layer.isScalable()) View.VISIBLE else View.GONE
            var fontTab = findCachedView(R.id.fontOptionsTab) as ImageView
            fontTab.visibility =
                if (layer.isRotatable()) View.VISIBLE else View.GONE
            var textOptionsBack = findCachedView(R.id.textOptionsBack) as ImageView
            textOptionsBack.visibility =
                if (!layer.isScalable() && !layer.isRotatable()) View.GONE else View.VISIBLE
            var bottomLine = findCachedView(R.id.tabBottomLine)
            bottomLine.visibility =
                if (layer.isScalable() || layer.isRotatable()) View.VISIBLE else View.GONE
            // The current panel state is kept when the palette tab is selected for a scalable
            // layer, when bit 1 of the layer flags is set, or when the font tab is selected for a
            // rotatable layer.
            val keepOpenPanel = (paletteTab.isSelected && layer.isScalable()) ||
                (layer.getFlags() and 1) == 1 ||
                (fontTab.isSelected && layer.isRotatable())
            // This reset clears tab selection, which matters for the panel chosen next:
            // showPaletteOptions then sees the palette tab unselected and logs a tab-show event.
            if (!keepOpenPanel) {
                hideOptionPanels()
                updateFloatMenuItems(layer)
                clearTabSelection()
            }
            // A panel is chosen regardless of keepOpenPanel. Both show methods hide every panel
            // first, and showAddOptions also clears tab selection.
            if (layer.isScalable()) {
                showPaletteOptions()
            } else {
                showAddOptions()
            }
            // Restores the float items, because hideOptionPanels, called from either show method
            // above, hides them.
            updateFloatMenuItems(layer)
            // Fonts load lazily, the first time the font tab becomes visible while the list is
            // empty. A later layer change repeats the load for as long as the list stays empty.
            if ((findCachedView(R.id.fontOptionsTab) as ImageView).visibility == View.VISIBLE &&
                stickerFontAdapter.fonts.isEmpty()
            ) {
                MainScope().launch {
                    StickerMakerFontsLoader.load(this@StickerMakerActivity)
                }
            }
        } else {
            // With no active layer, every layer tab is hidden and only the add panel remains.
            var paletteTab = findCachedView(R.id.paletteOptionsTab) as ImageView
            paletteTab.visibility = View.GONE
            (findCachedView(R.id.fontOptionsTab) as ImageView).visibility = View.GONE
            (findCachedView(R.id.textOptionsBack) as ImageView).visibility = View.GONE
            findCachedView(R.id.tabBottomLine).visibility = View.GONE
            showAddOptions()
        }
    }

    /**
     * Bit 1 of the float flags shows the up item and bit 2 the down item. For example, flags 3
     * show both, 2 only down, and 0 neither.
     */
    fun updateFloatMenuItems(layer: StickerFrame) {
        floatUpItem?.isVisible = (layer.getFloatFlags() and 1) == 1
        floatDownItem?.isVisible = (layer.getFloatFlags() and 2) == 2
    }

    /**
     * Opens TextInputActivity preloaded with the active text layer's text, and shows the overlay
     * until onResume. The click event is logged even when the active layer is not a text layer.
     */
    override fun invoke() {
        val activeLayer = (findCachedView(
            R.id.stickerMakerView
        ) as StickerMakerView).getActiveLayer()
        if (activeLayer != null && activeLayer is TextStickerLayer) {
            val intent = Intent(this, TextInputActivity::class.java)
            intent.putExtra("text", activeLayer.text)
            startActivity(intent)
            val pixelView = findCachedView(R.id.maskPixelView) as PixelView
            pixelView.visibility = View.VISIBLE
        }
        AppUtils.logAnalyticsEvent(
            Companion.CATEGORY_UI_ACTION,
            "string_click",
            AppUtils.createDefaultBundle()
        )
    }

    /**
     * The unlocked item's URL is added first and the item is then applied at selectedIndex. For
     * example, a Font at position 5 is recorded and then selected or downloaded by selectFont. The
     * entire set is saved under one preference key, and only when it is non-empty.
     */
    override fun onUnlocked() {
        val item = pendingItem
        if (item is Font) {
            unlockedResources.add(item.downloadUrl)
            selectFont(item, selectedIndex)
        } else if (item is TextShader) {
            unlockedResources.add(item.downloadUrl)
            applyTextShader(item, selectedIndex)
        }
        if (unlockedResources.isNotEmpty()) {
            StringSetPrefs.putStringSet("diy_unlock_resources", unlockedResources)
        }
    }

    /**
     * The position counter is used only by the font-tab branch, to find the index of the active
     * layer's typeface.
     */
    override fun onClick(view: View) {
        val id = view.id
        var position = 0
        when (id) {
            R.id.cameraEntryIV -> {
                launchCamera()
                AppUtils.logAnalyticsEvent(
                    Companion.CATEGORY_UI_ACTION,
                    Companion.EVENT_CAMERA_CLICK,
                    AppUtils.createDefaultBundle()
                )
                return
            }

            R.id.emojiEntryIV -> {
                analyticsTab(Companion.EVENT_TAB_CLICK, "emoji")
                AppUtils.logFallbackEvent("sticker_diy", "emoji_click")
                var pixelView = findCachedView(R.id.maskPixelView) as PixelView
                pixelView.visibility = View.VISIBLE
                emojiLauncher.launch(null)
                analyticsTab(Companion.EVENT_TAB_SHOW, "emoji")
                return
            }

            // Shows the font list, or the error text while no fonts are loaded. It then highlights
            // the font used by the active text layer and marks the font tab as selected.
            R.id.fontOptionsTab -> {
                AppUtils.logFallbackEvent("sticker_diy", "font_click")
                hideOptionPanels()
                if (stickerFontAdapter.fonts.isNotEmpty()) {
                    findCachedView(R.id.fontOptionRV).visibility = View.VISIBLE
                } else {
                    (findCachedView(R.id.errorMsgTV) as TextView).visibility = View.VISIBLE
                }
                val activeLayer = (findCachedView(
                    R.id.stickerMakerView
                ) as StickerMakerView).getActiveLayer()
                if (activeLayer != null && activeLayer is TextStickerLayer) {
                    var fontAdapter = stickerFontAdapter
                    val typeface = activeLayer.paint.typeface
                    // Walks the fonts until one's typeface equals the layer's paint typeface.
                    // position counts the skipped entries, so it ends on the match. If nothing
                    // matches, the adapter selection is left unchanged.
                    val iterator = fontAdapter.fonts.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().typeface == typeface) {
                            val previousPosition = fontAdapter.selectedPosition
                            fontAdapter.setSelectedPosition(position)
                            fontAdapter.notifyItemChanged(previousPosition)
                            fontAdapter.notifyItemChanged(position)
                            break
                        } else {
                            position++
                        }
                    }
                }
                val fontOptionsTab = (findCachedView(
                    R.id.fontOptionsTab
                ) as ImageView)
                // The selected state is read before clearing, so the tab-show event is logged only
                // when the tab was not already open, while the click event is logged every time.
                val isSelected = fontOptionsTab.isSelected
                clearTabSelection()
                (findCachedView(
                    R.id.fontOptionsTab
                ) as ImageView).isSelected = true;
                if (!isSelected) {
                    analyticsTab(Companion.EVENT_TAB_SHOW, "font_color")
                }
                analyticsTab(Companion.EVENT_TAB_CLICK, "font_color")
                return
            }

            R.id.galleryEntryIV -> {
                openGallery()
                AppUtils.logAnalyticsEvent(
                    Companion.CATEGORY_UI_ACTION,
                    Companion.EVENT_GALLERY_CLICK,
                    AppUtils.createDefaultBundle()
                )
                return
            }

            // Opens the sticker picker with the overlay shown. Its result is handled by
            // textInputLauncher's callback.
            R.id.noteEntryIV -> {
                var stickerTextValue = "text_sticker"
                analyticsTab(Companion.EVENT_TAB_CLICK, stickerTextValue)
                AppUtils.logFallbackEvent("sticker_diy", "sticker_click")
                var pixelView = findCachedView(R.id.maskPixelView) as PixelView
                pixelView.visibility = View.VISIBLE
                textInputLauncher.launch(null)
                analyticsTab(Companion.EVENT_TAB_SHOW, stickerTextValue)
                return
            }

            R.id.paletteOptionsTab -> {
                AppUtils.logFallbackEvent("sticker_diy", "color_click")
                showPaletteOptions()
                analyticsTab(Companion.EVENT_TAB_CLICK, "string_color")
                return
            }

            R.id.textEntryIV -> {
                AppUtils.logFallbackEvent("sticker_diy", "word_click")
                openTextInput()
                return
            }

            // Clears the canvas selection. The tab and panel changes follow from the canvas's
            // active-layer callback, not from this method.
            R.id.textOptionsBack -> {
                (findCachedView(
                    R.id.stickerMakerView
                ) as StickerMakerView).clearSelection()
                return
            }

            else -> return
        }
    }

    /**
     * Returns true when it showed the discard dialog, which happens only when the canvas has
     * content; DiscardImageDialogListener handles the choice. Callers use false as the signal that
     * leaving is allowed immediately.
     */
    fun confirmDiscardIfNeeded(): Boolean {
        val stickerMakerView =
            findCachedView(R.id.stickerMakerView) as StickerMakerView
        if (stickerMakerView.getHasContent()) {
            ConfirmDialog.show(
                getString(R.string.crop_discard_changes),
                getString(android.R.string.cancel),
                getString(R.string.ok),
                DiscardImageDialogListener(this),
                supportFragmentManager,
                "sticker_maker_discard"
            )
            AppUtils.logAnalyticsEvent(
                "discard_sticker_img_dialog",
                Companion.EVENT_SHOW,
                AppUtils.createDefaultBundle()
            )
            return true
        } else {
            return false
        }
    }

    /**
     * event is the event name and tab the tab name. Both are logged together with the current layer
     * count.
     */
    fun analyticsTab(event: String, tab: String) {
        // The frame parameter is the layer count as text; for example, three layers are logged as
        // "3".
        val bundle = AppUtils.createDefaultBundle()
        bundle?.putString(Companion.PARAM_FRAME,
            (findCachedView(R.id.stickerMakerView) as StickerMakerView).getLayerCount()?.toString())
        bundle?.putString("tab", tab)
        AppUtils.logAnalyticsEvent(Companion.CATEGORY_UI_ACTION,
            event,
            bundle)
    }

    /**
     * A text layer with the hint text is posted first, and then TextInputActivity opens with the
     * same text and select_all. Each edit returns as a broadcast that rewrites this new active
     * layer, so the hint is replaced as the user types.
     */
    fun openTextInput() {
        val defaultText = getString(R.string.text_sticker_hint)
        val stickerMakerView =
            findCachedView(R.id.stickerMakerView) as StickerMakerView
        stickerMakerView.handler?.removeCallbacks(stickerMakerView.redrawTask)
        stickerMakerView.handler?.post(AddTextLayerRunnable(stickerMakerView, defaultText, this))
        val intent = Intent(
            this,
            TextInputActivity::class.java
        )
        intent.putExtra("text", defaultText)
        intent.putExtra("select_all", true)
        startActivity(intent)
        var pixelView = findCachedView(R.id.maskPixelView) as PixelView
        pixelView.visibility = View.VISIBLE
    }

    /**
     * Deselects both layer tabs. The show methods read the previous selection before calling this,
     * to decide whether to log.
     */
    fun clearTabSelection() {
        (findCachedView(
            R.id.paletteOptionsTab
        ) as ImageView).isSelected = false;
        (findCachedView(
            R.id.fontOptionsTab
        ) as ImageView).isSelected = false;
    }

    /**
     * This also hides both float menu items, so callers must restore them
     * afterwards if a layer still needs them.
     */
    fun hideOptionPanels() {
        // The error text is hidden too, so a later font-tab click can choose again between the
        // list and the error.
        findCachedView(R.id.addOptionsGroup).visibility =
            View.GONE
        floatUpItem?.isVisible = false;
        floatDownItem?.isVisible = false;
        findCachedView(R.id.paletteOptionsGroup).visibility =
            View.GONE
        findCachedView(R.id.fontOptionRV).visibility = View.GONE;
        (findCachedView(R.id.errorMsgTV) as TextView).visibility = View.GONE
    }

    /**
     * The add panel has no tab, so any tab highlight is cleared as well.
     */
    fun showAddOptions() {
        hideOptionPanels()
        (findCachedView(
            R.id.addOptionsGroup
        ) as NestedScrollView).visibility = View.VISIBLE
        clearTabSelection()
    }

    /**
     * The palette tab's previous selection is read before clearing, so the tab-show event is
     * logged only on the transition from unselected to selected.
     */
    fun showPaletteOptions() {
        hideOptionPanels()
        (findCachedView(
            R.id.paletteOptionsGroup
        ) as NestedScrollView).visibility = View.VISIBLE
        val paletteOptionsTab = (findCachedView(
            R.id.paletteOptionsTab
        ) as ImageView)
        val isSelected = paletteOptionsTab.isSelected
        clearTabSelection()
        (findCachedView(
            R.id.paletteOptionsTab
        ) as ImageView).isSelected = true;
        if (!isSelected) {
            analyticsTab(Companion.EVENT_TAB_SHOW, "string_color")
        }
    }

    /**
     * Three cases: a typeface already in memory is applied directly; a font with a download URL is
     * loaded from the local cache file or downloaded; and a font with neither applies a null
     * typeface. Every path that applies a typeface updates the adapter selection.
     */
    fun selectFont(font: Font, position: Int) {
        val typeface = font.typeface
        if (typeface != null) {
            (findCachedView(
                R.id.stickerMakerView
            ) as StickerMakerView).setTypeface(typeface)
            var fontAdapter = stickerFontAdapter
            // Selection update: moving from position 2 to 5 sets 5 and refreshes rows 2 and 5;
            // choosing 5 again refreshes only row 5.
            var selectedPosition = fontAdapter.selectedPosition
            if (position != selectedPosition) {
                fontAdapter.setSelectedPosition(position)
                fontAdapter.notifyItemChanged(selectedPosition)
            }
            fontAdapter.notifyItemChanged(position)
        } else if (font.downloadUrl.isNotBlank()) {
            var fontsDir =
                Font.fontsDir()
            var filename = font.fontFilename()
            var file = File(fontsDir, filename)
            var localTypeface = if (file.exists()) {
                try {
                    Typeface.createFromFile(file)
                } catch (ignore: Exception) {
                    null
                }
            } else {
                null
            }
            if (localTypeface == null) {
                // Marks the row as downloading and clears any earlier failure state before the
                // request starts, so the row can reflect the new attempt.
                if (AppUtils.isNetworkAvailable(applicationContext)) {
                    font.downloading = true
                    font.downloadFailed = false
                    stickerFontAdapter.notifyItemChanged(position)
                    val downloadUrl = font.downloadUrl
                    val listener = object : DownloadListener {
                        // Both callbacks return early once the activity is finishing. If the
                        // downloaded file cannot be parsed, the typeface stays null and the canvas
                        // falls back to the default face.
                        override fun onDownloaded(url: String, file: File) {
                            if (isFinishing) {
                                return
                            }
                            font.downloading = false
                            var downloadedTypeface: Typeface? = null
                            try {
                                downloadedTypeface = Typeface.createFromFile(file)
                            } catch (ignore: Exception) {
                            }
                            font.typeface = downloadedTypeface
                            stickerFontAdapter.notifyItemChanged(position)
                            (findCachedView(
                                R.id.stickerMakerView
                            ) as StickerMakerView).setTypeface(downloadedTypeface)
                            stickerFontAdapter.setSelectedPosition(position)
                        }

                        override fun onDownloadFailed(url: String, message: String?) {
                            if (isFinishing) {
                                return
                            }
                            font.downloading = false
                            font.downloadFailed = true
                            stickerFontAdapter.notifyItemChanged(position)
                            Toast.makeText(
                                applicationContext,
                                R.string.connection_error_detail,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    // A new client is built for each download, with 2-second connect, read and
                    // write timeouts.
                    val client = OkHttpClient.Builder()
                        .connectTimeout(2L, TimeUnit.SECONDS)
                        .readTimeout(2L, TimeUnit.SECONDS)
                        .writeTimeout(2L, TimeUnit.SECONDS)
                        .build()
                    // OkHttp's Request.Builder.url throws for a malformed URL. That failure is
                    // posted through ErrorRunnable on the main handler, so it reaches the same
                    // listener as a network failure.
                    val request = try {
                        Request.Builder().url(downloadUrl).build()
                    } catch (e: Exception) {
                        MainHandler.mainHandler.post(ErrorRunnable(listener, downloadUrl, e))
                        null
                    }
                    if (request != null) {
                        // The call is enqueued asynchronously. DownloadCallback receives the same
                        // directory and filename that were checked above for a cached copy.
                        client.newCall(request)
                            .enqueue(DownloadCallback(listener, downloadUrl, fontsDir, filename))
                    }
                } else {
                    // When offline, no request is made: the row is marked failed and a toast is
                    // shown.
                    font.downloadFailed = true
                    stickerFontAdapter.notifyItemChanged(position)
                    Toast.makeText(
                        applicationContext,
                        R.string.connection_error_detail,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // The parsed typeface is stored on the font, so the next selection of this font
                // takes the first branch without reading the file.
                font.typeface = localTypeface
                (findCachedView(
                    R.id.stickerMakerView
                ) as StickerMakerView).setTypeface(localTypeface)
                var fontAdapter = stickerFontAdapter
                var selectedPosition = fontAdapter.selectedPosition
                if (position != selectedPosition) {
                    fontAdapter.setSelectedPosition(position)
                    fontAdapter.notifyItemChanged(selectedPosition)
                }
                fontAdapter.notifyItemChanged(position)
            }
        } else {
            (findCachedView(
                R.id.stickerMakerView
            ) as StickerMakerView).setTypeface(null as Typeface?)
            var fontAdapter = stickerFontAdapter
            var selectedPosition = fontAdapter.selectedPosition
            if (position != selectedPosition) {
                fontAdapter.setSelectedPosition(position)
                fontAdapter.notifyItemChanged(selectedPosition)
            }
            fontAdapter.notifyItemChanged(position)
        }
        // Logged on every call, including calls that only start a download.
        AppUtils.logFallbackEvent("sticker_diy", "string_change_style")
    }

    /**
     * Loads the shader image and applies it to the text. The adapter selection changes only when
     * the load succeeds, while the analytics event is logged right away, before the outcome is
     * known.
     */
    fun applyTextShader(
        shader: TextShader, position: Int
    ) {
        // Int.MIN_VALUE in both dimensions is Glide's SIZE_ORIGINAL, so the shader bitmap is
        // decoded at full size. The memory cache is skipped.
        Glide.with(this)
            .asBitmap()
            .load(shader.downloadUrl)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
                // The lump picker is reset to colour 0, so no plain colour appears picked. The
                // view receives a mutable ARGB_8888 copy, which gives it its own bitmap rather
                // than Glide's resource.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    (findCachedView(
                        R.id.colorLumpPickerView
                    ) as ColorLumpPickerView).setPickedColor(0)
                    (findCachedView(
                        R.id.stickerMakerView
                    ) as StickerMakerView).setTextBitmap(resource.copy(Bitmap.Config.ARGB_8888, true))
                    val shaderAdapter = diyTextShaderAdapter
                    // The range check skips the selection update for stale positions. The
                    // noSelection check avoids refreshing a row index that does not exist.
                    if (position >= 0 && position < shaderAdapter.shaders.size) {
                        val previousPosition = shaderAdapter.selectedPosition
                        shaderAdapter.selectedPosition = position
                        if (previousPosition != shaderAdapter.noSelection) {
                            shaderAdapter.notifyItemChanged(previousPosition)
                        }
                        shaderAdapter.notifyItemChanged(position)
                    }
                }

                // Nothing needs releasing here, because the view holds its own copy of the bitmap.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

        val bundle = AppUtils.createDefaultBundle()
        bundle.putString("style", "magic text")
        AppUtils.logAnalyticsEvent("sticker_diy", "string_change_color", bundle)
    }

    /**
     * Opens the system document picker for openable images when read storage permission is
     * granted. Otherwise it requests read and write storage with code 1001, and
     * onRequestPermissionsResult retries after a grant.
     */
    fun openGallery() {
        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val intent = android.content.Intent(android.content.Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(android.content.Intent.CATEGORY_OPENABLE)
                type = "image/*"
                flags = android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            // A missing picker or any other start failure is swallowed, so the click does nothing.
            try {
                startActivityForResult(intent, REQUEST_CODE_GALLERY)
            } catch (_: Exception) {
            }
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1001
            )
        }
    }

    fun launchCamera() {
        if (cameraUri == null) {
            var file = File(
                AppUtils.getCacheDirectory(FunApplication.applicationContext, "capture"),
                "capture.jpg"
            )
            cameraUri = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    applicationContext,
                    "com.image.fun.stickers.create.maker.provider",
                    file
                )
            } else {
                Uri.fromFile(file)
            }
        }
        startCameraIntent(cameraUri)
    }

    /**
     * Without camera permission, this requests it with code 1002 and the grant path calls back
     * here with cameraUri. With permission, it starts the capture only if some app can handle the
     * intent.
     */
    fun startCameraIntent(uri: Uri?) {
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val intent =
                android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri)
                    flags = android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            if (intent.resolveActivity(packageManager) != null) {
                startActivityForResult(intent, REQUEST_CODE_CAMERA)
            }
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.CAMERA),
                1002
            )
        }
    }

    /**
     * Each crop writes to a new file named after the current time in milliseconds, inside the crop
     * cache that onDestroy deletes. Both callers pass 2 as the default aspect index.
     */
    fun startCrop(uri: Uri, targetAspectDefaultIndex: Int) {
        var cropFile = File(
            AppUtils.getCacheDirectory(FunApplication.applicationContext, "crop"),
            System.currentTimeMillis().toString()
        )
        val outputUri = Uri.fromFile(cropFile)
        val intent = Intent(this, CropActivity::class.java).apply {
            putExtra(Companion.EXTRA_INPUT_URI, uri)
            putExtra(Companion.EXTRA_OUTPUT_URI, outputUri)
            putExtra("target_aspect_default_index", targetAspectDefaultIndex)
        }
        startActivityForResult(intent, REQUEST_CODE_CROP)
    }

    /**
     * A gallery or camera URI leads to crop, and the crop result is loaded onto the canvas.
     * Unknown request codes are ignored.
     */
    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        var uri = data?.data
        // Cancelled or failed results from any request are ignored.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_GALLERY -> {
                if (uri != null) {
                    startCrop(uri, 2)
                }
            }

            // With EXTRA_OUTPUT supplied, camera apps often return no data URI. The stored
            // cameraUri is then used and cleared, so the next launchCamera builds a new URI for
            // the same file.
            REQUEST_CODE_CAMERA -> {
                if (uri != null) {
                    startCrop(uri, 2)
                } else {
                    uri = cameraUri
                    cameraUri = null
                    if (uri != null) {
                        startCrop(uri, 2)
                    }
                }
            }

            // Crop returns both the input and the output URI in its result. Both must be present.
            // The output is loaded with neither the memory nor the disk cache, so the bytes come
            // straight from the new file.
            REQUEST_CODE_CROP -> {
                uri = data?.getParcelableExtra<Uri>(Companion.EXTRA_INPUT_URI)
                val outputUri = data?.getParcelableExtra<Uri>(Companion.EXTRA_OUTPUT_URI)
                if (uri != null && outputUri != null) {
                    var bmpTarget = StickerUriTarget(
                        this,
                        uri,
                        outputUri
                    )
                    Glide.with(this)
                        .asBitmap()
                        .load(outputUri)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(bmpTarget)
                }
            }
        }
    }

    // Looks up views by id once and keeps them for later calls
    fun findCachedView(id: Int): View {
        // getOrPut stores the view only after a successful lookup. An id missing from the layout
        // throws at the !! operator and leaves nothing cached.
        return viewCache.getOrPut(id) { findViewById<View>(id)!! }
    }


    /**
     * Activity-result codes 2001 to 2003 are separate from the permission request codes 1001 and
     * 1002 used above.
     */
    companion object {
        private const val REQUEST_CODE_GALLERY = 2001

        private const val REQUEST_CODE_CAMERA = 2002

        private const val REQUEST_CODE_CROP = 2003

        /**
         * Keys written by start(). onCreate reads the same keys as literal strings.
         */
        private const val EXTRA_IMAGE_OUTPUT_PATH = "image_output_path"

        private const val EXTRA_START_OPERATION = "start_operation"

        /**
         * TextInputActivity's local broadcasts carry this action, with the new text under
         * EXTRA_TEXT.
         */
        private const val ACTION_TEXT_INPUT_CHANGED =
            "com.milavia.sticker.maker.diy.TEXT_INPUT_CHANGED"

        private const val EXTRA_TEXT = "text"

        /**
         * The same keys are used to send URIs to CropActivity and to read them back from its
         * result.
         */
        private const val EXTRA_INPUT_URI = "input_uri"

        private const val EXTRA_OUTPUT_URI = "output_uri"

        /**
         * Bundle key under which the current layer count is logged.
         */
        private const val PARAM_FRAME = "frame"

        private const val EVENT_SHOW = "show"

        private const val EVENT_TAB_SHOW = "tab_show"

        private const val EVENT_TAB_CLICK = "tab_click"

        private const val EVENT_NEXT_CLICK = "next_click"

        private const val EVENT_BACK_ICON_CLICK = "back_icon_click"

        private const val EVENT_DOWN_CLICK = "down_click"

        private const val EVENT_UP_CLICK = "up_click"

        private const val EVENT_CAMERA_CLICK = "camera_click"

        private const val EVENT_GALLERY_CLICK = "gallery_click"

        private const val EVENT_ENTER = "enter"

        /**
         * Category used for every event in this screen, except the discard dialog's own show
         * event.
         */
        private const val CATEGORY_UI_ACTION = "sticker_diy"

        /**
         * Entry point for callers. imageOutputPath must be non-empty or the editor closes at once.
         * startOperation chooses the automatic first action, 1 to 4, or none for any other value.
         * The result arrives under requestCode.
         */
        fun start(
            activity: android.app.Activity,
            imageOutputPath: String,
            startOperation: Int,
            requestCode: Int
        ) {
            val intent = android.content.Intent(
                activity,
                StickerMakerActivity::class.java
            )
            intent.putExtra(EXTRA_IMAGE_OUTPUT_PATH, imageOutputPath)
            intent.putExtra(EXTRA_START_OPERATION, startOperation)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Formats the ARGB value as unsigned hex without leading zeros. For example, 0xFF336699 is
         * logged as 0xFF336699, and a fully transparent 0x00336699 as 0x336699. The style is
         * always logged as normal.
         */
        private fun logColorChange(activity: StickerMakerActivity, colorArgb: Int) {
            val bundle = AppUtils.createDefaultBundle()
            val rgbStr = String.format(
                java.util.Locale.ENGLISH,
                "0x%X",
                colorArgb
            )
            bundle.putString("color", rgbStr)
            bundle.putString("style", "normal")
            AppUtils.logAnalyticsEvent("sticker_diy", "string_change_color", bundle)
        }
    }
}

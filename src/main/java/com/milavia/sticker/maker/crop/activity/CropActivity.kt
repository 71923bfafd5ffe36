/*
 * Runs an image crop screen that reads an input and an output Uri from the launching Intent and
 * loads the image into a uCrop view. The view offers four tool panels: aspect-ratio rectangle,
 * free-drawn path, preset shape and rotation. showToolPanel shows one panel and sets the view's
 * overlay and crop mode to match. Button clicks all go through onClick. Saving runs a bitmap or
 * path crop task on a background executor, and its callback sets the activity result and finishes.
 * Leaving by back or the up button deletes whatever the output Uri resolves to and returns a
 * cancelled result.
 */
package com.`milavia`.sticker.maker.crop.activity

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.DashPathEffect
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.view.AppUtils
import app.crop.AspectRatioClickListener
import app.crop.initShapeCrop
import crop.util.CropUtils

import com.`milavia`.sticker.maker.crop.model.AspectRatio
import com.`milavia`.sticker.maker.crop.widget.AspectRatioView
import com.`milavia`.sticker.maker.crop.widget.HorizontalProgressWheelView
import com.image.`fun`.stickers.create.maker.R
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.callback.PathStateChangedListener
import com.yalantis.ucrop.model.CropParameters
import com.yalantis.ucrop.model.ImageState
import com.yalantis.ucrop.task.BitmapCropTask
import com.yalantis.ucrop.task.BitmapLoadTask
import com.yalantis.ucrop.task.PathCropTask
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.PathOverlayView
import com.yalantis.ucrop.view.ShapeOverlayView
import com.yalantis.ucrop.view.TransformImageView.TransformImageListener
import com.yalantis.ucrop.view.UCropView

import java.io.File
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The activity is its own click listener, so every tool and action button is routed through the
 * single onClick method below.
 */
class CropActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var uCropView: UCropView
    lateinit var overlayView: OverlayView
    private lateinit var pathOverlayView: PathOverlayView
    lateinit var shapeOverlayView: ShapeOverlayView
    lateinit var gestureCropImageView: GestureCropImageView

    private lateinit var inputUri: Uri
    private lateinit var outputUri: Uri

    /**
     * Holds one inflated frame per entry of AspectRatio.COMMON_ASPECT_RATIO_LIST, added in list
     * order, so an index into that list also indexes this list.
     */
    val cropAspectRatioViews = ArrayList<ViewGroup>()

    @JvmField val shapeResources = listOf(
        R.raw.shape_circle,
        R.raw.shape_star,
        R.raw.shape_pentagon,
        R.raw.shape_heart,
        R.raw.shape_flower,
        R.raw.shape_duck,
    )

    companion object {
        // Used where a literal zero is needed: compared with zero to give false for the crop grid,
        // and as the phase of the dashed outline.
        const val DEFAULT_ZERO = 0
    }

    /**
     * Setup continues only when both Uri extras are present; otherwise an error result is set and
     * the activity finishes before any view is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.logAnalyticsEvent("crop", "enter", AppUtils.createDefaultBundle())
        val inputUri = intent.getParcelableExtra<android.net.Uri>("input_uri")
        val outputUri = intent.getParcelableExtra<android.net.Uri>("output_uri")
        if (inputUri != null && outputUri != null) {
            AppUtils.logAnalyticsEvent("crop", "show", AppUtils.createDefaultBundle())
            this.inputUri = inputUri
            this.outputUri = outputUri
            setContentView(R.layout.crop_activity)
            // The !! makes a layout without this id fail immediately with a NullPointerException
            // instead of later at first use.
            uCropView = findViewById<UCropView>(R.id.crop_view)!!
            overlayView = uCropView.overlayView
            pathOverlayView = uCropView.pathOverlayView
            shapeOverlayView = uCropView.shapeOverlayView
            gestureCropImageView = uCropView.cropImageView
            overlayView.setFreestyleCropMode(2)

            // DEFAULT_ZERO != 0 evaluates to false, so the crop grid starts hidden.
            overlayView.setShowCropGrid(DEFAULT_ZERO != 0)
            try {
                // Only exceptions thrown while building or submitting the load task reach this catch.
                gestureCropImageView.setImageUri(this.inputUri, this.outputUri)
            } catch (e: java.lang.Exception) {
                // A null exception message falls back to fixed text, so the caller always receives
                // a non-null error_message.
                setErrorResult(e.message ?: "unknown exception")
                finish()
                // Returning here skips the remaining setup, which would otherwise attach listeners
                // and panels to a screen that is already finishing.
                return
            }
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.run {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowTitleEnabled(false)
            }

            // Keeps the angle label and the wheel in step with the image, whether it was turned by
            // gestures, the wheel or the buttons.
            gestureCropImageView.setTransformImageListener(object : TransformImageListener {
                override fun onRotate(currentAngle: Float) =
                    this@CropActivity.findViewById<TextView>(R.id.rotationAngleTV)!!.run {
                        // toInt truncates toward zero, so 45.7 shows as "45°" and -45.7 as "-45°".
                        text = String.format(Locale.getDefault(), "%d°", currentAngle.toInt())
                        // The wheel position is the angle over 180, so an angle of 90 sets a
                        // scroll percent of 0.5.
                        this@CropActivity.findViewById<HorizontalProgressWheelView>(R.id.rotationWheelView)!!
                            .setScrollPercent(currentAngle / 180f)
                    }

                // Scale and load events need no UI update here.
                override fun onScale(currentScale: Float) = Unit
                override fun onLoadComplete() = Unit
                override fun onLoadFailure(e: Exception) = Unit
            })


            findViewById<HorizontalProgressWheelView>(R.id.rotationWheelView)!!
                .setScrollingListener(object : HorizontalProgressWheelView.ScrollingListener {
                    // Stops any running animation so it does not keep moving the image while the
                    // wheel rotates it.
                    override fun onScrollStart() = gestureCropImageView.cancelAllAnimations()
                    // A full maxProgress of wheel travel maps to 180 degrees. For example, delta
                    // 50 with maxProgress 1000 passes 9 to postRotate.
                    override fun onScroll(delta: Float, totalDistance: Float, maxProgress: Float) =
                        gestureCropImageView.postRotate(delta / maxProgress * 180f)

                    // Once scrolling ends, the rotated image is fitted back so it covers the crop
                    // bounds.
                    override fun onScrollEnd() =
                        gestureCropImageView.setImageToWrapCropBounds()
                })

            // Both path callbacks refresh the path buttons, so the label and activated states
            // track the overlay whether the path is completed or the draw mode toggles.
            pathOverlayView.setPathStateChangedListener(object : PathStateChangedListener {
                override fun onPathCompletedChanged(completed: Boolean) = updatePathControls()
                override fun onDrawPathModeChanged(drawing: Boolean) = updatePathControls()
            })


            findViewById<ImageView>(R.id.rotationResetIV)!!.setOnClickListener(this)
            findViewById<ImageView>(R.id.rotation90IV)!!.setOnClickListener(this)
            findViewById<TextView>(R.id.pathResetTV)!!.setOnClickListener(this)
            findViewById<TextView>(R.id.pathModeTV)!!.setOnClickListener(this)
            findViewById<ImageView>(R.id.pathCropIV)!!.setOnClickListener(this)
            findViewById<ImageView>(R.id.shapeCropIV)!!.setOnClickListener(this)
            findViewById<ImageView>(R.id.ratioAspectIV)!!.setOnClickListener(this)
            findViewById<ImageView>(R.id.rotationIV)!!.setOnClickListener(this)
            findViewById<TextView>(R.id.nextTV)!!.setOnClickListener(this)
            // The default index comes from an extra and falls back to 2. An out-of-range value
            // such as -1 or the list size is also replaced by 2.
            val defaultAspectRatioIndex =
                intent.getIntExtra("target_aspect_default_index", 2)
            val aspectRatios = AspectRatio.COMMON_ASPECT_RATIO_LIST
            val aspectRatioDefaultIndex = if (defaultAspectRatioIndex < 0
                || defaultAspectRatioIndex >= aspectRatios.size
            ) 2 else defaultAspectRatioIndex
            val aspectRatio = aspectRatios[aspectRatioDefaultIndex]
            // A ratio needs both sides positive to be used; for example 16:9 gives 16f / 9, about
            // 1.78. Any other entry passes 0f.
            if (aspectRatio.aspectRatioX > 0 && aspectRatio.aspectRatioY > 0) {
                gestureCropImageView.setTargetAspectRatio(aspectRatio.aspectRatioX.toFloat() / aspectRatio.aspectRatioY)
            } else {
                gestureCropImageView.setTargetAspectRatio(0f)
            }

            // A single LayoutParams instance is shared by every ratio view. Zero width with weight
            // 1 splits the row's width equally among them.
            val layoutParams =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                }

            aspectRatios.forEach {
                val ratioRoot =
                    layoutInflater.inflate(R.layout.crop_aspect_ratio, null) as FrameLayout
                ratioRoot.layoutParams = layoutParams
                (ratioRoot.getChildAt(0) as AspectRatioView).apply {
                    // Handles are drawn only for the entry whose title matches the origin title.
                    showHandles = AspectRatio.ASPECT_RATIO_ORIGIN_TITLE == it.aspectRatioTitle
                    if (AspectRatio.ASPECT_RATIO_ANY_TITLE == it.aspectRatioTitle) {
                        val dashGap =
                            resources.getDimensionPixelSize(R.dimen.crop_aspect_ratio_dash_gap)
                                .toFloat()
                        // The "any" entry gets a dashed outline whose dash and gap are both the
                        // dimension's pixel size, starting at phase zero.
                        setPathEffect(
                            DashPathEffect(
                                floatArrayOf(dashGap, dashGap),
                                DEFAULT_ZERO.toFloat()
                            )
                        )
                    }
                    setAspectRatio(it)
                }
                findViewById<LinearLayout>(R.id.aspectRatioLayout)!!.addView(ratioRoot)
                cropAspectRatioViews.add(ratioRoot)
            }




            // This relies on the views having been added in list order, so the default index
            // selects the view for the ratio applied above.
            val aspectRatioView = cropAspectRatioViews[aspectRatioDefaultIndex]
            aspectRatioView.isSelected = true
            overlayView.setKeepAspectRatio(true)
            cropAspectRatioViews.forEach {
                // Each frame gets its own AspectRatioClickListener built around this activity.
                it.setOnClickListener(AspectRatioClickListener(this))
            }

            // Starting on the ratio panel also puts the crop view in rectangle mode with both path
            // and shape modes off. The following call gives the path buttons their initial label.
            showToolPanel(R.id.ratioAspectIV)
            updatePathControls()

            // MainScope dispatches on the main thread, so the shape list is set up in a later
            // main-thread pass rather than inline in onCreate.
            MainScope().launch {
                // prepare the shape panel
                findViewById<RecyclerView>(R.id.shapeRecyclerView)!!.layoutManager =
                    LinearLayoutManager(this@CropActivity, RecyclerView.HORIZONTAL, false)
                initShapeCrop(this@CropActivity)
            }

        } else {
            // Reached when either Uri extra is missing.
            setErrorResult("The input and/or output uri not set")
            finish()
            return
        }
    }


    /**
     * Stores the message under error_message with result code 47. It does not finish the activity,
     * so each caller calls finish itself.
     */
    fun setErrorResult(msg: String) {
        val data = Intent().apply { putExtra("error_message", msg) }
        setResult(47, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Saving starts only for request 101.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            this.saveCroppedImage()
        }
    }

    /**
     * super is not called; discardOutputFile finishes the activity itself after setting a
     * cancelled result.
     */
    override fun onBackPressed() {
        this.discardOutputFile()
    }

    /**
     * Captures the current view state and starts an asynchronous crop to WEBP at quality 50. The
     * callback then returns either the output Uri or an error and finishes the activity.
     */
    fun saveCroppedImage() {
        val compressFormat = Bitmap.CompressFormat.WEBP
        val cropCallback = object : BitmapCropCallback {
            // On success the result carries the original input Uri together with the Uri the task
            // produced.
            override fun onBitmapCropped(
                resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int,
            ) {
                setResult(
                    Activity.RESULT_OK, Intent()
                        .putExtra("input_uri", this@CropActivity.inputUri)
                        .putExtra("output_uri", resultUri)
                )
                finish()
            }

            override fun onCropFailure(t: Throwable) {
                setErrorResult(t.message ?: "unknown exception")
                finish()
            }
        }
        val viewBitmap = gestureCropImageView.viewBitmap
        // With no bitmap loaded, the failure path runs directly, giving the same error result as a
        // failed task.
        if (viewBitmap == null) {
            cropCallback.onCropFailure(IllegalStateException("image not set"))
        } else {
            // Animations are cancelled first so the scale, angle and corners captured below do not
            // change mid-read.
            gestureCropImageView.cancelAllAnimations()
            if (!gestureCropImageView.isPathCropMode) {
                // In rectangle and shape modes the image is snapped, without animation, to cover
                // the crop bounds before the state is read. Path mode keeps the image where the
                // user left it.
                gestureCropImageView.setImageToWrapCropBounds(false)
            }
            // path and shape crops use their own bounds
            val cropRect =
                if (!gestureCropImageView.isPathCropMode && !gestureCropImageView.isShapeCropMode) gestureCropImageView.cropRect else gestureCropImageView.pathCropRect
            // Describes the crop as the chosen rectangle, the image's current corners reduced to a
            // bounding rect by trapToRect, and the current scale and angle.
            val imageState = ImageState(
                cropRect,
                CropUtils.trapToRect(gestureCropImageView.currentImageCorners),
                gestureCropImageView.currentScale,
                gestureCropImageView.currentAngle
            )
            val cropParameters = CropParameters(
                gestureCropImageView.maxResultImageSizeX, gestureCropImageView.maxResultImageSizeY,
                compressFormat, 50,
                gestureCropImageView.imageInputPath,
                gestureCropImageView.imageOutputPath,
                gestureCropImageView.exifInfo
            )
            if (!gestureCropImageView.isPathCropMode && !gestureCropImageView.isShapeCropMode) {
                // Rectangle mode uses the plain bitmap crop. Path and shape modes use PathCropTask
                // with the view's crop path. Both run on AsyncTask's thread pool rather than its
                // serial executor.
                BitmapCropTask(
                    gestureCropImageView.context, gestureCropImageView.viewBitmap,
                    imageState, cropParameters, cropCallback
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                PathCropTask(
                    gestureCropImageView.context, viewBitmap, imageState,
                    gestureCropImageView.cropPath, cropParameters, cropCallback
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }

    /**
     * Tries to turn the output Uri into a file path and delete that file. It then sets a cancelled
     * result and finishes, whether or not a path was found or the delete succeeded.
     */
    fun discardOutputFile() {
        AppUtils.logAnalyticsEvent("crop", "back_icon_click", AppUtils.createDefaultBundle())
        val ctx = applicationContext
        val source: Uri = this.outputUri

        var selection: String? = null
        var uri: Uri? = null
        var selectionArgs: Array<String>? = null

        var path: String? = null
        if (DocumentsContract.isDocumentUri(ctx, source)) {
            // For external-storage documents, an id such as "primary:Pictures/a.webp" becomes the
            // external storage directory plus "/Pictures/a.webp". Volumes other than primary leave
            // path null.
            if ("com.android.externalstorage.documents" == source.authority) {
                val tokens = DocumentsContract.getDocumentId(source).split(":")
                if ("primary".equals(tokens[0], ignoreCase = true)) {
                    path = Environment.getExternalStorageDirectory().toString() + "/" + tokens[1]
                }
            } else if ("com.android.providers.downloads.documents" == source.authority) {
                val id: String = DocumentsContract.getDocumentId(source)
                // An empty id skips the lookup. A non-numeric id makes Long.valueOf throw
                // NumberFormatException, which is logged, and path stays null.
                if (!TextUtils.isEmpty(id)) {
                    try {
                        val contentUri: Uri =
                            Uri.parse("content://downloads/public_downloads")
                        val contentUriPrefixesToTry =
                            ContentUris.withAppendedId(contentUri, java.lang.Long.valueOf(id))
                        path = CropUtils.getDataColumn(
                            ctx,
                            contentUriPrefixesToTry, null, null
                        )
                    } catch (e: NumberFormatException) {
                        Log.i("FileUtils", e.message!!)
                    }
                }
            } else if ("com.android.providers.media.documents" == source.authority) {
                // The part of the id before the colon picks the media collection. A type other
                // than image, video or audio leaves uri null, yet the query is still made with the
                // part after the colon as _id.
                val docId = DocumentsContract.getDocumentId(source)
                val split = docId.split(":")
                val type = split[0]
                if ("image" == type) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
                path = CropUtils.getDataColumn(
                    ctx, uri, selection,
                    selectionArgs
                )
            }
        } else if ("content".equals(source.scheme, ignoreCase = true)) {
            // Uris from the photos provider use their last path segment as the path. Other content
            // Uris are queried for their data column.
            path = if ("com.google.android.apps.photos.content" == source.authority) source.lastPathSegment else CropUtils.getDataColumn(
                ctx,
                source, null, null
            )
        } else if ("file".equals(source.scheme, ignoreCase = true)) {
            path = source.path
        }

        // String.valueOf(null) yields "null", which is not empty, so the null check does the null
        // filtering; an empty path becomes null here.
        path = if (java.lang.String.valueOf(path).isNotEmpty() && path != null) path else null
        // The boolean returned by delete is ignored.
        if (path != null && File(path).exists()) File(path).delete()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The four tool buttons share one branch. Each logs its own event, except the path
            // tool, which logs none. The shape tool uses logEvent rather than logAnalyticsEvent.
            R.id.rotationIV,
            R.id.shapeCropIV,
            R.id.ratioAspectIV,
            R.id.pathCropIV,
            -> {
                when (v.id) {
                    R.id.shapeCropIV -> AppUtils.logEvent("crop", "special_icon_click")
                    R.id.rotationIV -> AppUtils.logAnalyticsEvent(
                        "crop",
                        "angle_click",
                        AppUtils.createDefaultBundle()
                    )

                    R.id.ratioAspectIV -> AppUtils.logAnalyticsEvent(
                        "crop",
                        "ratio_icon_click",
                        AppUtils.createDefaultBundle()
                    )
                }
                // Tapping the already selected tool changes nothing, so its panel and crop mode
                // are not reapplied.
                if (v.isSelected) return
                showToolPanel(v.id)
            }

            R.id.nextTV -> {
                AppUtils.logAnalyticsEvent(
                    "crop",
                    "next_click",
                    AppUtils.createDefaultBundle()
                )
                saveCroppedImage()
            }

            R.id.pathResetTV -> {
                // The label of this button follows the same pathCompleted flag, as set in updatePathControls.
                if (pathOverlayView.pathCompleted) {
                    pathOverlayView.resetPath()
                } else if (!pathOverlayView.drawPathMode) {
                    pathOverlayView.toggleDrawPathMode()
                }
            }

            R.id.pathModeTV -> {
                // This button only leaves draw mode and never enters it.
                if (pathOverlayView.drawPathMode) {
                    pathOverlayView.toggleDrawPathMode()
                }
            }

            R.id.rotationResetIV -> {
                AppUtils.logAnalyticsEvent(
                    "crop",
                    "reset_click",
                    AppUtils.createDefaultBundle()
                )
                // Rotating by the negative of the current angle returns to zero; for example, at
                // 37 degrees this posts -37.
                gestureCropImageView.postRotate(-gestureCropImageView.getCurrentAngle())
                gestureCropImageView.setImageToWrapCropBounds()
            }

            R.id.rotation90IV -> {
                AppUtils.logAnalyticsEvent(
                    "crop",
                    "rotate_90_click",
                    AppUtils.createDefaultBundle()
                )
                gestureCropImageView.postRotate(90F)
                gestureCropImageView.setImageToWrapCropBounds()
            }

            else -> Unit
        }
    }

    /**
     * Shows only the panel matching toolId and marks only that tool's button selected. The
     * rotation tool matches none of the three mode blocks, so the overlay and crop mode from the
     * previous panel stay in effect. An unknown id hides every panel and deselects every button.
     */
    fun showToolPanel(toolId: Int) {
        findViewById<Group>(R.id.pathCropGroup)!!.visibility =
            if (toolId == R.id.pathCropIV) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.shapeRecyclerView)!!.visibility =
            if (toolId == R.id.shapeCropIV) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.aspectRatioLayout)!!.visibility =
            if (toolId == R.id.ratioAspectIV) View.VISIBLE else View.GONE
        findViewById<Group>(R.id.rotationGroup)!!.visibility =
            if (toolId == R.id.rotationIV) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.pathCropIV)!!.isSelected = toolId == R.id.pathCropIV
        findViewById<ImageView>(R.id.shapeCropIV)!!.isSelected = toolId == R.id.shapeCropIV
        findViewById<ImageView>(R.id.ratioAspectIV)!!.isSelected = toolId == R.id.ratioAspectIV
        findViewById<ImageView>(R.id.rotationIV)!!.isSelected = toolId == R.id.rotationIV
        if (findViewById<ImageView>(R.id.pathCropIV)!!.isSelected) {
            uCropView.overlayView.visibility = View.GONE
            uCropView.pathOverlayView.visibility = View.VISIBLE
            uCropView.shapeOverlayView.visibility = View.GONE
            uCropView.cropImageView.setPathCropMode(true)
            uCropView.cropImageView.setShapeCropMode(false)
        }
        if (findViewById<ImageView>(R.id.ratioAspectIV)!!.isSelected) {
            uCropView.overlayView.visibility = View.VISIBLE
            uCropView.pathOverlayView.visibility = View.GONE
            uCropView.shapeOverlayView.visibility = View.GONE
            uCropView.cropImageView.setPathCropMode(false)
            uCropView.cropImageView.setShapeCropMode(false)
        }
        if (findViewById<ImageView>(R.id.shapeCropIV)!!.isSelected) {
            uCropView.overlayView.visibility = View.GONE
            uCropView.pathOverlayView.visibility = View.GONE
            uCropView.shapeOverlayView.visibility = View.VISIBLE
            uCropView.cropImageView.setPathCropMode(false)
            uCropView.cropImageView.setShapeCropMode(true)
        }
    }

    /**
     * The toolbar's up button behaves like back: it discards the output and reports the item
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> run {
            discardOutputFile()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    /**
     * The label and background follow pathCompleted. The two buttons take opposite activated states
     * from drawPathMode, so
     * exactly one of them is activated.
     */
    fun updatePathControls() {
        val resetTextView = findViewById<TextView>(R.id.pathResetTV)!!
        // A completed path turns the button into reset; otherwise it reads crop, with a matching
        // background.
        if (pathOverlayView.pathCompleted) {
            resetTextView.text = getString(R.string.reset)
            resetTextView.setBackgroundResource(R.drawable.bg_path_reset)
        } else {
            resetTextView.text = getString(R.string.crop)
            resetTextView.setBackgroundResource(R.drawable.bg_path_crop)
        }
        resetTextView.isActivated = pathOverlayView.drawPathMode
        findViewById<TextView>(R.id.pathModeTV)!!.isActivated = !pathOverlayView.drawPathMode
    }
}

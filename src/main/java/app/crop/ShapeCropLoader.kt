/*
 * Loads the crop shapes away from the main thread and shows them in a horizontal list; tapping a
 * shape sets the path of the shape overlay. initShapeCrop waits for the parsed paths on the IO
 * dispatcher and fills a new adapter with them. It then picks the first shape as the default and
 * attaches the layout manager and adapter to the RecyclerView. These last view calls run back on
 * the caller's dispatcher.
 */
package app.crop

import android.graphics.Path
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.crop.shapes.ShapeAdapter
import com.`milavia`.sticker.maker.crop.activity.CropActivity
import com.image.`fun`.stickers.create.maker.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.initShapeCrop(cropActivity: CropActivity) {
    // The function suspends at the await until every path is parsed, so the list is never filled
    // with part of the shapes.
    val shapePathsAsync = async {
        withContext(Dispatchers.IO) {
            loadShapePaths(cropActivity)
        }
    }
    val shapePaths = shapePathsAsync.await()
    val adapter = ShapeAdapter(object : ShapeAdapter.ShapeClickListener {
        override fun onPathSelected(path: Path) {
            cropActivity.shapeOverlayView.setShapePath(path)
        }
    })

    // Populate adapter
    adapter.paths.clear()
    adapter.paths.addAll(shapePaths)
    adapter.notifyDataSetChanged()

    // With an empty list, the overlay keeps its current path and the list stays empty.
    if (shapePaths.isNotEmpty()) {
        cropActivity.shapeOverlayView.setShapePath(shapePaths[0]) // Default shape
    }

    cropActivity.findViewById<RecyclerView>(R.id.shapeRecyclerView)!!.layoutManager = LinearLayoutManager(cropActivity, LinearLayoutManager.HORIZONTAL, false)
    cropActivity.findViewById<RecyclerView>(R.id.shapeRecyclerView)!!.adapter = adapter
}

/** Runs CropShapeLoader's body, which parses every shape resource of the activity into a Path. */
@Suppress("UNCHECKED_CAST")
fun loadShapePaths(cropActivity: CropActivity) = CropShapeLoader(cropActivity, null).invokeSuspend(Unit) as List<Path>

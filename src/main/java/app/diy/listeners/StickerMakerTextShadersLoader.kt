package app.diy.listeners

import com.`milavia`.sticker.maker.diy.activity.StickerMakerActivity
import com.`milavia`.sticker.maker.diy.model.TextShader

/**
 * Fills the text-shader list. Its source (JSON shaped as TextShaderConfig) is not known, so the
 * list stays empty.
 */
object StickerMakerTextShadersLoader {
    fun load(activity: StickerMakerActivity) {
        val shaders = emptyList<TextShader>()
        activity.diyTextShaderAdapter.shaders.clear()
        activity.diyTextShaderAdapter.shaders.addAll(shaders)
        activity.diyTextShaderAdapter.notifyDataSetChanged()
    }
}

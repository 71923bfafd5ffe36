/*
 * Holds a crop aspect ratio as a title with X and Y parts, plus a shared list of preset ratios.
 */
package com.`milavia`.sticker.maker.crop.model

data class AspectRatio(val aspectRatioTitle: String, val aspectRatioX: Int, val aspectRatioY: Int) {

    companion object {

        const val ASPECT_RATIO_ORIGIN_TITLE = "Origin"

        const val ASPECT_RATIO_ANY_TITLE = "Any"

        /**
         * Origin and Any both use 0:0, so only their titles set them apart.
         */
        val COMMON_ASPECT_RATIO_LIST: ArrayList<AspectRatio> = arrayListOf(
            AspectRatio(ASPECT_RATIO_ORIGIN_TITLE, 0, 0),
            AspectRatio(ASPECT_RATIO_ANY_TITLE, 0, 0),
            AspectRatio("equality", 1, 1),
            AspectRatio("threetotwo", 3, 2),
            AspectRatio("twotothree", 2, 3),
            AspectRatio("sixteentonine", 16, 9),
            AspectRatio("ninetosixteen", 9, 16)
        )
    }
}

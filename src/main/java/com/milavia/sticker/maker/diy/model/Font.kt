/*
 * Describes a downloadable font whose local file name is its download URL with path and query
 * stripped. The file sits in the app's fonts directory, while the mutable fields track download
 * progress, failure and the loaded typeface.
 */
package com.`milavia`.sticker.maker.diy.model

import android.graphics.Typeface

import com.`milavia`.sticker.maker.FunApplication

import app.util.text.ParseUtils
import app.common.view.AppUtils

import java.io.File

data class Font(
    val iconUrl: String,
    val downloadUrl: String,
    var downloading: Boolean = false,
    var downloadFailed: Boolean = false,
    var typeface: Typeface? = null,
    var isColorful: Boolean = false,
    val watchAds: Boolean = false
) {

    fun fontFilename(): String {
        return ParseUtils.stripPathAndQuery(downloadUrl)
    }

    fun fontFile(): File {
        return File(fontsDir(), fontFilename())
    }

    companion object {

        fun fontsDir(): File {
            return AppUtils.getFilesDirectory(FunApplication.getContext(), "fonts")
        }
    }
}

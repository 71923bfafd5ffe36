/*
 * Two fixed tag styles, exposed as static fields for Java, each with a name, a type, label text
 * and three colours.
 */
package com.`milavia`.sticker.maker.data.model

/**
 * Tag styles used when the remote style config gives none.
 */
object Failover {
    @JvmField
    val TAG_STYLE_VIP = TagStyle("vip", TagStyle.TYPE_STRING, "VIP", "#FFFFFF", "#FFB300", "#FFB300")

    @JvmField
    val TAG_STYLE_LIMITED_FREE =
        TagStyle("limited_free", TagStyle.TYPE_STRING, "Limited Free", "#FFFFFF", "#FF5252", "#FF5252")
}

package com.`milavia`.sticker.maker.data.model

/**
 * Marks the Umoji promotion row in the sticker feed.
 */
class UmojiBanner

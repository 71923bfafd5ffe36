package com.`milavia`.sticker.maker.data.model

/**
 * The explore feed's reply; callers read nothing from it yet.
 */
class ExploreData

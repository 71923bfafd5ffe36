package com.milavia.sticker.maker.search.model

/** Result-list row that says the search found nothing (recommended packs follow it). */
class EmptyBean

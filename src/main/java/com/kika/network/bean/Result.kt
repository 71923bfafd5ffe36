package com.kika.network.bean

/** The sticker backend's reply envelope: {errorCode, errorMsg, data}. */
class Result<T>(val errorCode: Int, val errorMsg: String?, val data: T?)

/*
 * Gson-mapped envelope around AdConfigData that carries the data object plus an errorCode and
 * errorMsg. Fields stay null when the JSON omits their keys, so callers must null-check, including
 * the boxed errorCode.
 */
package com.milavia.sticker.maker.ad.config.model;

import com.google.gson.annotations.SerializedName;

public final class AdConfigResponse {
    @SerializedName("data")
    private AdConfigData data;
    @SerializedName("errorCode")
    private Integer errorCode;
    @SerializedName("errorMsg")
    private String errorMsg;

    public final AdConfigData getData() {
        return this.data;
    }

    public final Integer getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorMsg() {
        return this.errorMsg;
    }
}

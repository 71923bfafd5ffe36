/*
 * Gson-mapped holder for an ad configuration payload: the mediation slot list under adSlotList and
 * a timeused string, exposed only through read-only getters.
 */
package com.milavia.sticker.maker.ad.config.model;

import com.google.gson.annotations.SerializedName;
import com.qisiemoji.mediation.model.Slot;

import java.util.List;

public final class AdConfigData {
    @SerializedName("adSlotList")
    private List<Slot> adSlotList;
    @SerializedName("timeused")
    private String timeused;

    public final List<Slot> getAdSlotList() {
        return this.adSlotList;
    }

    public final String getTimeused() {
        return this.timeused;
    }
}

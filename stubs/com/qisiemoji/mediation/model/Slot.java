// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): one ad placement of
// the slot list (assets/default_adm, or the server's /v1/mediation/ads): its id and the ad units that
// can fill it.
package com.qisiemoji.mediation.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class Slot {
    @JsonField
    public String slotId;
    @JsonField
    public List<Source> adSources;

    @JsonObject
    public static class Source {
        /** network name, see {@link AdSource} */
        @JsonField
        public String source;
        /** "interstitial", "native", "reward" or "banner" */
        @JsonField
        public String type;
        @JsonField
        public String unitId;
    }
}

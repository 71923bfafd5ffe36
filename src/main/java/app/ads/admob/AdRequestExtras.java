/*
 * Copies each class-to-Bundle entry of a map onto an AdMob request builder, adding one network
 * extras bundle per adapter class.
 */
package app.ads.admob;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.Map;

/**
 * Adds the configured mediation network extras to an AdMob request.
 */
public class AdRequestExtras {
    public final Map<Class<?>, Bundle> extras;

    public AdRequestExtras(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public void apply(AdRequest.Builder builder) {
        // A null map adds nothing, so a config without network extras still builds a plain
        // request.
        if (extras == null) return;
        for (Map.Entry<Class<?>, Bundle> entry : extras.entrySet()) {
            builder.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
        }
    }
}

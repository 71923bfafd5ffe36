package app.ads;

import android.os.Bundle;
import android.text.TextUtils;

import app.common.view.AppUtils;

import r.y.g;

public final class AdEventLogger implements d.m.a.k.c {
    @Override
    public void a(String adId, String action, Bundle bundle) {
        String substring;
        if (!TextUtils.isEmpty(adId)) {
            // keep only the part after the last '/' or '_'
            int i = g.l(adId, "/", 0, false, 6);
            int i2 = g.l(adId, "_", 0, false, 6);
            // Takes the later of the two positions, so the cut falls after whichever separator
            // comes last.
            if (i2 > i) {
                i = i2;
            }
            
            // The cut starts one past index i, so an index of -1 would keep the whole id.
            substring = adId.substring(i + 1);
        } else {
            substring = null;
        }
        
        
        // Events without a bundle go to the fallback logger; an empty adId is passed on as null.
        if (bundle == null) {
            AppUtils.logFallbackEvent(substring, action);
        } else {
            AppUtils.logAnalyticsEvent(substring, action, bundle);
        }
    }
}

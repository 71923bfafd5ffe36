package app.ads;

import android.os.Bundle;
import android.text.TextUtils;

import com.qisiemoji.mediation.AdConfig;

import app.common.view.AppUtils;

public final class AdEventLogger implements AdConfig.EventTracker {
    @Override
    public void logEvent(String adId, String action, Bundle bundle) {
        String substring;
        if (!TextUtils.isEmpty(adId)) {
            // keep only the part after the last '/' or '_'
            int i = adId.lastIndexOf("/");
            int i2 = adId.lastIndexOf("_");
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

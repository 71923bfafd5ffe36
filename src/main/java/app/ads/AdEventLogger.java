package app.ads;

import android.os.Bundle;
import android.text.TextUtils;

import com.qisiemoji.mediation.AdConfig;

import app.common.view.AppUtils;

public final class AdEventLogger implements AdConfig.EventTracker {
    @Override
    public void logEvent(String adId, String action, Bundle bundle) {
        String category;
        if (!TextUtils.isEmpty(adId)) {
            // keep only the part after the last '/' or '_'
            int separatorIndex = adId.lastIndexOf("/");
            int underscoreIndex = adId.lastIndexOf("_");
            // Takes the later of the two positions, so the cut falls after whichever separator
            // comes last.
            if (underscoreIndex > separatorIndex) {
                separatorIndex = underscoreIndex;
            }
            
            // The cut starts one past separatorIndex, so an index of -1 would keep the whole id.
            category = adId.substring(separatorIndex + 1);
        } else {
            category = null;
        }
        
        
        // Events without a bundle go to the fallback logger; an empty adId is passed on as null.
        if (bundle == null) {
            AppUtils.logFallbackEvent(category, action);
        } else {
            AppUtils.logAnalyticsEvent(category, action, bundle);
        }
    }
}

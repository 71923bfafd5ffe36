/*
 * Registers each listed device id as a test device on an AdMob request builder.
 */
package app.ads.admob;

import com.google.android.gms.ads.AdRequest;

import java.util.List;

/**
 * Marks the configured test devices on an AdMob request.
 */
public class AdRequestTargeting {
    public final List<String> testDevices;

    public AdRequestTargeting(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public void apply(AdRequest.Builder builder) {
        // A null list leaves the builder unchanged, and so does an empty one.
        if (testDevices == null) return;
        for (String device : testDevices) {
            builder.addTestDevice(device);
        }
    }
}

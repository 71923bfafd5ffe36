/*
 * Turns a failed mediation load into onAdEnded for the same slot, and leaves onAdEnded and
 * onAdCompleted as empty hooks.
 */
package ads.sdk.core.callback;

import com.qisiemoji.mediation.AdListener;

/**
 * A placement's listener in the terms the splash uses: the ad has ended when it could not be had,
 * and completed once it was shown and closed.
 */
public abstract class AdCallback extends AdListener {
    public void onAdEnded(String slotId) {
    }

    public void onAdCompleted(String slotId) {
    }

    /**
     * A subclass that overrides this without calling super no longer gets onAdEnded on failure.
     */
    @Override
    public void onAdFailed(String slotId) {
        onAdEnded(slotId);
    }
}

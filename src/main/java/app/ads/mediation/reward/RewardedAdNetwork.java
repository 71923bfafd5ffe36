/*
 * Adapter side of rewarded ads: load a unit with a callback, check readiness, then show it from an
 * activity.
 */
package app.ads.mediation.reward;

import android.app.Activity;
import android.content.Context;

/**
 * The rewarded-ad part of a network adapter.
 */
public interface RewardedAdNetwork {
    void loadRewarded(Context context, String unitId, RewardCallback callback);

    void show(Activity activity, String unitId);

    boolean isRewardedReady(String unitId);
}

package app.ad.config.api;

import com.milavia.sticker.maker.ad.config.model.AdConfigResponse;

import u.d_2;
import u.i0.f;

/**
 * Fetches the mediation ad setup from /v1/mediation/ads.
 */
public interface AdConfigApi {
    @f("/v1/mediation/ads")
    d_2<AdConfigResponse> fetchAdConfig();
}

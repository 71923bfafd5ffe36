/*
 * Declares the one GET call that fetches the mediation ad configuration.
 */
package app.ad.config.api;

import com.milavia.sticker.maker.ad.config.model.AdConfigResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AdConfigApi {
    @GET("/v1/mediation/ads")
    Call<AdConfigResponse> fetchAdConfig();
}

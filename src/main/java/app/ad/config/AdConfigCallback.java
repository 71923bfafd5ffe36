/*
 * Receives the result of the ad configuration request and reports it to an AdConfigListener. A
 * failed call, or any response without a non-empty slot list, ends in onError. Otherwise the whole
 * response body is saved as JSON in preferences and its slot list goes to onSuccess. Each call to
 * onFailure or onResponse makes exactly one listener callback.
 */
package app.ad.config;

import com.milavia.sticker.maker.ad.config.model.AdConfigData;
import com.milavia.sticker.maker.ad.config.model.AdConfigResponse;
import com.qisiemoji.mediation.model.Slot;

import app.ad.config.api.AdConfigListener;
import app.sticker.AppPrefs;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AdConfigCallback implements Callback<AdConfigResponse> {
    public final AdConfigListener listener;

    public AdConfigCallback(AdConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<AdConfigResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.listener.onError(t.toString());
    }

    @Override
    public void onResponse(Call<AdConfigResponse> call, Response<AdConfigResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Success means an HTTP 2xx status. The slot list is then read through body and data, and
        // either of them may be null.
        if (response.isSuccessful()) {
            AdConfigResponse adConfigResponse = response.body();
            List<Slot> slots = null;
            AdConfigData data;
            Collection<Slot> adSlotList;
            if (adConfigResponse != null && (data = adConfigResponse.getData()) != null) {
                adSlotList = data.getAdSlotList();
            } else {
                adSlotList = null;
            }
            if (adSlotList != null && !adSlotList.isEmpty()) {
                AppPrefs appPrefs = AppPrefs.getInstance();
                // The full body is stored under sp_ad_config, not only the slots. apply() writes
                // it in the background, so onSuccess may run before the write reaches disk.
                appPrefs.prefs.edit().putString("sp_ad_config", new Gson().toJson(response.body())).apply();
                AdConfigResponse body = response.body();
                if (body != null) {
                    AdConfigData bodyData = body.getData();
                    if (bodyData != null) {
                        slots = bodyData.getAdSlotList();
                    }
                }
                // slots cannot be null here, because it is read through the same body path that
                // just gave a non-empty list.
                Intrinsics.checkNotNull(slots);
                this.listener.onSuccess(slots);
                return;
            }
        }
        // Reached for a non-2xx status, a null body or data, and a null or empty slot list.
        this.listener.onError("no data");
    }
}

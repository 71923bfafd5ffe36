package app.ad.config;

import com.milavia.sticker.maker.ad.config.model.AdConfigData;
import com.milavia.sticker.maker.ad.config.model.AdConfigResponse;
import com.qisiemoji.mediation.model.Slot;

import app.ad.config.api.AdConfigListener;
import app.sticker.AppPrefs;

import java.util.Collection;
import java.util.List;

import r.t.c.h;

import u.a0;
import u.d_2;
import u.f;

/**
 * Reports "no data" unless the call succeeded and the slot list is non-empty. Only then does it
 * store the response and pass the slots on.
 */
public final class AdConfigCallback implements f<AdConfigResponse> {
    public final AdConfigListener listener;

    public AdConfigCallback(AdConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(d_2<AdConfigResponse> dVar, Throwable th) {
        h.e(dVar, "call");
        h.e(th, "t");
        this.listener.onError(th.toString());
    }

    @Override
    public void b(d_2<AdConfigResponse> dVar, a0<AdConfigResponse> a0Var) {
        h.e(dVar, "call");
        h.e(a0Var, "response");
        if (a0Var.a()) {
            AdConfigResponse adConfigResponse = a0Var.b;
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
                AdConfigManager adConfigManager = AdConfigManager.INSTANCE;
                // The store happens before onSuccess, so it is already written when the listener
                // runs.
                appPrefs.prefs.edit().putString("sp_ad_config", a0Var.b()).apply();
                AdConfigResponse adConfigResponse2 = a0Var.b;
                if (adConfigResponse2 != null) {
                    AdConfigData data2 = adConfigResponse2.getData();
                    if (data2 != null) {
                        slots = data2.getAdSlotList();
                    }
                }
                // slots cannot be null here, since the same body was checked for a non-empty list
                // above.
                h.c(slots);
                this.listener.onSuccess(slots);
                return;
            }
        }
        this.listener.onError("no data");
    }
}

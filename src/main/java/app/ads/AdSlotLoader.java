/*
 * Supplies ad slot lists to the mediation SDK in one of two modes chosen by type. Type 0 reads
 * locally stored or bundled slots; type 1 fetches them from the config API. LOCAL_LOADER and
 * REMOTE_LOADER are the two instances AdManager wires into its config. Results reach the SDK only
 * through emitter.onSlots, and failures emit nothing.
 */
package app.ads;

import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.ad.config.model.AdConfigData;
import com.milavia.sticker.maker.ad.config.model.AdConfigResponse;
import com.qisiemoji.mediation.model.Slot;

import app.ad.config.AdConfigCallback;
import app.ad.config.AdConfigManager;
import app.ad.config.api.AdConfigApi;
import app.sticker.AppPrefs;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.gson.Gson;
import com.qisiemoji.mediation.SlotLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;

public final class AdSlotLoader implements SlotLoader {
    public static final AdSlotLoader LOCAL_LOADER = new AdSlotLoader(0);
    public static final AdSlotLoader REMOTE_LOADER = new AdSlotLoader(1);
    /**
     * Selects the branch in load; any value other than 0 or 1 makes load throw a
     * NullPointerException.
     */
    public final int type;
    
    public AdSlotLoader(int type) {
        this.type = type;
    }
    
    @Override
    public final void load(SlotLoader.Emitter emitter) {
        // Starts at 1 and drops to 0 only when the saved config has at least one slot. Only then
        // is the saved list emitted.
        int noSavedSlots = 1;
        switch (this.type) {
            case 0:
                String savedConfig;
                // The saved value is an AdConfigResponse in JSON. A missing key yields an empty
                // string and goes straight to the asset fallback.
                savedConfig = AppPrefs.getInstance().preferences.getString("sp_ad_config", "");
                
                try {
                    if (savedConfig != null && savedConfig.length() != 0) {
                        // A parse failure, a null response or data, or an empty slot list all fall
                        // through to the bundled asset.
                        AdConfigResponse response = new Gson().fromJson(savedConfig, AdConfigResponse.class);
                        Collection savedSlots = null;
                        AdConfigData data = response != null ? response.getData() : null;
                        if (data != null) {
                            savedSlots = data.getAdSlotList();
                        }
                        if (savedSlots != null && !savedSlots.isEmpty()) {
                            noSavedSlots = 0;
                        }
                        if (noSavedSlots == 0) {
                            List<Slot> slots;
                            AdConfigData slotData = response != null ? response.getData() : null;
                            if (slotData != null) {
                                slots = slotData.getAdSlotList();
                            } else {
                                slots = null;
                            }
                            Intrinsics.checkNotNull(slots);
                            emitter.onSlots(slots);
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                
                // fall back to the slot list bundled in the assets
                InputStream inputStream = null;
                // The asset default_adm is parsed with LoganSquare as a list of Slot. If opening
                // or parsing fails, the method returns without emitting. The stream is closed in
                // finally either way.
                try {
                    inputStream = FunApplication.context.getAssets().open("default_adm");
                    List<Slot> list = LoganSquare.mapperFor(Slot.class).parseList(inputStream);
                    emitter.onSlots(list);
                    return;
                } catch (Exception e) {
                    return;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                
            // Every path in the local branch returns, so control never falls through into this
            // case.
            case 1:
                try {
                    // The request runs asynchronously via enqueue. Its response goes to
                    // AdConfigCallback, which wraps an AdSlotCallback that feeds the emitter. If
                    // the API or the call is null, nothing is requested or emitted.
                    AdConfigManager manager = AdConfigManager.lazyInstance.getValue();
                    AdSlotCallback callback = new AdSlotCallback(emitter);
                    AdConfigApi api = manager.adApi;
                    if (api != null) {
                        Call<AdConfigResponse> call = api.fetchAdConfig();
                        if (call != null) {
                            call.enqueue(new AdConfigCallback(callback));
                        }
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
                
            default:
                throw null;
        }
    }
}

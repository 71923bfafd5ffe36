/*
 * Forwards slots from a successful config request to the SDK emitter.
 */
package app.ads;

import com.qisiemoji.mediation.SlotLoader;
import com.qisiemoji.mediation.model.Slot;

import app.ad.config.api.AdConfigListener;

import java.util.List;

public final class AdSlotCallback implements AdConfigListener {
    public final SlotLoader.Emitter emitter;

    public AdSlotCallback(SlotLoader.Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(List<? extends Slot> slots) {
        this.emitter.onSlots(slots);
    }

    /**
     * Errors are dropped, so the emitter receives nothing.
     */
    @Override
    public void onError(String error) {
    }
}

/*
 * Receives an ad configuration fetch result: a slot list or an error message.
 */
package app.ad.config.api;

import com.qisiemoji.mediation.model.Slot;

import java.util.List;

public interface AdConfigListener {
    void onError(String message);

    void onSuccess(List<? extends Slot> slots);
}

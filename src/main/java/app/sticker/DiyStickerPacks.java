/*
 * Stores a finished pack under the "diy" type, then asks WhatsApp to add it by identifier and
 * name.
 */
package app.sticker;

import android.app.Activity;

import com.milavia.sticker.maker.data.model.StickerPack;

import app.common.view.AppUtils;
import app.sticker.data.repository.StickerLocalRepository;

/**
 * Hands a finished DIY pack to WhatsApp. The pack is stored first so that the content provider can
 * serve it while WhatsApp reads it; the answer comes back as request 200.
 */
public final class DiyStickerPacks {
    public static void addDiyPack(Activity activity, StickerPack pack) {
        // addPack writes every type's file on the calling thread, so the pack is on disk before
        // WhatsApp is asked.
        StickerLocalRepository.addPack("diy", pack);
        AppUtils.addToWhatsApp(activity, pack.getIdentifier(), pack.getName());
    }
}

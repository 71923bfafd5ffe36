/*
 * Turns a JSON response that holds one sticker resource under data.sticker into a StickerResource.
 * It builds the resource's StickerPack only when the entry has a name, a tray image and stickers.
 * Fields are read leniently with opt calls and defaults. A missing data or sticker object, or any
 * other failure, is rethrown unchanged through sneakyThrow rather than wrapped, so callers see the
 * original exception type.
 */
package app.sticker.data.repository;

import app.common.view.AppUtils;
import app.util.text.ParseUtils;

import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.model.StickerResource;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class StickerResourceCoroutine {
    public static StickerResource parseStickerByPackKey(String jsonStr) {
        try {
            StickerResource stickerResource = new StickerResource();
            JSONObject jsonObject = new JSONObject(jsonStr);
            jsonObject.optInt("errorCode", -1);
            StickerPack stickerPack = null;
            AppUtils.optString(jsonObject, "errorMsg", null, 2);
            // optJSONObject returns null when data is missing, so the chained call throws and
            // control reaches the catch.
            JSONObject stickerJson = jsonObject.optJSONObject("data").optJSONObject("sticker");
            Intrinsics.checkNotNullExpressionValue(stickerJson, "jsonObj");
            stickerResource.setKey(AppUtils.optString(stickerJson, "key", null, 2));
            stickerResource.setName(AppUtils.optString(stickerJson, "name", null, 2));
            stickerResource.setPriority(stickerJson.optInt("priority", 0));
            stickerResource.setDownloadUrl(AppUtils.optString(stickerJson, "download_url", null, 2));
            stickerResource.setAnimated(stickerJson.optBoolean("animated", false));
            stickerResource.setEditor(AppUtils.optString(stickerJson, "editor", null, 2));
            stickerResource.setUploadTimeMillis(ParseUtils.parseDate(AppUtils.optString(stickerJson, "uploadTime", null, 2), null, 1));
            String lockTypeName = AppUtils.optString(stickerJson, "lockType", null, 2);
            int lockType;
            // The text maps to numeric lock codes: "pay" gives 2, "unlock" gives 5, and any other
            // text gives 0.
            switch (lockTypeName) {
                case "pay":
                    lockType = 2;
                    break;
                case "unlock":
                    lockType = 5;
                    break;
                default:
                    lockType = 0;
                    break;
            }
            stickerResource.setLockType(lockType);
            String trayImageFile = AppUtils.optString(stickerJson, "trayImageFile", null, 2);
            List<Sticker> stickers = AppUtils.parseStickers(stickerJson.optJSONArray("stickerMakerList"));
            String name = stickerResource.getName();
            // The pack is built only when name is non-null, name and trayImageFile pass the
            // isBlank check, and at least one sticker parsed; otherwise the resource gets a null
            // pack.
            if (name != null && !StringsKt.isBlank(name) && !StringsKt.isBlank(trayImageFile) && !stickers.isEmpty()) {
                // The pack gets an empty identifier and "Sticker Maker" as publisher. The raw tray
                // value is passed as the tray URL and its stripPathAndQuery form as the tray file
                // name, and the animated flag is copied from the resource.
                stickerPack = new StickerPack("", stickerResource.getName(), "Sticker Maker", ParseUtils.stripPathAndQuery(trayImageFile), trayImageFile, "", "", "",
                        "", "1", false, stickerResource.isAnimated(), false);
                stickerPack.setKey(stickerResource.getKey());
                stickerPack.setStickers(stickers);
            }
            stickerResource.setStickerPack(stickerPack);
            AppUtils.syncPackWithResource(stickerPack, stickerResource);
            return stickerResource;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails. The original throwable leaves
        // with its own type and stack trace, and the throw at the call site lets the compiler
        // accept the method without a return after the catch.
        throw (T) thrown;
    }
}

package app.sticker.data.repository;

import app.common.view.AppUtils;
import app.util.text.ParseUtils;

import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.model.StickerResource;

import java.util.List;

import k.a.z;

import org.json.JSONObject;

import r.n_2;
import r.t.b.p_2;

@r.q.k.a.e(c = "com.milavia.sticker.maker.data.repository.ResourceFileParserKt$parseStickerByPackKey$2", f = "ResourceFileParser.kt", l = {}, m = "invokeSuspend")
public final class StickerResourceCoroutine extends r.q.k.a.h implements p_2<z, r.q.d_2<? super StickerResource>, Object> {
    public final String $jsonStr;

    @Override
    public final r.q.d_2<n_2> c(Object value, r.q.d_2<?> completion) {
        r.t.c.h.e(completion, "completion");
        return (r.q.d_2<n_2>) (r.q.d_2) new StickerResourceCoroutine(this.$jsonStr, completion);
    }

    @Override
    public final Object e(z scope, r.q.d_2<? super StickerResource> completion) {
        r.t.c.h.e(completion, "completion");
        return new StickerResourceCoroutine(this.$jsonStr, completion).f(n_2.a);
    }

    // Builds a StickerResource from the data.sticker object; any Throwable is rethrown unchanged,
    // unlike the other parsers here that return an empty list or null.
    @Override
    public final Object f(Object result) {
        try {
            p.a.n.a.f0(result);
            StickerResource stickerResource = new StickerResource();
            JSONObject jsonObject = new JSONObject(this.$jsonStr);
            jsonObject.optInt("errorCode", -1);
            StickerPack stickerPack = null;
            AppUtils.optString(jsonObject, "errorMsg", null, 2);
            JSONObject stickerJson = jsonObject.optJSONObject("data").optJSONObject("sticker");
            r.t.c.h.d(stickerJson, "jsonObj");
            stickerResource.setKey(AppUtils.optString(stickerJson, "key", null, 2));
            stickerResource.setName(AppUtils.optString(stickerJson, "name", null, 2));
            stickerResource.setPriority(stickerJson.optInt("priority", 0));
            stickerResource.setDownloadUrl(AppUtils.optString(stickerJson, "download_url", null, 2));
            stickerResource.setAnimated(stickerJson.optBoolean("animated", false));
            stickerResource.setEditor(AppUtils.optString(stickerJson, "editor", null, 2));
            stickerResource.setUploadTimeMillis(ParseUtils.parseDate(AppUtils.optString(stickerJson, "uploadTime", null, 2), null, 1));
            String lockTypeName = AppUtils.optString(stickerJson, "lockType", null, 2);
            int lockType;
            // Only "pay" maps to 2 and "unlock" to 5; any other string gives 0.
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
            // r.y.g.j check, and at least one sticker parsed; otherwise the resource gets a null
            // pack.
            if (name != null && !r.y.g.j(name) && !r.y.g.j(trayImageFile) && !stickers.isEmpty()) {
                // Arguments follow StickerPackParser's order: the stripped value fills the
                // tray-file slot and the full trayImageFile the tray-URL slot. Website fields are
                // empty and the image data version is "1".
                stickerPack = new StickerPack("", stickerResource.getName(), "Sticker Maker", ParseUtils.stripPathAndQuery(trayImageFile), trayImageFile, "", "", "",
                        "", "1", false, stickerResource.isAnimated(), false);
                stickerPack.setKey(stickerResource.getKey());
                stickerPack.setStickers(stickers);
            }
            stickerResource.setStickerPack(stickerPack);
            AppUtils.syncPackWithResource(stickerPack, stickerResource);
            return stickerResource;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the outer throw only makes this branch end in a
            // throw.
            throw sneakyThrow(thrown);
        }
    }

    public StickerResourceCoroutine(String jsonStr, r.q.d_2 completion) {
        super(2, completion);
        this.$jsonStr = jsonStr;
    }

    // Rethrows checked JSON exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

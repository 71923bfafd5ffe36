/*
 * Parses a JSON string into sticker resources through AppUtils. Any Throwable is printed and
 * turned into an empty list, so callers never receive an exception or null.
 */
package app.sticker.data.repository;

import app.common.view.AppUtils;

import com.milavia.sticker.maker.data.model.StickerResource;

import java.util.ArrayList;
import java.util.List;

public final class ResourceListCoroutine {
    public static List<StickerResource> parseOnlineStickerResources(String jsonStr) {
        try {
            return AppUtils.parseStickerResources(jsonStr);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return new ArrayList<>();
        }
    }
}

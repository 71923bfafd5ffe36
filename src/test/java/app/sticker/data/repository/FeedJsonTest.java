/*
 * Tests the parsers behind the sticker feed: the list reply parser, the banner list lookup in
 * remote config and the pack-by-key parser. The item helper writes one resource as JSON. It leaves
 * out the name when it is empty, the tray when it is null and the sticker list when stickers is
 * false, so each case drops exactly one part a pack needs. The list test checks that only a
 * resource with all three parts gets a StickerPack, and how lockType strings become numbers. The
 * banner test checks that a JSON banner list is parsed and that a value which is not JSON gives
 * null.
 */
package app.sticker.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.remoteconfig.RemoteConfigRepository;

import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.model.StickerResource;
import com.milavia.sticker.maker.home.BannerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The sticker backend's list and pack-by-key replies, and the banner lists from remote config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class FeedJsonTest {
    /**
     * The image URL carries a query, to show that only the file name s1.webp is kept.
     */
    private static final String STICKERS = "\"stickerMakerList\":[{\"imageFile\":\"https://cdn.x/p/s1.webp?v=2\",\"emojis\":[\"😀\"]}]";

    private static String item(String name, String tray, String lockType, boolean stickers) {
        // The key is always "k" plus the name, so the nameless item gets the key "k".
        return "{\"key\":\"k" + name + "\"," + (name.isEmpty() ? "" : "\"name\":\"" + name + "\",")
                + (tray == null ? "" : "\"trayImageFile\":\"" + tray + "\",") + "\"lockType\":\"" + lockType + "\""
                + (stickers ? "," + STICKERS : "") + "}";
    }

    @Test
    public void listReplyBuildsPacksOnlyWhenNameTrayAndStickersArePresent() {
        String json = "{\"errorCode\":0,\"data\":{\"pageNum\":1,\"resourceList\":["
                + item("Cats", "https://cdn.x/p/tray.png?v=1", "pay", true) + ","
                + item("Dogs", null, "unlock", true) + ","
                + item("Owls", "https://cdn.x/p/t.png", "free", false) + ","
                + item("", "https://cdn.x/p/t.png", "pay", true) + "]}}";
        List<StickerResource> list = ResourceListCoroutine.parseOnlineStickerResources(json);
        assertEquals(4, list.size());
        StickerPack pack = list.get(0).getStickerPack();
        // "pay" becomes 2 on both the resource and its pack; below, "unlock" gives 5 and "free"
        // gives 0.
        assertEquals(2, list.get(0).getLockType());
        assertEquals(2, pack.getLockType());
        assertEquals("kCats", pack.getKey());
        assertEquals("tray.png", pack.getTrayImageFile());
        assertEquals("s1.webp", pack.getStickers().get(0).getImageFileName());
        assertEquals(5, list.get(1).getLockType());
        assertEquals(0, list.get(2).getLockType());
        // Resources two to four each lack one of name, tray or stickers, so none of them gets a
        // pack.
        for (StickerResource resource : list.subList(1, 4)) {
            assertNull(resource.getStickerPack());
        }
        // A reply that is not JSON gives an empty page, not an error.
        assertTrue(ResourceListCoroutine.parseOnlineStickerResources("<html>").isEmpty());
    }

    @Test
    public void bannerListsComeFromRemoteConfigAndPackByKeyFromTheSticker() {
        Map<String, String> values = new HashMap<>();
        values.put("trending_banner", "[{\"image_url\":\"https://cdn.x/b.png\",\"type\":1,\"payload\":\"kCats\"}]");
        values.put("trending_new", "not json");
        // Remote config is a shared static, so these values stay active after the test.
        RemoteConfigRepository.remoteConfig.putFetchedValues(values);
        RemoteConfigRepository.remoteConfig.activate();
        List<BannerBean> banners = BannerFetchCoroutine.getBannerBeanByKey("trending_banner");
        assertEquals(1, banners.size());
        assertEquals("https://cdn.x/b.png", banners.get(0).getImageUrl());
        assertEquals(1, banners.get(0).getType());
        assertEquals("kCats", banners.get(0).getPayload());
        // A value that does not parse as JSON gives null rather than an empty list.
        assertNull(BannerFetchCoroutine.getBannerBeanByKey("trending_new"));

        // The pack-by-key reply nests one resource under data.sticker, and its pack is built by
        // the same rules as list items.
        StickerResource resource = StickerResourceCoroutine.parseStickerByPackKey(
                "{\"errorCode\":0,\"data\":{\"sticker\":" + item("Cats", "https://cdn.x/p/tray.png", "unlock", true) + "}}");
        assertEquals("Cats", resource.getName());
        assertEquals(5, resource.getStickerPack().getLockType());
        assertEquals("tray.png", resource.getStickerPack().getTrayImageFile());
    }
}

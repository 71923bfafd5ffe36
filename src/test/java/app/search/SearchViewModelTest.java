/*
 * Tests SearchViewModel against a SearchServer, where the search helper asks for "cat" and waits
 * for the result LiveData to be set. The first test checks the request URL and how an empty direct
 * list with recommended packs turns into a nothing-found row, a "Recommended" title and the packs,
 * and which resources get a StickerPack. The second checks that a newer search wins over a slower
 * one still running, and that clearing the ViewModelStore stops a search. The last checks that an
 * HTTP 500 gives an empty list and sets the no-result flag.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.test.core.app.ApplicationProvider;

import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.model.StickerResource;
import com.milavia.sticker.maker.search.model.EmptyBean;
import com.milavia.sticker.maker.search.model.TitleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** How the search reply becomes the result list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class SearchViewModelTest {

    private static List<Object> search(SearchViewModel model) throws InterruptedException {
        // The request checked later shows these arguments as searchContent=cat, searchType=2 and
        // pageNum=1, with pageSize=20 added.
        model.loadDataAsync("cat", 2, 1, false);
        SearchServer.idleUntil(() -> model.getResultList().getValue() != null);
        return model.getResultList().getValue();
    }

    @Test
    public void withoutDirectMatchesTheRecommendedPacksFollowANothingFoundRow() throws Exception {
        String reply = "{\"errorCode\":0,\"errorMsg\":\"ok\",\"data\":{\"resourceList\":[],\"recommendResourceList\":["
                + "{\"key\":\"k1\",\"name\":\"Cats\",\"trayImageFile\":\"https://cdn.example/t/tray.png?v=2\","
                + "\"stickerMakerList\":[{\"imageFile\":\"https://cdn.example/s/1.webp\",\"emojis\":[\"x\"]}]},"
                + "{\"key\":\"k2\",\"name\":\"Bare\",\"trayImageFile\":\"https://cdn.example/t/t2.png\"},"
                + "{\"key\":\"k3\",\"name\":\"No tray\",\"stickerMakerList\":[{\"imageFile\":\"https://cdn.example/s/2.webp\"}]}]}}";
        try (SearchServer server = new SearchServer(200, reply)) {
            SearchViewModel model = new SearchViewModel(ApplicationProvider.getApplicationContext());
            List<Object> items = search(model);

            assertEquals("/api.stickers.example/v1/stickermaker/search?searchContent=cat&searchType=2&pageNum=1&pageSize=20", server.lastRequest);
            assertTrue(model.getNoResults());
            // Five rows: the empty marker, the title, then the three recommended resources in
            // reply order.
            assertEquals(5, items.size());
            assertTrue(items.get(0) instanceof EmptyBean);
            assertEquals("Recommended", ((TitleBean) items.get(1)).getTitle());
            // A pack is built from a resource with a name, a tray image and stickers; the stickers move onto it.
            StickerResource cats = (StickerResource) items.get(2);
            StickerPack pack = cats.getStickerPack();
            assertEquals("k1", pack.getKey());
            // Only the tray's file name is kept; the path and the ?v=2 query are dropped.
            assertEquals("tray.png", pack.getTrayImageFile());
            assertEquals("https://cdn.example/s/1.webp", pack.getStickers().get(0).getImageUrl());
            assertEquals("1.webp", pack.getStickers().get(0).getImageFileName());
            // Once moved onto the pack, the stickers are gone from the resource's own list.
            assertNull(cats.getStickerMakerList());
            // k2 has no stickers, so it gets no pack.
            assertNull(((StickerResource) items.get(3)).getStickerPack());
            // A pack without a tray image gets no pack either; the others still show.
            assertNull(((StickerResource) items.get(4)).getStickerPack());
        }
    }

    @Test
    public void aNewerSearchReplacesARunningOneAndAClosedScreenStopsItsSearch() throws Exception {
        // "slow" is answered after a second, any other word at once; the reply's pack is named after the word.
        try (SearchServer server = new SearchServer(200, request -> {
            // Pulls the search word out of the query, so the reply can name its pack after it.
            String word = request.replaceAll(".*searchContent=([a-z]+).*", "$1");
            try {
                if (word.equals("slow")) Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            return "{\"errorCode\":0,\"errorMsg\":\"ok\",\"data\":{\"resourceList\":[{\"key\":\"k\",\"name\":\"" + word + "\"}]}}";
        })) {
            ViewModelStore store = new ViewModelStore();
            SearchViewModel closed = new ViewModelProvider(store,
                    new SearchViewModel.SearchViewModelFactory(ApplicationProvider.getApplicationContext())).get(SearchViewModel.class);
            // Created through a ViewModelProvider, so clearing the store runs the model's
            // onCleared while its slow request is still open.
            closed.loadDataAsync("slow", 1, 1, false);
            store.clear();
            SearchViewModel model = new SearchViewModel(ApplicationProvider.getApplicationContext());
            // Both searches go to the same model: "slow" is answered after a second and "fast" at
            // once.
            model.loadDataAsync("slow", 1, 1, false);
            model.loadDataAsync("fast", 1, 1, false);
            // past the slow replies
            int[] ticks = {0};
            // The condition only counts ticks, so this pumps the looper for about 250 rounds of 10
            // ms, some 2.5 s, longer than the slow replies take.
            SearchServer.idleUntil(() -> ++ticks[0] > 250);
            // The pack at index 1 must be named after "fast", which shows the later slow reply did
            // not overwrite the result.
            assertEquals("fast", ((StickerResource) model.getResultList().getValue().get(1)).getName());
            // The cleared model never publishes its slow reply.
            assertNull(closed.getResultList().getValue());
        }
    }

    @Test
    public void aFailedRequestShowsNoResults() throws Exception {
        try (SearchServer server = new SearchServer(500, "")) {
            SearchViewModel model = new SearchViewModel(ApplicationProvider.getApplicationContext());
            // A 500 with an empty body still ends in a non-null result list, only empty.
            assertTrue(search(model).isEmpty());
            assertTrue(model.getNoResultLiveData().getValue());
        }
    }
}

package com.milavia.sticker.maker.search.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.StickerResource;
import com.milavia.sticker.maker.detail.StickerDetailActivity;
import com.milavia.sticker.maker.search.model.TitleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.search.SearchServer;

/** The result screen lists the server's packs for the word and opens a tapped one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class SearchResultActivityTest {
    @Test
    public void theMatchingPacksShowUnderTheWordAndATapOpensTheDetail() throws Exception {
        String reply = "{\"errorCode\":0,\"errorMsg\":\"ok\",\"data\":{\"resourceList\":[{\"key\":\"k1\",\"name\":\"Cats\","
                + "\"trayImageFile\":\"https://cdn.example/t/tray.png\",\"stickerMakerList\":[{\"imageFile\":\"https://cdn.example/s/1.webp\"}]}]}}";
        try (SearchServer server = new SearchServer(200, reply)) {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SearchResultActivity.class)
                    .putExtra("word", "cat").putExtra("searchType", 2);
            SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
            SearchServer.idleUntil(() -> activity.getStickerAdapter().getData().size() == 2);

            assertEquals("/v1/stickermaker/search?searchContent=cat&searchType=2&pageNum=1&pageSize=20", server.lastRequest);
            TitleBean title = (TitleBean) activity.getStickerAdapter().getData().get(0);
            assertEquals("Search results for", title.getTitle());
            assertEquals("cat", title.getKeyWord());
            assertEquals("Cats", ((StickerResource) activity.getStickerAdapter().getData().get(1)).getName());

            activity.getStickerAdapter().getOnItemClickListener().onItemClick(activity.getStickerAdapter(), new View(activity), 1);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        }
    }
}

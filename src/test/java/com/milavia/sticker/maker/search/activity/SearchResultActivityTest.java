package com.milavia.sticker.maker.search.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.StickerResource;
import com.milavia.sticker.maker.detail.StickerDetailActivity;
import com.milavia.sticker.maker.search.model.TitleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.view.AppUtils;
import app.net.client.ApiClient;
import app.search.SearchServer;

/** The result screen lists the server's packs for the word with their tags and opens a tapped one, which adds whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class SearchResultActivityTest {
    @Test
    public void theMatchingPacksShowUnderTheWordWithTheirTagsAndATapOpensAPackThatAddsWithAllItsFiles() throws Exception {
        String reply = "{\"errorCode\":0,\"errorMsg\":\"ok\",\"data\":{\"resourceList\":[{\"key\":\"k1\",\"name\":\"Cats\",\"lockType\":1,"
                + "\"trayImageFile\":\"https://cdn.example/t/tray.png\",\"stickerMakerList\":[{\"imageFile\":\"https://cdn.example/s/1.webp\"},"
                + "{\"imageFile\":\"https://cdn.example/s/2.webp\"},{\"imageFile\":\"https://cdn.example/s/3.webp\"}]}]}}";
        // The sticker files come from a second server on this machine.
        try (SearchServer files = new SearchServer(200, "webp");
             SearchServer server = new SearchServer(200, reply.replace("https://cdn.example/", ApiClient.baseUrl))) {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SearchResultActivity.class)
                    .putExtra("word", "cat").putExtra("searchType", 2);
            SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
            SearchServer.idleUntil(() -> activity.getStickerAdapter().getData().size() == 2);

            assertEquals("/v1/stickermaker/search?searchContent=cat&searchType=2&pageNum=1&pageSize=20", server.lastRequest);
            TitleBean title = (TitleBean) activity.getStickerAdapter().getData().get(0);
            assertEquals("Search results for", title.getTitle());
            assertEquals("cat", title.getKeyWord());
            assertEquals("Cats", ((StickerResource) activity.getStickerAdapter().getData().get(1)).getName());
            // lockType 1 carries the VIP and Limited Free tags
            RecyclerView list = activity.findViewById(R.id.rvStickers);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            ViewGroup tags = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tagsLayout);
            assertEquals(2, tags.getChildCount());
            assertEquals("VIP", ((TextView) tags.getChildAt(0)).getText().toString());

            activity.getStickerAdapter().getOnItemClickListener().onItemClick(activity.getStickerAdapter(), new View(activity), 1);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());

            PackageInfo whatsApp = new PackageInfo();
            whatsApp.packageName = "com.whatsapp";
            shadowOf(activity.getPackageManager()).installPackage(whatsApp);
            StickerDetailActivity detailActivity = Robolectric.buildActivity(StickerDetailActivity.class, detail).setup().get();
            detailActivity.findViewById(R.id.rlAdd).performClick();
            // every file of the pack is downloaded under its own name, then the pack goes to WhatsApp
            SearchServer.idleUntil(() -> shadowOf(detailActivity).peekNextStartedActivity() != null);
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(detailActivity).getNextStartedActivity().getAction());
            for (String name : new String[]{"tray.png", "1.webp", "2.webp", "3.webp"}) {
                assertEquals(4, AppUtils.stickerFile(name, "onlinek1").length());
            }
        }
    }
}

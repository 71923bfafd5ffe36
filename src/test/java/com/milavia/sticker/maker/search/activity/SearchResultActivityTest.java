/*
 * Runs a search for "love" against the stub server, checks the request and the results list, then
 * opens a tapped pack in StickerDetailActivity and adds it. The list data is a title entry
 * followed by packs, three items in all. Adding the pack downloads each of its files under its own
 * name and then starts a chooser; WhatsApp is installed first.
 */
package com.milavia.sticker.maker.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import server.StickerServer;

import java.io.File;

import app.common.view.AppUtils;
import app.search.SearchServer;

/** The result screen lists the server's packs for the word with their tags and opens a tapped one, which adds whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class SearchResultActivityTest {
    @Test
    public void theMatchingPacksShowUnderTheWordWithTheirTagsAndATapOpensAPackThatAddsWithAllItsFiles() throws Exception {
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SearchResultActivity.class)
                    .putExtra("word", "love").putExtra("searchType", 2);
            SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
            SearchServer.idleUntil(() -> activity.getStickerAdapter().getData().size() == 3);

            // Only the prefix is checked: the word and type come from the extras, and the first
            // page is asked for with a page size of 20.
            assertTrue(server.requests.get(0).startsWith("GET /api.stickers.example/v1/stickermaker/search?searchContent=love&searchType=2&pageNum=1&pageSize=20"));
            // Index 0 is the title entry, and the packs start at index 1.
            TitleBean title = (TitleBean) activity.getStickerAdapter().getData().get(0);
            assertEquals("Search results for", title.getTitle());
            assertEquals("love", title.getKeyWord());
            assertEquals("Love Notes", ((StickerResource) activity.getStickerAdapter().getData().get(1)).getName());
            // A paid pack (lockType 2) carries the VIP tag
            RecyclerView list = activity.findViewById(R.id.rvStickers);
            // The list is measured and laid out by hand at 1080x1920 so the view holder for
            // position 1 exists and is bound.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            ViewGroup tags = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tagsLayout);
            assertEquals(1, tags.getChildCount());
            assertEquals("VIP", ((TextView) tags.getChildAt(0)).getText().toString());

            // Position 2 is the second pack in the list.
            activity.getStickerAdapter().getOnItemClickListener().onItemClick(activity.getStickerAdapter(), new View(activity), 2);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());

            // Registering the com.whatsapp package lets the add flow go on to the share step.
            PackageInfo whatsApp = new PackageInfo();
            whatsApp.packageName = "com.whatsapp";
            shadowOf(activity.getPackageManager()).installPackage(whatsApp);
            StickerDetailActivity detailActivity = Robolectric.buildActivity(StickerDetailActivity.class, detail).setup().get();
            detailActivity.findViewById(R.id.rlAdd).performClick();
            // every file of the pack is downloaded under its own name, then the pack goes to WhatsApp
            SearchServer.idleUntil(() -> shadowOf(detailActivity).peekNextStartedActivity() != null);
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(detailActivity).getNextStartedActivity().getAction());
            for (String name : new String[]{"tray3.png", "s5.webp", "s6.webp", "s1.webp", "s2.webp"}) {
                // Each downloaded file must be the same length as its stub file, stored under pack
                // id onlinep23.
                assertEquals(new File("stubs/server/files", name).length(), AppUtils.stickerFile(name, "onlinep23").length());
            }
        }
    }
}

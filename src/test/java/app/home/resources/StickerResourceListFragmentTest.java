/*
 * Tests the sticker pack feed fragment in four cases. With no active network it shows the hint
 * image; packs handed straight to onStickersAppended then replace the hint, and a tap starts the
 * detail activity. An ad loader attaches a banner to a row that was never laid out. Packs from the
 * stub server fill a first page of 20, and scrolling past the end requests page two. The
 * "Trending" feed shows a head banner from remote config whose tap fetches its pack. Each test
 * mounts the fragment with commitNow and calls measure and layout by hand, because Robolectric
 * does not lay views out by itself.
 */
package app.home.resources;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.home.banner.HeadBannerView;
import app.home.sticker.AdContainerViewHolder;
import app.home.sticker.StickerAdLoader;
import app.home.sticker.StickerResourceViewHolder;
import app.remoteconfig.RemoteConfigRepository;
import app.search.SearchServer;
import app.sticker.data.repository.ResourceListCoroutine;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.common.view.AutoMoreRecyclerView;
import com.milavia.sticker.maker.data.model.StickerResource;
import com.milavia.sticker.maker.detail.StickerDetailActivity;
import com.qisiemoji.mediation.AdHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.StickerServer;

import java.io.File;

import java.util.Map;

/** The feed page: offline hint first, then a page of packs whose tap opens the detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class StickerResourceListFragmentTest {
    @Test
    public void offlineShowsHintThenAPackTapOpensDetail() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the fragment see the device as offline before its view is
        // created, which is why the hint is expected to be visible.
        shadowOf(cm).setActiveNetworkInfo(null);
        StickerResourceListFragment fragment = new StickerResourceListFragment();
        Bundle args = new Bundle();
        // The fragment takes its feed name from this argument; the same name later appears
        // URL-encoded in the page request.
        args.putString("sticker_resource_type", "For you");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.hintIV).getVisibility());

        String json = "{\"data\":{\"resourceList\":[{\"key\":\"k1\",\"name\":\"Cats\",\"trayImageFile\":\"https://cdn.x/t.png\","
                + "\"lockType\":\"pay\",\"stickerMakerList\":[{\"emojis\":[]}]}]}}";
        // Hands a parsed page to the fragment directly, without the network, so the hint must give
        // way to the list.
        fragment.onStickersAppended(ResourceListCoroutine.parseOnlineStickerResources(json), false);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = fragment.requireView().findViewById(R.id.sticker_resource_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.hintIV).getVisibility());
        // Lays the list out at 1080 by 1920 so that row 0 has a view holder to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StickerResourceViewHolder row = (StickerResourceViewHolder) list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);

        // No interstitial is served, so the tap goes straight on to the detail screen.
        row.itemView.performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the tapped row's adapter position, 0 for the first pack; the
        // -1 default would show a missing extra.
        assertEquals(0, next.getIntExtra("sticker_pos", -1));
    }

    @Test
    public void aBannerThatArrivesBeforeItsRowIsLaidOutIsShown() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The row is inflated with no parent and never laid out, so onAdReady runs before any
        // layout pass.
        AdContainerViewHolder row = new AdContainerViewHolder(View.inflate(activity, R.layout.ad_container_layout, null), "StickerList");
        View banner = new View(activity);
        new StickerAdLoader(row, activity).onAdReady(new AdHolder<>(banner));
        assertEquals(View.VISIBLE, row.container.getVisibility());
        // The banner ends up two levels below the row's container, with one wrapping view between
        // them.
        assertEquals(row.container, banner.getParent().getParent());
    }

    @Test
    public void theServersPacksFillThePageAndScrollingLoadsTheNext() throws Exception {
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            StickerResourceListFragment fragment = new StickerResourceListFragment();
            Bundle args = new Bundle();
            args.putString("sticker_resource_type", "For you");
            fragment.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // Waits for at least 20 content rows, the page size the next request names; the
            // adapter's items can hold rows other than packs, which is why content is counted
            // apart.
            SearchServer.idleUntil(() -> fragment.adapter != null && fragment.adapter.getContentCount() >= 20);
            assertEquals("Happy Cats", ((StickerResource) fragment.adapter.items.get(0)).getName());

            AutoMoreRecyclerView list = fragment.requireView().findViewById(R.id.sticker_resource_list);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Scrolling far beyond the content reaches the list's end, which triggers the request
            // for page 2.
            list.scrollBy(0, 100_000);
            SearchServer.idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("pageName=For%20you&pageNum=2&pageSize=20")));
            // Counts only StickerResource rows, leaving out any other row type, and expects 24
            // once the second page has arrived.
            SearchServer.idleUntil(() -> fragment.adapter.items.stream().filter(i -> i instanceof StickerResource).count() == 24);
        }
    }

    @Test
    public void trendingShowsItsHeadBannerAndATapOpensItsPack() throws Exception {
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            // The head banner list is read from remote config, so the stub's values are activated
            // before the fragment starts.
            RemoteConfigRepository.remoteConfig.putFetchedValues(server.remoteConfig());
            RemoteConfigRepository.remoteConfig.activate();
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            StickerResourceListFragment fragment = new StickerResourceListFragment();
            Bundle args = new Bundle();
            args.putString("sticker_resource_type", "Trending");
            fragment.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            RecyclerView list = fragment.requireView().findViewById(R.id.sticker_resource_list);
            View page = null;
            // The banner row fetches its list off the main thread, then lays out its pages.
            for (int i = 0; i < 500 && page == null; i++) {
                // A real sleep is needed because the banner data arrives on another thread; after
                // 500 rounds, about 5 s, the loop gives up with page still null.
                Thread.sleep(10);
                shadowOf(getMainLooper()).idle();
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                page = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.banner_image);
            }
            // Overwrites every stub key with an empty string and activates it, because the remote
            // config is a shared static that later tests would otherwise see.
            Map<String, String> cleared = new java.util.HashMap<>();
            server.remoteConfig().keySet().forEach(key -> cleared.put(key, ""));
            RemoteConfigRepository.remoteConfig.putFetchedValues(cleared);
            RemoteConfigRepository.remoteConfig.activate();
            assertTrue(list.getChildAt(0) instanceof HeadBannerView);
            // Each banner page takes the full height of the banner view.
            assertEquals(((HeadBannerView) list.getChildAt(0)).banner.getHeight(), page.getHeight());

            View progress = ((View) page.getParent()).findViewById(R.id.progress);
            assertEquals(View.GONE, progress.getVisibility());
            ((View) page.getParent()).performClick();
            assertEquals(View.VISIBLE, progress.getVisibility());
            SearchServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(StickerDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The pack is requested by the banner's payload key from the stub data.
            assertTrue(server.requests.stream().anyMatch(r -> r.contains("stickers/detail?key=p03")));
        }
    }
}

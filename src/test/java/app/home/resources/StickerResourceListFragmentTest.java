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
import app.home.sticker.StickerResourceViewHolder;
import app.remoteconfig.RemoteConfigRepository;
import app.sticker.data.repository.ResourceListCoroutine;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.detail.StickerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The feed page: offline hint first, then a page of packs whose tap opens the detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class StickerResourceListFragmentTest {
    @Test
    public void offlineShowsHintThenAPackTapOpensDetail() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        StickerResourceListFragment fragment = new StickerResourceListFragment();
        Bundle args = new Bundle();
        args.putString("sticker_resource_type", "For you");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.hintIV).getVisibility());

        String json = "{\"data\":{\"resourceList\":[{\"key\":\"k1\",\"name\":\"Cats\",\"trayImageFile\":\"https://cdn.x/t.png\","
                + "\"lockType\":\"pay\",\"stickerMakerList\":[{\"emojis\":[]}]}]}}";
        fragment.onStickersAppended(ResourceListCoroutine.parseOnlineStickerResources(json), false);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = fragment.requireView().findViewById(R.id.sticker_resource_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.hintIV).getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StickerResourceViewHolder row = (StickerResourceViewHolder) list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);

        // No interstitial is served, so the tap goes straight on to the detail screen.
        row.itemView.performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("sticker_pos", -1));
    }

    @Test
    public void trendingShowsItsHeadBannerAndATapLooksUpItsPack() throws Exception {
        RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("trending_banner",
                "[{\"image_url\":\"https://cdn.x/b.png\",\"type\":1,\"payload\":\"k1\"}]"));
        RemoteConfigRepository.remoteConfig.activate();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StickerResourceListFragment fragment = new StickerResourceListFragment();
        Bundle args = new Bundle();
        args.putString("sticker_resource_type", "Trending");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        String json = "{\"data\":{\"resourceList\":[{\"key\":\"k1\",\"name\":\"Cats\",\"trayImageFile\":\"https://cdn.x/t.png\","
                + "\"stickerMakerList\":[{\"imageFile\":\"https://cdn.x/1.webp\"}]}]}}";
        fragment.onStickersAppended(ResourceListCoroutine.parseOnlineStickerResources(json), false);
        RecyclerView list = fragment.requireView().findViewById(R.id.sticker_resource_list);
        View page = null;
        // The banner row fetches its list off the main thread, then lays out its pages.
        for (int i = 0; i < 300 && page == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            page = list.getChildAt(0).findViewById(R.id.banner_image);
        }
        RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("trending_banner", ""));
        RemoteConfigRepository.remoteConfig.activate();
        assertTrue(list.getChildAt(0) instanceof HeadBannerView);
        assertEquals(((HeadBannerView) list.getChildAt(0)).banner.getHeight(), page.getHeight());

        View progress = ((View) page.getParent()).findViewById(R.id.progress);
        assertEquals(View.GONE, progress.getVisibility());
        ((View) page.getParent()).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
    }
}

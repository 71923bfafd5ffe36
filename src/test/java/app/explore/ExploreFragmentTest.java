/*
 * Drives the explore fragment inside a bare activity against the stub sticker server. It waits for
 * a first page of 90 stickers and checks the request and the three-column grid. It then forces
 * layouts so the adapter sees the end of the list and fetches a second page, and taps the first
 * cell to open the sticker dialog. The private layout helper stands in for a real screen, because
 * nothing measures the RecyclerView otherwise.
 */
package app.explore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.SearchServer;
import app.sticker.explore.list.ExploreAdapter;
import server.StickerServer;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** A page from the explore API fills the three-column wall, and a tap opens the sticker dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class ExploreFragmentTest {
    @Test
    public void aPageFillsTheGridAndATapOpensTheStickerDialog() throws Exception {
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            ExploreFragment fragment = new ExploreFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            RecyclerView grid = fragment.requireView().findViewById(R.id.rvSticker);
            ExploreAdapter adapter = (ExploreAdapter) grid.getAdapter();
            // Pumps the main looper until the adapter holds exactly 90 items, matching pageSize=90
            // in the request checked next; idleUntil fails the test after about 10 s.
            SearchServer.idleUntil(() -> adapter.getData().size() == 90);
            assertTrue(server.requests.get(0).startsWith("GET /api.stickers.example/v1/stickermaker/explore?pageNum=1&pageSize=90"));
            assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

            // The grid fills the screen (the adapter checks 50 ms after a page), and reaching its end loads the next page.
            layout(grid, 0);
            // Advances the main looper past the adapter's 50 ms check, so its fill-the-screen work
            // runs before the end of the grid is reached.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // Laying out with the last position in view is what reports the end of the list; the
            // next wait expects 6 more items, 96 in all, from the second page.
            layout(grid, adapter.getItemCount() - 1);
            SearchServer.idleUntil(() -> adapter.getData().size() == 96);
            // Scrolls back so position 0 is bound again; findViewHolderForAdapterPosition gives
            // null for a row that is not laid out.
            layout(grid, 0);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNotNull(dialog.findViewById(R.id.rlAddSticker));
        }
    }

    /**
     * Scrolls first, then measures and lays out at a fixed 1080 by 1920 pixels, so the
     * RecyclerView binds the rows around the wanted position.
     */
    private static void layout(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }
}

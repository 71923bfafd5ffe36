/*
 * Checks how layers are reordered, pruned and deleted on a StickerMakerView built with the
 * shadowed surface. Each test adds layers with addImage, then reads the result back through
 * view.layers and the active-layer accessors. Moving a layer shifts the active one a single slot
 * and does nothing at either end. Removing blank text layers keeps the same layer object selected
 * even when its index changes. The view is a field, so each test starts from an empty stack.
 */
package com.milavia.sticker.maker.diy.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.diy.view.ShadowValidSurfaceView;
import com.milavia.sticker.maker.diy.view.StickerMakerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class, shadows = ShadowValidSurfaceView.class)
public class LayerOrderTest {
    private final StickerMakerView view = new StickerMakerView(FunApplication.appContext, null);

    /**
     * Adds a 4x4 image layer and returns whatever the view made active afterwards, which the
     * assertions below take to be the new layer.
     */
    private StickerFrame addImage() {
        StickerMakerView.addLayer(view, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null);
        return view.getActiveLayer();
    }

    /**
     * Builds a 64f text layer on a 100x100 box; only the text matters to these tests, so the other
     * constructor arguments are left null or at defaults.
     */
    private TextStickerLayer text(String text) {
        return new TextStickerLayer(text, 64f, 0xFF000000, null, new RectF(0, 0, 100, 100), null, null, null, 0, 1f, null, null);
    }

    @Test
    public void theActiveLayerMovesOneStepAndStopsAtTheTopAndBottom() {
        StickerFrame a = addImage();
        StickerFrame b = addImage();
        StickerFrame c = addImage();

        // c was added last and sits on top (index 2), so moving it forward changes nothing.
        new MoveLayerForward(view).run();
        assertEquals(Arrays.asList(a, b, c), view.layers);
        // Two backward moves trace [a, b, c] to [a, c, b] to [c, a, b], and c stays active the
        // whole time.
        new MoveLayerBackward(view).run();
        new MoveLayerBackward(view).run();
        assertEquals(Arrays.asList(c, a, b), view.layers);
        assertSame(c, view.getActiveLayer());
        // c is already at index 0, so a third backward move is a no-op.
        new MoveLayerBackward(view).run();
        assertEquals(Arrays.asList(c, a, b), view.layers);
        new MoveLayerForward(view).run();
        // The active index follows the moved layer: c goes from index 0 to index 1.
        assertEquals(Arrays.asList(a, c, b), view.layers);
        assertEquals(1, view.activeLayerIndex);
    }

    @Test
    public void blankTextLayersAreDroppedAndTheActiveLayerKeepsItsSelection() {
        // Starting stack is [blank, image, word], with word at index 2 made active.
        TextStickerLayer blank = text(" ");
        StickerFrame image = addImage();
        TextStickerLayer word = text("Hi");
        view.layers.add(0, blank);
        view.layers.add(word);
        StickerMakerView.selectLayer(view, 2);

        // The whitespace-only layer at index 0 is dropped, so word moves from index 2 to 1 but is
        // still the active layer.
        new RemoveInvalidLayersRunnable(view).run();
        assertEquals(Arrays.asList(image, word), view.layers);
        assertSame(word, view.getActiveLayer());

        // Deleting removes the active layer, and no layer is left active after it.
        new DeleteLayerRunnable(view).run();
        assertEquals(Arrays.asList(image), view.layers);
        assertEquals(null, view.getActiveLayer());

        // Two blank layers below the active one shift it down by two and keep it selected.
        view.layers.addAll(0, Arrays.asList(text(" "), text(" ")));
        StickerMakerView.selectLayer(view, 2);
        new RemoveInvalidLayersRunnable(view).run();
        assertSame(image, view.getActiveLayer());
    }
}

/*
 * Click handler for one crop shape item. It reports the path to the adapter's listener and moves
 * the selected state from the previously selected view to the tapped one. It then logs a crop
 * analytics event naming the shape by its position.
 */
package app.crop.shapes;

import android.graphics.Path;
import android.os.Bundle;
import android.view.View;

import app.common.view.AppUtils;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ShapeItemClickListener implements View.OnClickListener {
    public final ShapeAdapter adapter;
    public final Path path;
    public final int shapeIndex;

    public ShapeItemClickListener(ShapeAdapter shapeAdapter, Path path, int shapeIndex) {
        this.adapter = shapeAdapter;
        this.path = path;
        this.shapeIndex = shapeIndex;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.adapter.clickListener.onPathSelected(this.path);
        View previousView = this.adapter.selectedView;
        if (previousView != null) {
            previousView.setSelected(false);
        }
        Intrinsics.checkNotNullExpressionValue(view, "it");
        view.setSelected(true);
        ShapeAdapter shapeAdapter = this.adapter;
        // Saved on the adapter so the next click can clear this view's selected state.
        shapeAdapter.selectedView = view;
        int index = this.shapeIndex;
        Objects.requireNonNull(shapeAdapter);
        // Positions 1 to 5 give star, pentagon, love, flower and duck; any other position,
        // including 0, gives circle. For example, shapeIndex 4 logs flower.
        String shapeName = index != 1 ? index != 2 ? index != 3 ? index != 4 ? index != 5 ? "circle" : "duck" : "flower" : "love" : "pentagon" : "star";
        Bundle bundle = AppUtils.createDefaultBundle();
        bundle.putString("source", shapeName);
        AppUtils.logAnalyticsEvent("crop", "special_total_click", bundle);
    }
}

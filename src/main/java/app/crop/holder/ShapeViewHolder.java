/*
 * Holds one row of a RecyclerView list. The constructor looks up the PathView with id
 * pv_crop_shape in the row view and keeps it in shapeView.
 */
package app.crop.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milavia.sticker.maker.crop.widget.PathView;
import com.image.fun.stickers.create.maker.R;

public final class ShapeViewHolder extends RecyclerView.ViewHolder {
    public final PathView shapeView;

    public ShapeViewHolder(View view) {
        super(view);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "itemView");
        View pathView = view.findViewById(R.id.pv_crop_shape);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pathView, "itemView.findViewById(R.id.pv_crop_shape)");
        // The row layout must hold a PathView under that id. A missing view fails the check above,
        // and a view of another type fails this cast.
        this.shapeView = (PathView) pathView;
    }
}

/*
 * RecyclerView adapter for the crop shape picker: each row draws one Path through
 * ShapeViewHolder.shapeView. A tap is reported to the ShapeClickListener given at construction.
 * selectedView is shared with ShapeItemClickListener, which moves the selected state on each
 * click, while the adapter itself only marks the first item it binds. paths starts empty, so
 * nothing shows until entries are added to it.
 */
package app.crop.shapes;

import android.content.Context;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.crop.holder.ShapeViewHolder;

import com.image.fun.stickers.create.maker.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ShapeAdapter extends RecyclerView.Adapter {
    public final ShapeClickListener clickListener;
    /**
     * Public mutable list; the item count always follows its size.
     */
    public final List<Path> paths;
    /**
     * Item view currently shown as selected; null until the first bind, then replaced on every
     * click.
     */
    public View selectedView;

    public interface ShapeClickListener {
        void onPathSelected(Path path);
    }

    public ShapeAdapter(ShapeClickListener shapeClickListener) {
        super();
        Intrinsics.checkNotNullParameter(shapeClickListener, "itemClickListener");
        this.clickListener = shapeClickListener;
        this.paths = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShapeViewHolder shapeViewHolder = (ShapeViewHolder) holder;
        Intrinsics.checkNotNullParameter(shapeViewHolder, "holder");
        Path path = this.paths.get(position);
        // the first bound item starts out selected
        if (this.selectedView == null) {
            View view = shapeViewHolder.itemView;
            this.selectedView = view;

            view.setSelected(true);
        }
        shapeViewHolder.shapeView.setPath(path);
        // A new listener is made on each bind, capturing this row's path and position; the
        // position is later mapped to an analytics name.
        shapeViewHolder.itemView.setOnClickListener(new ShapeItemClickListener(this, path, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        // Inflated without attaching, leaving attachment to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_crop_shape, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "layoutInflater.inflate(\n\u2026      false\n            )");
        return new ShapeViewHolder(itemView);
    }
}

/*
 * Binds a list of StickerPack items into rows inflated from mine_sticker_pack_item: the name, the
 * tray image loaded by Glide, and one inflated tag view per valid TagStyle. The list field is set
 * from outside and may be null, which counts as empty. Taps go to the PackClickListener given at
 * construction.
 */
package mine.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.model.TagStyle;

import java.util.List;

import app.common.view.AppUtils;

/**
 * The packs of the mine screen: tray icon, name and tags. A tap reports the pack and its position.
 */
public final class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.PackViewHolder> {
    /**
     * The list is public and assigned from outside. Nothing in this class calls a notify method
     * when it changes, so whoever replaces it must do so.
     */
    public List<StickerPack> list;
    public final PackClickListener listener;

    public StickerPackAdapter(PackClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list reads as zero rows, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_sticker_pack_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        StickerPack pack = list.get(position);
        holder.nameView.setText(pack.getName());
        Glide.with(holder.trayView.getContext()).load(pack.getTrayImageUrl()).into(holder.trayView);
        // Rows are recycled, so the tags of the pack last bound to this holder are removed before
        // the new ones are added.
        holder.tagsLayout.removeAllViews();
        if (pack.getTagStyles() != null) {
            Resources res = holder.itemView.getResources();
            for (TagStyle tagStyle : pack.getTagStyles()) {
                // Null or invalid styles are skipped, so a row may show fewer tags than the pack
                // lists, or none.
                if (tagStyle == null || !tagStyle.isValid()) continue;
                // Inflating with tagsLayout as parent gives the tag its layout params. Passing
                // false leaves it unattached until addView below.
                View tagView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_sticker_tag, holder.tagsLayout, false);
                // The four dimensions are read in pixels for each tag and passed in this order:
                // stroke width, corner radius, image size, padding.
                AppUtils.applyTagStyle((TextView) tagView.findViewById(R.id.titleTV), tagStyle, res.getDimensionPixelSize(R.dimen.tag_stroke_width),
                        res.getDimensionPixelSize(R.dimen.tag_corner_radius), res.getDimensionPixelSize(R.dimen.tag_image_size), res.getDimensionPixelSize(R.dimen.tag_padding));
                holder.tagsLayout.addView(tagView);
            }
        }
        // The position is read at click time with getAdapterPosition instead of capturing
        // position, so it follows later moves. It can be RecyclerView.NO_POSITION while the row is
        // being removed.
        holder.itemView.setOnClickListener(v -> listener.onPackClick(pack, holder.getAdapterPosition()));
    }

    public interface PackClickListener {
        void onPackClick(StickerPack stickerPack, int position);
    }

    public static final class PackViewHolder extends RecyclerView.ViewHolder {
        public final ImageView trayView;
        public final TextView nameView;
        public final LinearLayout tagsLayout;

        public PackViewHolder(View itemView) {
            super(itemView);
            trayView = itemView.findViewById(R.id.packTrayIV);
            nameView = itemView.findViewById(R.id.packNameTV);
            tagsLayout = itemView.findViewById(R.id.tagsLayout);
        }
    }
}

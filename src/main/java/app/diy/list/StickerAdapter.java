/*
 * Lays out a fixed-size sticker grid: saved files first, then one add cell, then empty
 * placeholders that fill the grid. The view type chosen for each position decides which holder is
 * inflated. Binding attaches click listeners that forward to the single Listener, which is read at
 * the moment of the click.
 */
package app.diy.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.image.fun.stickers.create.maker.R;

import java.io.File;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * May be null, which counts as zero files.
	 */
	public File[] files;
	public StickerAdapter.Listener listener;
	public boolean editable;

	public StickerAdapter(StickerAdapter.Listener listener) {
		this.listener = listener;
	}

	public int getFileCount() {
		return files == null ? 0 : files.length;
	}

	@Override
	public int getItemCount() {
		// files plus the add cell, kept between 7 and 30 cells
		int itemCount = files != null ? files.length + 1 : 1;
		// Example: 3 files give 4, raised to 7, with stickers at 0 to 2, the add cell at 3 and
		// placeholders at 4 to 6; 40 files give 41, cut to 30, all stickers.
		return Math.max(Math.min(30, itemCount), 7);
	}

	@Override
	public int getItemViewType(int position) {
		// 0: sticker, 1: add cell, 2: empty placeholder
		int count = this.getFileCount();
		// With 30 or more files the add position lies past the last cell, so no add cell appears.
		if (position == count) {
			return 1;
		} else return position < count ? 0 : 2;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof AddViewHolder) {
			AddViewHolder addHolder = (AddViewHolder) holder;
			addHolder.addImageView.setOnClickListener(new AddClickListener(this));
			addHolder.addImageView.setLocked(this.editable);
		} else if (holder instanceof StickerViewHolder) {
			// Skips binding when the position lies outside files, leaving the recycled holder's
			// previous image in place.
			if (position >= this.files.length) {
				return;
			}

			File file = this.files[position];
			StickerViewHolder stickerHolder = (StickerViewHolder) holder;
			Glide.with(stickerHolder.imageView.getContext()).load(file).into(stickerHolder.imageView);
			stickerHolder.deleteView.setOnClickListener(new FileClickListener(this, file));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == 1) {
			return new AddViewHolder(inflater.inflate(R.layout.diy_sticker_list_item_add, parent, false));
		} else if (viewType == 2) {
			return new PlaceholderViewHolder(inflater.inflate(R.layout.diy_sticker_list_item_placeholder, parent, false));
		} else {
			return new StickerViewHolder(inflater.inflate(R.layout.diy_sticker_list_item, parent, false));
		}
	}

	public interface Listener {
		void onAddClick();

		void onFileClick(File file);
	}
}

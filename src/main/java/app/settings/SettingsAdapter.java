/*
 * RecyclerView adapter that shows each SettingItem as one inflated row. The title carries the
 * item's icon, drawn at a fixed size, and the row then shows either an arrow or a description.
 * Each view holder sets one click listener when it is created. A click looks up the item by the
 * holder's current adapter position in the shared items list and runs the item's action if it has
 * one. Items without an action are display-only.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {

	/**
	 * Held by reference and read again at click time, so it is also the list the click listener
	 * indexes into.
	 */
	public final List<SettingItem> items;

	public SettingsAdapter(List<SettingItem> settingItems) {
		items = settingItems;
	}

	@Override
	public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row to the parent itself.
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.settings_list_item, parent, false);
		return new SettingViewHolder(view);

	}

	@Override
	public void onBindViewHolder(SettingViewHolder holder, int position) {
		holder.bind(items.get(position));
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	public final class SettingViewHolder extends RecyclerView.ViewHolder {

		final void bind(SettingItem settingItem) {
			View itemView = this.itemView;
			Context context = itemView.getContext();
			int iconRes = settingItem.iconRes;
			Drawable drawable = context.getDrawable(iconRes);
			if (drawable != null) {
				// setCompoundDrawablesRelative uses the drawable's existing bounds, so they must
				// be set here; the icon is squared to small_icon_size.
				int iconSize = itemView.getResources().getDimensionPixelSize(R.dimen.small_icon_size);
				drawable.setBounds(0, 0, iconSize, iconSize);
				((TextView)itemView.findViewById(R.id.titleTV)).setCompoundDrawablesRelative(drawable, null, null, null);
			}

			TextView textView = (TextView)itemView.findViewById(R.id.titleTV);
			textView.setText(settingItem.title);

			// clickable items show an arrow instead of a description
			if (settingItem.action != null) {
				textView = (TextView)itemView.findViewById(R.id.descTV);
				// Each branch sets both the description and the arrow, so a recycled row never keeps
				// the old state.
				textView.setVisibility(View.GONE);
				ImageView arrowIV = (ImageView)itemView.findViewById(R.id.arrowIV);
				arrowIV.setVisibility(View.VISIBLE);
			} else {
				// A null or empty description hides the field, leaving only the title on the row.
				if (settingItem.description == null || settingItem.description.length() == 0) {
					textView = (TextView)itemView.findViewById(R.id.descTV);
					textView.setVisibility(View.GONE);
				} else {
					textView = (TextView)itemView.findViewById(R.id.descTV);
					textView.setText(settingItem.description);
					textView = (TextView)itemView.findViewById(R.id.descTV);
					textView.setVisibility(View.VISIBLE);
				}
				ImageView arrowIV = (ImageView)itemView.findViewById(R.id.arrowIV);
				arrowIV.setVisibility(View.GONE);
			}
		}


		public SettingViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View it) {
					SettingsAdapter.SettingViewHolder holder = SettingsAdapter.SettingViewHolder.this;
					// getAdapterPosition returns NO_POSITION (-1) while the row is being removed
					// or the data change is not yet laid out; getOrNull then gives null, so the
					// click is ignored instead of throwing.
					SettingItem item = CollectionsKt.getOrNull(SettingsAdapter.this.items, holder.getAdapterPosition());
					if (item != null) {
						Function0<Unit> action = item.action;
						if (action != null) {
							action.invoke();
						}
					}

				}
			});
		}
	}

}

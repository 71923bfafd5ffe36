/*
 * RecyclerView with a loading footer at the end of its list. LoadMoreAdapter adds one footer row
 * while footerEnabled is set and shows the footer's spinner while loading is set. The view
 * registers an observer on its adapter, so every data change runs checkLoadMore, which turns the
 * spinner on once the content count reaches the threshold and off below it. resetLoadMore removes
 * the scroll listener and switches the footer off entirely.
 */
package com.milavia.sticker.maker.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;

public final class AutoMoreRecyclerView extends RecyclerView {
	public boolean loading;
	public OnScrollListener scrollListener;
	public OnLoadMoreListener loadMoreListener;
	public int threshold;
	public LoadMoreAdapter<?> adapter;
	private AdapterDataObserver observer;

	// Shows the loading footer once enough items are present, hides it otherwise
	public static final void checkLoadMore(AutoMoreRecyclerView view) {
		LoadMoreAdapter adapter = view.adapter;
		if (adapter != null) {
			if (view.loading) {
				view.loading = false;
			}
			// The footer is only changed while a scroll listener is attached, so after
			// resetLoadMore data changes leave it alone.
			if (view.scrollListener != null) {
				// With the default threshold of 3, three or more content items show the spinner
				// and fewer hide it; only the last position is redrawn, since that is where the
				// footer sits.
				if (adapter.getContentCount() >= view.threshold) {
					adapter = view.adapter;
					adapter.showLoadingFooter();
				} else {
					adapter = view.adapter;
					if (adapter.loading) {
						adapter.loading = false;
						adapter.notifyItemChanged(adapter.getItemCount() - 1);
					}
				}
			}
		}
	}

	public final void resetLoadMore() {
		if (scrollListener != null) {
			removeOnScrollListener(scrollListener);
		}
		scrollListener = null;
		LoadMoreAdapter adapter = this.adapter;
		if (adapter != null) {
			adapter.loading = false;
			adapter.footerEnabled = false;
			// A full refresh is needed because disabling the footer removes a row from
			// getItemCount.
			adapter.notifyDataSetChanged();
		}
	}

	public final void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		// Setting a listener also resets the threshold to 3.
		this.threshold = 3;
	}

	@Override
	public LoadMoreAdapter<?> getAdapter() {
		return this.adapter;
	}

	public final void setAdapter(LoadMoreAdapter<?> adapter) {
		// At this point the field still holds the previous adapter, which is why the unregister
		// below must come before the assignment.
		super.setAdapter(adapter);
		// The old adapter stops telling this view of its changes.
		if (this.adapter != null) {
			this.adapter.unregisterAdapterDataObserver(observer);
		}
		if (adapter == null) {
			this.adapter = null;
			return;
		}
		this.adapter = adapter;
		// Every kind of change notification, including moves and payload updates, leads to the
		// same checkLoadMore call.
		adapter.registerAdapterDataObserver(observer = new AdapterDataObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				AutoMoreRecyclerView.checkLoadMore(AutoMoreRecyclerView.this);
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				super.onItemRangeChanged(positionStart, itemCount);
				AutoMoreRecyclerView.checkLoadMore(AutoMoreRecyclerView.this);
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
				super.onItemRangeChanged(positionStart, itemCount, payload);
				AutoMoreRecyclerView.checkLoadMore(AutoMoreRecyclerView.this);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				super.onItemRangeInserted(positionStart, itemCount);
				AutoMoreRecyclerView.checkLoadMore(AutoMoreRecyclerView.this);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				super.onItemRangeRemoved(positionStart, itemCount);
				AutoMoreRecyclerView.checkLoadMore(AutoMoreRecyclerView.this);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				super.onItemRangeMoved(fromPosition, toPosition, itemCount);
				AutoMoreRecyclerView.checkLoadMore(AutoMoreRecyclerView.this);
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public AutoMoreRecyclerView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.threshold = 3;
	}

	public interface OnLoadMoreListener {
		void onLoadMore(AutoMoreRecyclerView recyclerView, int count);
	}

	public static final class LoadMoreViewHolder extends ViewHolder {
		public ProgressBar progressBar;

		public LoadMoreViewHolder(View itemView) {
			super(itemView);
			View view = itemView.findViewById(R.id.progress_bar_bottom);
			this.progressBar = (ProgressBar) view;
		}
	}

	/**
	 * Subclasses supply the content rows through the three abstract methods; this base class
	 * handles the position after getContentCount, which is the footer.
	 */
	public abstract static class LoadMoreAdapter<VH extends ViewHolder> extends Adapter<ViewHolder> {
		public boolean footerEnabled;
		public boolean loading;


		public abstract int getContentCount();

		public abstract VH onCreateContentViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

		public abstract void onBindContentViewHolder(VH holder, int position);

		public final void showLoadingFooter() {
			if (!this.loading) {
				this.loading = true;
				// Only a change from not loading to loading redraws anything, and then only the
				// last row.
				this.notifyItemChanged(this.getItemCount() - 1);
			}

		}

		@Override
		public int getItemCount() {
			// With 5 content items and the footer enabled, getItemCount is 6 and position 5 is the
			// footer.
			int footerCount = this.footerEnabled ? 1 : 0;
			return this.getContentCount() + footerCount;
		}

		// The last item is the loading footer while it is enabled
		@Override
		public int getItemViewType(int position) {
			// The base implementation returns one constant for the footer and a second constant
			// for every content row, and onCreateViewHolder checks for the footer constant.
			return this.footerEnabled && position == this.getItemCount() - 1 ? 285212673 : 285212672;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (viewType == 285212673) {
				View view = inflater.inflate(R.layout.bottom_progress_bar, parent, false);
				return new LoadMoreViewHolder(view);
			} else {
				return onCreateContentViewHolder(inflater, parent, viewType);
			}
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (holder instanceof LoadMoreViewHolder) {
				ProgressBar progressBar = ((LoadMoreViewHolder) holder).progressBar;
				int visibility;
				// When not loading, the footer row stays in the list and only its spinner is
				// hidden with GONE.
				if (this.loading) {
					visibility = View.VISIBLE;
				} else {
					visibility = View.GONE;
				}

				progressBar.setVisibility(visibility);
			} else {
				// Content positions are passed on unchanged, because the footer always comes after
				// them.
				onBindContentViewHolder( (VH) holder, position);
			}

		}
	}
}

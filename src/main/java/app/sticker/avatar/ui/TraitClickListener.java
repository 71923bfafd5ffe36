/*
 * Forwards a tap on a trait cell to the adapter's TraitSelectListener. It does not change
 * selectedPosition, so any highlight change is left to the listener.
 */
package app.sticker.avatar.ui;

import android.view.View;

public final class TraitClickListener implements View.OnClickListener {
    public final TraitPreviewAdapter adapter;
    public final TraitPreviewAdapter.TraitHolder holder;

    @Override
    public final void onClick(View v) {
        TraitPreviewAdapter.TraitSelectListener listener = this.adapter.listener;
        if (listener != null) {
            // The position is read at tap time, so it follows moves since binding; RecyclerView
            // gives NO_POSITION (-1) for a holder that is no longer in the adapter.
            listener.onTraitSelected(this.holder.getAdapterPosition());
        }
    }

    public TraitClickListener(TraitPreviewAdapter adapter, TraitPreviewAdapter.TraitHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}

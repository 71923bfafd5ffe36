/*
 * RecyclerView adapter that shows one row per SkuDetails entry, filling four text views with the
 * entry's SKU, type, price and description. onCreateViewHolder inflates purchase_list_item and
 * wraps it in the plain SkuViewHolder. onBindViewHolder then looks the text views up by id on that
 * item view. The row count is the size of the list given to the constructor.
 */
package app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.image.fun.stickers.create.maker.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SkuDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<SkuDetails> skus;

    public static final class SkuViewHolder extends RecyclerView.ViewHolder {
        public SkuViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }
    }

    @SuppressWarnings("unchecked")
    public SkuDetailsAdapter(List<? extends SkuDetails> list) {
        super();
        Intrinsics.checkNotNullParameter(list, "skuDetailsList");
        // Keeps the given list reference rather than a copy; the unchecked cast only widens the
        // element type.
        this.skus = (List<SkuDetails>) list;
    }

    @Override
    public int getItemCount() {
        return this.skus.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from onCreateViewHolder, which only creates SkuViewHolder, so this
        // cast holds.
        SkuViewHolder skuViewHolder = (SkuViewHolder) holder;
        Intrinsics.checkNotNullParameter(skuViewHolder, "holder");
        SkuDetails skuDetails = this.skus.get(position);
        Intrinsics.checkNotNullExpressionValue(skuDetails, "skuDetails");
        // The holder stores no view references, so every bind looks the four text views up again
        // by id.
        View view = skuViewHolder.itemView;
        TextView textView = (TextView) view.findViewById(R.id.productIdTV);
        Intrinsics.checkNotNullExpressionValue(textView, "productIdTV");
        textView.setText(skuDetails.getSku());
        TextView textView2 = (TextView) view.findViewById(R.id.typeTV);
        Intrinsics.checkNotNullExpressionValue(textView2, "typeTV");
                textView2.setText(skuDetails.getType());
        TextView textView3 = (TextView) view.findViewById(R.id.priceTV);
        Intrinsics.checkNotNullExpressionValue(textView3, "priceTV");
        textView3.setText(skuDetails.getPrice());
        TextView textView4 = (TextView) view.findViewById(R.id.descTV);
        Intrinsics.checkNotNullExpressionValue(textView4, "descTV");
        textView4.setText(skuDetails.getDescription());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout params apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.purchase_list_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new SkuViewHolder(view);
    }
}

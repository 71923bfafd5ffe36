package app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.image.fun.stickers.create.maker.R;

import java.util.List;

import r.t.c.h;

public final class SkuDetailsAdapter extends RecyclerView.g {
    public final List<SkuDetails> skus;

    public static final class SkuViewHolder extends RecyclerView.d0 {
        public SkuViewHolder(View view) {
            super(view);
            h.e(view, "itemView");
        }
    }

    @SuppressWarnings("unchecked")
    public SkuDetailsAdapter(List<? extends SkuDetails> list) {
        super();
        h.e(list, "skuDetailsList");
        // The caller's list is kept, not copied; later changes to it need a notify call before
        // they show.
        this.skus = (List<SkuDetails>) list;
    }

    @Override
    public int getItemCount() {
        return this.skus.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.d0 d0Var, int position) {
        SkuViewHolder skuViewHolder = (SkuViewHolder) d0Var;
        h.e(skuViewHolder, "holder");
        SkuDetails skuDetails = this.skus.get(position);
        h.e(skuDetails, "skuDetails");
        View view = skuViewHolder.itemView;
        // Views are looked up on each bind, since the holder caches none of them.
        TextView textView = (TextView) view.findViewById(R.id.productIdTV);
        h.d(textView, "productIdTV");
        textView.setText(skuDetails.c());
        TextView textView2 = (TextView) view.findViewById(R.id.typeTV);
        h.d(textView2, "typeTV");
        // type and description are read from the details JSON by key; optString gives empty text
        // instead of throwing when a key is missing.
        textView2.setText(skuDetails.b.optString("type"));
        TextView textView3 = (TextView) view.findViewById(R.id.priceTV);
        h.d(textView3, "priceTV");
        textView3.setText(skuDetails.a());
        TextView textView4 = (TextView) view.findViewById(R.id.descTV);
        h.d(textView4, "descTV");
        textView4.setText(skuDetails.b.optString("description"));
    }

    @Override
    public RecyclerView.d0 onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        h.e(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.purchase_list_item, viewGroup, false);
        h.d(inflate, "view");
        return new SkuViewHolder(inflate);
    }
}

/*
 * Looks up a shader row's three image views once from the inflated layout: the shader preview, the
 * selected mark and the vipIcon mark that TextShaderAdapter toggles.
 */
package app.diy.list;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;

import kotlin.jvm.internal.Intrinsics;

public final class TextShaderViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    /**
     * Shown only on the row whose position equals the adapter's selectedPosition.
     */
    public final ImageView selectedIcon;
    /**
     * Shown for shaders that require watching ads and whose URL is not in the adapter's
     * downloadedUrls.
     */
    public final ImageView vipIcon;

    public TextShaderViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        // Each lookup is null-checked, so a layout lacking one of these ids fails here at
        // construction rather than later at bind.
        View view = itemView.findViewById(R.id.textShaderIV);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.textShaderIV)");
        this.imageView = (ImageView)view;
        view = itemView.findViewById(R.id.textShaderSelectedIV);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.textShaderSelectedIV)");
        this.selectedIcon = (ImageView)view;
        view = itemView.findViewById(R.id.textShaderVipIV);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.textShaderVipIV)");
        this.vipIcon = (ImageView)view;
    }
}

/*
 * Shows a list of text shaders as circle-cropped images loaded from each shader's download URL. It
 * marks one selected row and shows vipIcon on shaders that need ads and whose URL is not in
 * downloadedUrls. A row click hands the shader and its bound position to the ShaderSelectListener.
 * selectedPosition is a public field, and clearSelection resets it to -1 while redrawing the row
 * that was marked.
 */
package app.diy.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import app.sticker.note.callback.ShaderSelectListener;

import com.milavia.sticker.maker.diy.model.TextShader;
import com.image.fun.stickers.create.maker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class TextShaderAdapter extends RecyclerView.Adapter {
    public final ShaderSelectListener itemClickListener;

    /**
     * Sentinel for no selected row; selectedPosition starts at this value.
     */
    public final int noSelection = -1;
    public int selectedPosition = -1;

    public final List<TextShader> shaders = new ArrayList();

    /**
     * URLs whose shaders hide vipIcon even when they require ads; null or empty exempts none.
     */
    public Set<String> downloadedUrls;

    public TextShaderAdapter(ShaderSelectListener itemClickListener, Set<String> downloadedUrls) {
        Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
        this.itemClickListener = itemClickListener;
        this.downloadedUrls = downloadedUrls;
    }

    public final void clearSelection() {
        // Redraws the old row only when it is a valid index, so -1 or an index left over after the
        // list shrank triggers no notify.
        if (selectedPosition > noSelection && selectedPosition < shaders.size()) {
            int previousPosition = selectedPosition;
            selectedPosition = noSelection;
            notifyItemChanged(previousPosition);
        }
        // Reset again so an out-of-range old value is also cleared.
        selectedPosition = noSelection;
    }

    @Override
    public int getItemCount() {
        return this.shaders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextShaderViewHolder holder = (TextShaderViewHolder)viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        TextShader shader = this.shaders.get(position);
        View itemView = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        Glide.with(itemView.getContext()).load(shader.getDownloadUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.imageView);
        holder.itemView.setOnClickListener(new ShaderClickListener(this, shader, position));
        // This is set on every bind, so moving the mark after changing selectedPosition needs
        // notifyItemChanged on both the old and new rows.
        holder.selectedIcon.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);
        boolean vip = false;
        boolean downloaded = this.downloadedUrls == null || this.downloadedUrls.isEmpty();
        if (!downloaded) {
            Set urls = this.downloadedUrls;
            Intrinsics.checkNotNull(urls);
            vip = urls.contains(shader.getDownloadUrl());
        }

        ImageView vipIcon = holder.vipIcon;
        // Example: watchAds true with the URL absent or the set empty shows vipIcon; the URL
        // present hides it; watchAds false always hides it.
        vip = shader.getWatchAds() && !vip;
        vipIcon.setVisibility(vip ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_shader_list_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(\n…      false\n            )");
        return new TextShaderViewHolder(view);
    }
}

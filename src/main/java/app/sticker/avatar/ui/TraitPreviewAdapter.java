/*
 * Lists trait preview images as strings, marks the cell at selectedPosition as selected, and sends
 * taps through TraitClickListener to the external listener. An empty string stands for the default
 * option and shows a local drawable. Any other string is loaded with Glide, and TraitLoadListener
 * records the load result on the holder. The next bind of that holder reads that flag to pick the
 * placeholder.
 */
package app.sticker.avatar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public final class TraitPreviewAdapter extends RecyclerView.Adapter {

  public interface TraitSelectListener {
    void onTraitSelected(int position);
  }

  /**
   * May stay null, in which case taps do nothing.
   */
  public TraitSelectListener listener;
  /**
   * Compared with the bound position only, so callers must call a notify method after changing it
   * to update the highlight.
   */
  public int selectedPosition;
  public final List<String> traits = new ArrayList<>();

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
    TraitHolder h = (TraitHolder) holder;
    h.itemView.setSelected(i == selectedPosition);
    boolean b = traits.get(i).isEmpty();
    if (b) {
      // Clearing cancels any pending Glide load into this recycled view, which could otherwise
      // overwrite the default drawable when it completes.
      Glide.with(h.previewImage).clear(h.previewImage);
      h.previewImage.setImageResource(R.drawable.avatar_default_option);
    } else {
      // After a failed load, show the error image as placeholder on the next attempt
      int placeHolderId = h.loaded ? R.drawable.avatar_preview_image_error : 0;
      Glide.with(h.previewImage)
          .load(traits.get(i))
          .placeholder(placeHolderId)
          .error(R.drawable.avatar_preview_image_error)
          .listener(new TraitLoadListener(h))
          .into(h.previewImage);
    }
    h.itemView.setOnClickListener(new TraitClickListener(this, h));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View itemView = layoutInflater.inflate(R.layout.trait_preview_item, parent, false);
    return new TraitHolder(itemView);
  }

  @Override
  public int getItemCount() {
    return traits.size();
  }

  public static final class TraitHolder extends RecyclerView.ViewHolder {

    public final ImageView previewImage;
    /**
     * Written only by TraitLoadListener: true after the last load failed, false after it
     * succeeded.
     */
    public boolean loaded;

    public TraitHolder(@NonNull View itemView) {
      super(itemView);
      previewImage = itemView.findViewById(R.id.traitPreviewIV);
    }
  }
}

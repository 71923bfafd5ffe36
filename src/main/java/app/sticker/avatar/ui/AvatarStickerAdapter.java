/*
 * Binds AvatarSticker items into grid cells: each bind loads the image with Glide, hides or shows
 * a mask by premium state, and attaches a fresh load listener and click listener. The holder's
 * loaded flag is shared with those listeners. It is cleared here, set by StickerLoadListener on
 * success, and read by StickerClickListener to decide whether a tap opens the preview. packKey is
 * set by the fragment and read later by the load listener for analytics.
 */
package app.sticker.avatar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingRepository;
import app.common.view.AppUtils;
import app.widget.CornerTransform;

import com.milavia.sticker.avatar.data.model.AvatarSticker;
import com.image.fun.stickers.create.maker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public final class AvatarStickerAdapter extends RecyclerView.Adapter {
  public final List<AvatarSticker> stickers = new ArrayList<>();

  /**
   * 4 dp in pixels, cut to an int and passed to CornerTransform on every image load.
   */
  public final float itemSpacing = AppUtils.dpToPxFloat(4);

  /**
   * Assigned by the owning fragment before data is set; StickerLoadListener reads it when each
   * image finishes loading.
   */
  public String packKey;

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
    AvatarStickerAdapter.AvatarStickerHolder h = (AvatarStickerAdapter.AvatarStickerHolder) holder;
    AvatarSticker sticker = stickers.get(i);
    Context context = h.itemView.getContext();

    BillingRepository.BillingManager billingManager = BillingRepository.premiumManager;
    boolean premium = billingManager.getInstance(context).isPremium;
    // The mask is shown only to users who are not premium.
    h.maskView.setVisibility(premium ? View.GONE : View.VISIBLE);

    // Reset before each load, because a recycled holder may still carry true from the sticker it
    // showed before.
    h.loaded = false;
    Glide.with(context)
        .load(sticker.getImageFile())
        .apply(new RequestOptions().centerCrop().transform(new CornerTransform(context, (int) itemSpacing, 0)))
        .listener(new StickerLoadListener(this, h, context, sticker))
        .into(h.stickerImage);

    // A new listener per bind captures this sticker, so a recycled cell never opens the sticker it
    // showed before.
    h.itemView.setOnClickListener(new StickerClickListener(h, context, sticker));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View itemView = layoutInflater.inflate(R.layout.avatar_sticker_list_item, parent, false);
    return new AvatarStickerHolder(itemView);
  }

  @Override
  public int getItemCount() {
    return stickers.size();
  }

  public static final class AvatarStickerHolder extends RecyclerView.ViewHolder {

    public final ImageView stickerImage;
    public final RelativeLayout maskView;
    /**
     * True only after the current image reported ready; a failed or pending load leaves it false.
     */
    public boolean loaded;

    public AvatarStickerHolder(@NonNull View itemView) {
      super(itemView);
      stickerImage = itemView.findViewById(R.id.stickerIV);
      maskView = itemView.findViewById(R.id.masked);
    }
  }
}

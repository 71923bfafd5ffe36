/*
 * Binds a list of Font entries to rows in one of three states: a progress bar while downloading,
 * preview text when the font has no icon URL, or an icon loaded through Glide into
 * FontPreviewTarget. In the icon state an error mask appears when the font cannot be obtained.
 * selectedPosition drives both the background's selected state and the preview text colour, and
 * setSelectedPosition redraws the rows it affects. A lock icon marks fonts that need ads and whose
 * download URL is not in downloadedUrls. Each row click builds an app.diy.list.FontClickListener
 * with the font and its position.
 */
package app.diy.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.common.view.AppUtils;

import com.milavia.sticker.maker.diy.model.Font;
import com.image.fun.stickers.create.maker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class FontAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first row counts as selected until it is set otherwise.
     */
    public int selectedPosition;
    /**
     * Pixel size for the Glide target, read from dimensions on the first bind that loads an icon;
     * 0 means it has not been read yet.
     */
    public int fontWidth;
    /**
     * Cached the same way as fontWidth.
     */
    public int fontHeight;
    public final FontAdapter.FontClickListener itemClickListener;
    /**
     * URLs exempt from the lock icon; null or empty exempts none.
     */
    public Set<String> downloadedUrls;
    public final List<Font> fonts = new ArrayList();

    public FontAdapter(FontAdapter.FontClickListener itemClickListener, Set<String> downloadedUrls) {
        Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
        this.itemClickListener = itemClickListener;
        this.downloadedUrls = downloadedUrls;
    }

    public final void setSelectedPosition(int position) {
        int old = this.selectedPosition;
        // Example: with 2 selected, a call with 5 redraws rows 2 and 5; calling with 5 again
        // redraws only row 5.
        if (position != old) {
            this.selectedPosition = position;
            this.notifyItemChanged(old);
        }

        this.notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return this.fonts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FontAdapter.FontViewHolder holder = (FontAdapter.FontViewHolder)viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        Context context = view.getContext();

        Font font = this.fonts.get(position);
        View bgLayout = holder.bgLayout;
        // Holders are recycled, so every state view is reset before the one for this font is
        // shown.
        bgLayout.setSelected(false);
        holder.fontIcon.setVisibility(View.GONE);
        holder.previewText.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.errorMask.setVisibility(View.GONE);
        // While downloading, only the progress bar shows and the background is never marked
        // selected.
        if (font.getDownloading()) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            int emptyIcon;
            // A font with an empty icon URL shows preview text instead: white when selected,
            // opaque black otherwise.
            if (font.getIconUrl().length() == 0) {
                emptyIcon = 1;
            } else {
                emptyIcon = 0;
            }

            if (emptyIcon != 0) {
                holder.previewText.setVisibility(View.VISIBLE);
                if (position == this.selectedPosition) {
                    holder.previewText.setTextColor(Color.WHITE);
                } else {
                    holder.previewText.setTextColor(Color.BLACK);
                }
            } else {
                if (this.fontWidth <= 0) {
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    this.fontWidth = context.getResources().getDimensionPixelSize(R.dimen.sticker_maker_font_width);
                }

                if (this.fontHeight <= 0) {
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    this.fontHeight = context.getResources().getDimensionPixelSize(R.dimen.sticker_maker_font_height);
                }

                Glide.with(context).load(font.getIconUrl()).into(new FontPreviewTarget(this, position, holder, font, this.fontWidth, this.fontHeight));
                // The error mask shows if the last download failed, or if the font file is missing
                // and there is no network to fetch it.
                if (font.getDownloadFailed() || !font.fontFile().exists() && !AppUtils.isNetworkConnected(context)) {
                    holder.errorMask.setVisibility(View.VISIBLE);
                }
            }

            // The selected background applies in both the icon and text states, but not while
            // downloading.
            if (position == this.selectedPosition) {
                holder.bgLayout.setSelected(true);
            }
        }

        ImageView lockIcon = holder.lockIcon;
        boolean vip = false;
        // True when there is no set to consult, in which case no font counts as downloaded.
        boolean downloaded = this.downloadedUrls == null || this.downloadedUrls.isEmpty();

        if (!downloaded) {
            Set urls = this.downloadedUrls;
            Intrinsics.checkNotNull(urls);
            vip = urls.contains(font.getDownloadUrl());
        }

        // The lock shows only for fonts needing ads whose download URL is not in the set; for
        // example, watchAds with an empty set shows it.
        vip = font.getWatchAds() && !vip;
        lockIcon.setVisibility(vip ? View.VISIBLE : View.GONE);
        // A new listener is built on each bind so it carries the current font and position.
        holder.itemView.setOnClickListener(new app.diy.list.FontClickListener(this, font, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…font_item, parent, false)");
        return new FontViewHolder(view);
    }


    /**
     * Each findViewById result is null-checked, so a layout missing one of these ids fails when
     * the holder is created.
     */
    public static final class FontViewHolder extends RecyclerView.ViewHolder {
        public final View bgLayout;
        public final TextView previewText;
        public final ImageView fontIcon;
        public final ImageView lockIcon;
        public final ImageView errorMask;
        public final ProgressBar progressBar;

        public FontViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View view = itemView.findViewById(R.id.bgLayout);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.bgLayout)");
            this.bgLayout = view;
            view = itemView.findViewById(R.id.previewTV);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.previewTV)");
            this.previewText = (TextView)view;

            view = itemView.findViewById(R.id.fontIV);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.fontIV)");
            this.fontIcon = (ImageView)view;

            view = itemView.findViewById(R.id.fontLockIV);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.fontLockIV)");
            this.lockIcon = (ImageView)view;

            view = itemView.findViewById(R.id.errorMaskIV);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.errorMaskIV)");
            this.errorMask = (ImageView)view;

            view = itemView.findViewById(R.id.downloadPB);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.downloadPB)");
            this.progressBar = (ProgressBar)view;
        }
    }

    /**
     * Callback contract taking a font, its position and this adapter.
     */
    public interface FontClickListener {
        void onFontSelected(Font font, int position, FontAdapter adapter);
    }
}

/*
 * RecyclerView adapter that shows note stickers as image cells. Each cell has a badge for notes
 * that still need an ad watched. The notes list starts empty and is filled by its owner. Clicks
 * reach itemClickListener through a NoteItemClickListener created on each bind.
 */
package app.diy.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.sticker.note.callback.NoteSelectListener;

import com.milavia.sticker.maker.diy.model.Note;
import com.image.fun.stickers.create.maker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {
    public final NoteSelectListener itemClickListener;
    public final List<Note> notes;
    /**
     * Holds the same set passed to the constructor; null or empty means no note counts as
     * unlocked.
     */
    public Set<String> unlockedUrls;

    public NoteAdapter(@NonNull NoteSelectListener itemClickListener, Set<String> unlocked) {
        this.itemClickListener = itemClickListener;
        notes = new ArrayList<>();
        unlockedUrls = unlocked;
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.note_list_item, parent, false);
        return new NoteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NoteViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        Note note = notes.get(position);
        // Images load at original size, since Integer.MIN_VALUE is Glide's SIZE_ORIGINAL. They
        // bypass the memory cache and show a placeholder until ready.
        Glide.with(context).load(note.getDownloadUrl()).placeholder(R.drawable.placeholder_text_sticker)
                .skipMemoryCache(true).override(Integer.MIN_VALUE).into(holder.stickerImage);



        holder.itemView.setOnClickListener(new NoteItemClickListener(this, note, position));

        // The badge is visible only when getWatchAds() is true and the download URL is not in
        // unlockedUrls. For example, a watch-ads note with unlockedUrls null shows the badge.
        boolean unlocked = (unlockedUrls == null || unlockedUrls.isEmpty()) ? false : unlockedUrls.contains(note.getDownloadUrl());

        holder.vipBadge.setVisibility((note.getWatchAds() && !unlocked) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public static final class NoteViewHolder extends RecyclerView.ViewHolder {
        public final ImageView stickerImage;
        public final ImageView vipBadge;

        public NoteViewHolder(@NonNull View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.stickerIV);
            vipBadge = itemView.findViewById(R.id.stickerVipIV);
        }
    }
}

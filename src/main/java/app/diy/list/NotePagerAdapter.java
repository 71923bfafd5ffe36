/*
 * Pager adapter where each page is a three-column grid of the notes in one NoteData group, titled
 * by that group's type. Each page gets its own NoteAdapter sharing this pager's listener and
 * unlocked set. The page's RecyclerView is itself the key object: instantiateItem returns it and
 * destroyItem removes it.
 */
package app.diy.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.ui.decoration.GridSpacingDecoration;
import app.sticker.note.callback.NoteSelectListener;

import com.milavia.sticker.maker.diy.model.Note;
import com.milavia.sticker.maker.diy.model.NoteData;
import com.image.fun.stickers.create.maker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class NotePagerAdapter extends PagerAdapter {
    public final NoteSelectListener itemClickListener;
    public final List<NoteData> noteGroups;
    /**
     * Handed to each NoteAdapter when its page is built; reassigning this field later does not
     * reach pages already created.
     */
    public Set<String> unlockedUrls;
    
    public NotePagerAdapter(@NonNull NoteSelectListener textStickerItemClickListener, Set<String> unlocked) {
        this.itemClickListener = textStickerItemClickListener;
        noteGroups = new ArrayList<>();
        
        unlockedUrls = unlocked;
    }
    
    @Override
    public int getCount() {
        return noteGroups.size();
    }
    
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
    
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.rv_sticker_note);
        
        int stickerWidth = context.getResources().getDimensionPixelSize(R.dimen.sticker_maker_note_item_width);
        // Splits the leftover width into four gaps around three columns. A 1080 px screen with 300
        // px items gives (1080 - 900) / 4 = 45 px. It uses the system display width, not the
        // container's.
        int margin = ((Resources.getSystem().getDisplayMetrics().widthPixels - stickerWidth * 3) / 4);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, margin, true));
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        
        NoteAdapter adapter = new NoteAdapter(itemClickListener, unlockedUrls);
        List<Note> notes = noteGroups.get(position).getNotes();
        adapter.notes.clear();
        adapter.notes.addAll(notes);
        
        recyclerView.setAdapter(adapter);
        // Without an item animator, cell changes appear without animation.
        recyclerView.setItemAnimator(null);
        
        container.addView(recyclerView);
        recyclerView.setTag(position);
        return recyclerView;
    }
    
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return noteGroups.get(position).getType();
    }
}

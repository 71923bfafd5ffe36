package app.diy.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.view.AppUtils;
import app.sticker.note.callback.TextCallback;
import app.ui.decoration.GridSpacingDecoration;

import com.image.fun.stickers.create.maker.R;

import java.util.ArrayList;
import java.util.List;

import r.t.c.h;

/**
 * Each page is a five-column grid holding one emoji group. groupIcons runs parallel to
 * emojiGroups, index for index, and both lists must stay in the same order.
 */
public final class EmojiPagerAdapter extends m.a0.a.a {
    public final List<List<String>> emojiGroups = new ArrayList();
    public final List<Integer> groupIcons = new ArrayList();
    public final TextCallback clickListener;

    @Override
    public Object e(ViewGroup container, int position) {
        h.e(container, "container");
        Context context = container.getContext();
        RecyclerView view = new RecyclerView(context);
        h.d(context, "context");
        int width = context.getResources().getDimensionPixelSize(R.dimen.sticker_maker_emoji_item_width);
        Resources systemResources = Resources.getSystem();
        h.d(systemResources, "Resources.getSystem()");
        // The width left over on the screen (not the container) is split into six gaps: four
        // between five columns plus two edges. Example: 1080 px minus 5 × 180 px leaves 180, which
        // gives 30 px each. Integer division drops any remainder.
        int itemSpace = (systemResources.getDisplayMetrics().widthPixels - width * 5) / 6;
        view.setHasFixedSize(true);
        view.addItemDecoration(new GridSpacingDecoration(5, itemSpace, true));

        // The span count of 5 must match the decoration's 5 and the column count used in the gap
        // formula.
        view.setLayoutManager(new GridLayoutManager(context, 5));
        EmojiAdapter adapter = new EmojiAdapter(width, this.clickListener);
        List<String> emojis = this.emojiGroups.get(position);
        h.e(emojis, "emojis");
        adapter.emojis.clear();
        adapter.emojis.addAll(emojis);
        view.setAdapter(adapter);
        view.setItemAnimator(null);
        container.addView((View)view);
        return (Object)view;
    }

    @Override
    public void a(ViewGroup container, int position, Object objects) {
        // Removes the same view that e() added and returned as the page object.
        container.removeView((View) objects);
    }

    @Override
    public int c() {
        // The page count is the shorter of the two lists, so a group without an icon is never
        // paged.
        return Math.min(this.emojiGroups.size(), this.groupIcons.size());
    }

    @Override
    public CharSequence d(int position) {
        // The page title is the group's first emoji, so every group must be non-empty.
        return (CharSequence)((List)this.emojiGroups.get(position)).get(0);
    }

    @Override
    public boolean f(View view, Object object) {
        h.e(view, "view");
        h.e(object, "object");
        return h.a(view, object);
    }

    public EmojiPagerAdapter(Resources resources, TextCallback emojiClickListener) {
        h.e(resources, "resources");
        h.e(emojiClickListener, "emojiClickListener");
        this.clickListener = emojiClickListener;
        String[] arr;
        // With emoji glyph support, eight groups are loaded. Otherwise a five-group fallback is
        // used.
        if (AppUtils.hasEmojiGlyph()) {
            arr = resources.getStringArray(R.array.emoji_eight_smiley_people);
            h.d(arr, "resources.getStringArray…moji_eight_smiley_people)");
            this.emojiGroups.add(p.a.n.a.k0(arr));

            arr = resources.getStringArray(R.array.emoji_eight_animals_nature);
            h.d(arr, "resources.getStringArray…oji_eight_animals_nature)");
            this.emojiGroups.add(p.a.n.a.k0(arr));

            arr = resources.getStringArray(R.array.emoji_eight_food_drink);
            h.d(arr, "resources.getStringArray…y.emoji_eight_food_drink)");
            this.emojiGroups.add(p.a.n.a.k0(arr));

            arr = resources.getStringArray(R.array.emoji_eight_travel_places);
            h.d(arr, "resources.getStringArray…moji_eight_travel_places)");
            this.emojiGroups.add(p.a.n.a.k0(arr));

            arr = resources.getStringArray(R.array.emoji_eight_activity);
            h.d(arr, "resources.getStringArray…ray.emoji_eight_activity)");
            this.emojiGroups.add(p.a.n.a.k0(arr));

            arr = resources.getStringArray(R.array.emoji_eight_objects);
            h.d(arr, "resources.getStringArray…rray.emoji_eight_objects)");
            this.emojiGroups.add(p.a.n.a.k0(arr));

            arr = resources.getStringArray(R.array.emoji_eight_symbols);
            h.d(arr, "resources.getStringArray…rray.emoji_eight_symbols)");
            this.emojiGroups.add(p.a.n.a.k0(arr));

            arr = resources.getStringArray(R.array.emoji_eight_flags);
            h.d(arr, "resources.getStringArray….array.emoji_eight_flags)");
            this.emojiGroups.add(p.a.n.a.k0(arr));

            // These icons follow the same order as the eight groups above.
            this.groupIcons.add(R.drawable.h_emoji_people_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_nature_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_cake_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_places_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_basketball_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_objects_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_symbols_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_flag_raw_pressed);
            // Returning here keeps the fallback groups from being appended as well.
            return;
        }

        arr = resources.getStringArray(R.array.emoji_faces);
        h.d(arr, "resources.getStringArray(R.array.emoji_faces)");
        this.emojiGroups.add(p.a.n.a.k0(arr));

        arr = resources.getStringArray(R.array.emoji_objects);
        h.d(arr, "resources.getStringArray(R.array.emoji_objects)");
        this.emojiGroups.add(p.a.n.a.k0(arr));

        arr = resources.getStringArray(R.array.emoji_nature);
        h.d(arr, "resources.getStringArray(R.array.emoji_nature)");
        this.emojiGroups.add(p.a.n.a.k0(arr));

        arr = resources.getStringArray(R.array.emoji_places);
        h.d(arr, "resources.getStringArray(R.array.emoji_places)");
        this.emojiGroups.add(p.a.n.a.k0(arr));

        arr = resources.getStringArray(R.array.emoji_symbols);
        h.d(arr, "resources.getStringArray(R.array.emoji_symbols)");
        this.emojiGroups.add(p.a.n.a.k0(arr));

        // Fallback order is faces, objects, nature, places, symbols, and the icons match it.
        this.groupIcons.add(R.drawable.h_emoji_people_raw_pressed);
        this.groupIcons.add(R.drawable.h_emoji_objects_raw_pressed);
        this.groupIcons.add(R.drawable.h_emoji_nature_raw_pressed);
        this.groupIcons.add(R.drawable.h_emoji_places_raw_pressed);
        this.groupIcons.add(R.drawable.h_emoji_symbols_raw_pressed);
    }
}

/*
 * Supplies a ViewPager with one page per emoji category, where each page is a five-column
 * RecyclerView grid. The grid's EmojiAdapter holds that category's emoji strings and reports taps
 * to the shared TextCallback. The constructor picks the category set once: eight groups when
 * AppUtils.hasEmojiGlyph() is true, otherwise five. It fills groupIcons in the same order, so
 * index i of both lists describes one tab. Pages are built fresh in instantiateItem and removed in
 * destroyItem, and the page view itself serves as the page key.
 */
package app.diy.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.common.view.AppUtils;
import app.sticker.note.callback.TextCallback;
import app.ui.decoration.GridSpacingDecoration;

import com.image.fun.stickers.create.maker.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class EmojiPagerAdapter extends PagerAdapter {
    /**
     * Each entry is one category's emoji strings, in the order of its string array resource.
     */
    public final List<List<String>> emojiGroups = new ArrayList();
    /**
     * Drawable ids parallel to emojiGroups; getCount stops at the shorter of the two lists.
     */
    public final List<Integer> groupIcons = new ArrayList();
    /**
     * Shared by every page's EmojiAdapter, so all pages report taps to this one callback.
     */
    public final TextCallback clickListener;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        Context context = container.getContext();
        RecyclerView view = new RecyclerView(context);
        Intrinsics.checkNotNullExpressionValue(context, "context");
        int width = context.getResources().getDimensionPixelSize(R.dimen.sticker_maker_emoji_item_width);
        Resources systemResources = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(systemResources, "Resources.getSystem()");
        // Splits the screen width left over after five items into six equal gaps, using the system
        // screen width rather than the container's width; for example 1080 px wide with 120 px
        // items gives (1080 - 600) / 6 = 80 px.
        int itemSpace = (systemResources.getDisplayMetrics().widthPixels - width * 5) / 6;
        view.setHasFixedSize(true);
        // The 5 passed here, the span count below and the 5 in the spacing sum all describe the
        // same five columns, so change them together.
        view.addItemDecoration(new GridSpacingDecoration(5, itemSpace, true));

        view.setLayoutManager(new GridLayoutManager(context, 5));
        // A new adapter for each page, sized by the dimension width and bound to the shared
        // callback.
        EmojiAdapter adapter = new EmojiAdapter(width, this.clickListener);
        List<String> emojis = this.emojiGroups.get(position);
        Intrinsics.checkNotNullParameter(emojis, "emojis");
        // Replaces the adapter's emoji list with this page's group.
        adapter.getEmojis().clear();
        adapter.getEmojis().addAll(emojis);
        view.setAdapter(adapter);
        view.setItemAnimator(null);
        container.addView(view);
        // Returning the view itself lets isViewFromObject match the page by equality and lets
        // destroyItem remove it.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the page object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Caps the count at the shorter list; in both constructor branches the two lists end with
        // the same count, 8 or 5.
        return Math.min(this.emojiGroups.size(), this.groupIcons.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the first emoji string of the group; an empty group would throw here.
        return (CharSequence)((List)this.emojiGroups.get(position)).get(0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(object, "object");
        return Intrinsics.areEqual(view, object);
    }

    public EmojiPagerAdapter(Resources resources, TextCallback emojiClickListener) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(emojiClickListener, "emojiClickListener");
        this.clickListener = emojiClickListener;
        String[] arr;
        // Uses the larger eight-category set only when AppUtils.hasEmojiGlyph() is true; otherwise
        // the five-category arrays below are used.
        if (AppUtils.hasEmojiGlyph()) {
            arr = resources.getStringArray(R.array.emoji_eight_smiley_people);
            Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray…moji_eight_smiley_people)");
            this.emojiGroups.add(ArraysKt.toList(arr));

            arr = resources.getStringArray(R.array.emoji_eight_animals_nature);
            Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray…oji_eight_animals_nature)");
            this.emojiGroups.add(ArraysKt.toList(arr));

            arr = resources.getStringArray(R.array.emoji_eight_food_drink);
            Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray…y.emoji_eight_food_drink)");
            this.emojiGroups.add(ArraysKt.toList(arr));

            arr = resources.getStringArray(R.array.emoji_eight_travel_places);
            Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray…moji_eight_travel_places)");
            this.emojiGroups.add(ArraysKt.toList(arr));

            arr = resources.getStringArray(R.array.emoji_eight_activity);
            Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray…ray.emoji_eight_activity)");
            this.emojiGroups.add(ArraysKt.toList(arr));

            arr = resources.getStringArray(R.array.emoji_eight_objects);
            Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray…rray.emoji_eight_objects)");
            this.emojiGroups.add(ArraysKt.toList(arr));

            arr = resources.getStringArray(R.array.emoji_eight_symbols);
            Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray…rray.emoji_eight_symbols)");
            this.emojiGroups.add(ArraysKt.toList(arr));

            arr = resources.getStringArray(R.array.emoji_eight_flags);
            Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray….array.emoji_eight_flags)");
            this.emojiGroups.add(ArraysKt.toList(arr));

            // Icons are added after all groups in the same category order, so each index pairs a
            // group with its tab icon.
            this.groupIcons.add(R.drawable.h_emoji_people_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_nature_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_cake_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_places_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_basketball_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_objects_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_symbols_raw_pressed);
            this.groupIcons.add(R.drawable.h_emoji_flag_raw_pressed);
            // This return keeps the five-category groups below from being appended as well.
            return;
        }

        arr = resources.getStringArray(R.array.emoji_faces);
        Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray(R.array.emoji_faces)");
        this.emojiGroups.add(ArraysKt.toList(arr));

        arr = resources.getStringArray(R.array.emoji_objects);
        Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray(R.array.emoji_objects)");
        this.emojiGroups.add(ArraysKt.toList(arr));

        arr = resources.getStringArray(R.array.emoji_nature);
        Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray(R.array.emoji_nature)");
        this.emojiGroups.add(ArraysKt.toList(arr));

        arr = resources.getStringArray(R.array.emoji_places);
        Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray(R.array.emoji_places)");
        this.emojiGroups.add(ArraysKt.toList(arr));

        arr = resources.getStringArray(R.array.emoji_symbols);
        Intrinsics.checkNotNullExpressionValue(arr, "resources.getStringArray(R.array.emoji_symbols)");
        this.emojiGroups.add(ArraysKt.toList(arr));

        // These icons follow the five-group order (faces, objects, nature, places, symbols), which
        // differs from the eight-group order above.
        this.groupIcons.add(R.drawable.h_emoji_people_raw_pressed);
        this.groupIcons.add(R.drawable.h_emoji_objects_raw_pressed);
        this.groupIcons.add(R.drawable.h_emoji_nature_raw_pressed);
        this.groupIcons.add(R.drawable.h_emoji_places_raw_pressed);
        this.groupIcons.add(R.drawable.h_emoji_symbols_raw_pressed);
    }
}

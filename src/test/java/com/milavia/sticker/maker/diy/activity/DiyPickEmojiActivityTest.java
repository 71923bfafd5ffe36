/*
 * Opens the emoji picker, taps an emoji on its first page, and checks that the result, read
 * through EmojiPickContract, is the tapped emoji's text.
 */
package com.milavia.sticker.maker.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.diy.pick.EmojiPickContract;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class DiyPickEmojiActivityTest {

    @Test
    public void aTappedEmojiIsReturnedAsEmojiUrl() {
        DiyPickEmojiActivity picker = Robolectric.buildActivity(DiyPickEmojiActivity.class).setup().get();
        // The looper is drained so the pager has built its first page before its children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = picker.findViewById(R.id.pickPager);
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        // The page's child at index 1 is taken as the emoji to tap.
        TextView emoji = (TextView) page.getChildAt(1);

        emoji.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(emoji.getText().toString(), new EmojiPickContract()
                .parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()));
    }
}

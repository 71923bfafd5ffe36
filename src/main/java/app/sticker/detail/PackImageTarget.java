/*
 * Completes a pack share from several image loads. The bitmap list and counter come in through the
 * constructor, so one list and one counter can be shared by many targets. Each successful load
 * appends its bitmap, and each finished load, good or failed, increments the counter. The load
 * that makes the counter reach the smaller of nine and the pack size merges the collected bitmaps
 * with 4dp spacing and shares them. With an empty sticker list the counter never equals zero after
 * an increment, so nothing is shared.
 */
package app.sticker.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

import app.common.view.AppUtils;

// Collects the loaded sticker bitmaps; once nine loads, or all loads of a smaller pack, have
// finished, the collected bitmaps are merged and shared.
public final class PackImageTarget extends CustomTarget<Bitmap> {
    /**
     * Bitmaps are appended in the order loads finish, so the merged grid follows finish order
     * rather than pack order.
     */
    public final ArrayList bitmaps;
    /**
     * Counts finished loads including failures, so a broken image cannot keep the share from
     * happening.
     */
    public final AtomicInteger counter;
    /**
     * Only the size of this list is read, to fix the completion threshold.
     */
    public final List stickers;
    public final AppCompatActivity activity;
    public final String shareContent;

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        Intrinsics.checkNotNullParameter(bitmap, "resource");
        try {
            this.bitmaps.add(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            // Even when adding throws an Error, the load is still counted and the threshold
            // checked before the error is rethrown.
            this.counter.incrementAndGet();
            if ((9 <= this.stickers.size() && this.counter.get() == 9) || (9 > this.stickers.size() && this.counter.get() == this.stickers.size())) {
                ArrayList collected = this.bitmaps;
                // An empty list means every counted load failed; a null bitmap is then passed,
                // which makes the share text-only.
                ShareUtils.shareBitmap(this.activity, (collected == null || collected.isEmpty()) ? null : ShareUtils.mergeBitmaps(AppUtils.dpToPxInt(4), this.bitmaps), this.shareContent);
            }
            throw throwable;
        }
        this.counter.incrementAndGet();
        // Example: with 12 stickers the share fires on the 9th completion, and later completions
        // push the counter past 9 so they never share again; with 5 stickers it fires on the 5th.
        if ((9 <= this.stickers.size() && this.counter.get() == 9) || (9 > this.stickers.size() && this.counter.get() == this.stickers.size())) {
            ArrayList collected = this.bitmaps;
            ShareUtils.shareBitmap(this.activity, (collected == null || collected.isEmpty()) ? null : ShareUtils.mergeBitmaps(AppUtils.dpToPxInt(4), this.bitmaps), this.shareContent);
        }
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        this.counter.incrementAndGet();
        if ((9 <= this.stickers.size() && this.counter.get() == 9) || (9 > this.stickers.size() && this.counter.get() == this.stickers.size())) {
            ArrayList collected = this.bitmaps;
            ShareUtils.shareBitmap(this.activity, (collected == null || collected.isEmpty()) ? null : ShareUtils.mergeBitmaps(AppUtils.dpToPxInt(4), this.bitmaps), this.shareContent);
        }
    }

    /**
     * Width and height go to the target base class as the requested load size.
     */
    public PackImageTarget(int width, int height, ArrayList bitmaps, AtomicInteger counter, int extra, List stickers, AppCompatActivity activity, String shareContent) {
        super(width, height);
        this.bitmaps = bitmaps;
        this.counter = counter;
        this.stickers = stickers;
        this.activity = activity;
        this.shareContent = shareContent;
    }

    /**
     * No view or bitmap is held for display here, so there is nothing to release when the load is
     * cleared.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}

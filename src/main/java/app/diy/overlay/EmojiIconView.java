/*
 * Shows one emoji as single-line centred text whose size tracks the view's smaller side on every
 * resize.
 */
package app.diy.overlay;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One emoji, centred, sized to the cell.
 */
public class EmojiIconView extends AppCompatTextView {
    public EmojiIconView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text size is 0.6 of the shorter side in pixels; for example, a 100×80 cell gets 48 px
        // text.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(w, h) * 0.6f);
    }
}

package app.diy.pick;

import android.content.Context;
import android.content.Intent;

import com.milavia.sticker.maker.diy.activity.DiyPickEmojiActivity;

import r.t.c.h;

public final class EmojiPickContract extends m.a.e.f.a {
    @Override
    public Intent a(Context context, Object intent) {
        h.e(context, "context");
        h.e(context, "context");
        return new Intent(context, DiyPickEmojiActivity.class);
    }

    /**
     * Returns the picked URL only when the result code is RESULT_OK (-1) and the "emojiUrl" extra
     * is present. Otherwise it returns null.
     */
    @Override
    public Object c(int resultCode, Intent intent) {
        String url = intent != null ? intent.getStringExtra("emojiUrl") : null;
        if (resultCode == -1 && url != null) {
            return url;
        }
        return null;
    }
}

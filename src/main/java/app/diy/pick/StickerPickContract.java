package app.diy.pick;

import android.content.Context;
import android.content.Intent;

import com.milavia.sticker.maker.diy.activity.DiyPickStickerActivity;

import r.t.c.h;

public final class StickerPickContract extends m.a.e.f.a {
    @Override
    public Intent a(Context context, Object intent) {
        h.e(context, "context");
        h.e(context, "context");
        return new Intent(context, DiyPickStickerActivity.class);
    }

    /**
     * Returns the picked URL only when the result code is RESULT_OK (-1) and the "imgUrl" extra is
     * present. Otherwise it returns null.
     */
    @Override
    public Object c(int resultCode, Intent intent) {
        String url = intent != null ? intent.getStringExtra("imgUrl") : null;
        if (resultCode == -1 && url != null) {
            return url;
        }
        return null;
    }
}

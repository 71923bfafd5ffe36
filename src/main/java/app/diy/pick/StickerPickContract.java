package app.diy.pick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.milavia.sticker.maker.diy.activity.DiyPickStickerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class StickerPickContract extends ActivityResultContract<Void, String> {
    @Override
    public Intent createIntent(Context context, Void input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(context, "context");
        return new Intent(context, DiyPickStickerActivity.class);
    }

    /**
     * Returns the picked URL only when the result code is RESULT_OK and the "imgUrl" extra is
     * present. Otherwise it returns null.
     */
    @Override
    public String parseResult(int resultCode, Intent intent) {
        String url = intent != null ? intent.getStringExtra("imgUrl") : null;
        if (resultCode == Activity.RESULT_OK && url != null) {
            return url;
        }
        return null;
    }
}

package app.net.download;

import android.os.Handler;
import android.os.Looper;

/**
 * Shares one Handler on the main looper, so work posted to it runs on the main thread.
 */
public final class MainHandler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}

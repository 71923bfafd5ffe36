/*
 * Saves the body of an OkHttp response to a file and reports the result to an optional listener on
 * the main thread. onFailure reports transport errors. onResponse opens the target file, copies
 * the body only for a successful status, and posts either a success or a "no response" result. If
 * copying or closing throws an Exception, the partial file is deleted and that exception's message
 * is reported instead.
 */
package app.net.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.io.CloseableKt;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class DownloadCallback implements Callback {
    /**
     * May be null; every report checks it first and is skipped when it is absent.
     */
    public final DownloadListener listener;
    public final String url;
    public final File directory;
    public final String fileName;

    /**
     * The call failed before any response arrived, so no file was created. The exception's
     * message, which may be null, is passed on as it stands.
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        MainHandler.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                DownloadListener listener = DownloadCallback.this.listener;
                if (listener != null) {
                    listener.onDownloadFailed(DownloadCallback.this.url, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws FileNotFoundException {
        // The target is directory plus fileName, so an existing file with that name is
        // overwritten.
        File file = new File(this.directory.getAbsolutePath(), this.fileName);
        ResponseBody body = response.body();
        // Opening with append set to false creates or truncates the file before the status is
        // known, which is why the error branch and the exception path both delete it. A
        // FileNotFoundException here is outside the try, so it leaves onResponse instead of
        // reaching the listener.
        BufferedSink bufferedSink = Okio.buffer(Okio.sink(file, false));
        Exception error;
        try {
            BufferedSource source = body != null ? body.source() : null;
            try {
                try {
                    // An error status (a 404 page, say) is not the file and goes the no-response way.
                    if (source != null && response.isSuccessful()) {
                        bufferedSink.writeAll(source);
                        bufferedSink.flush();
                        MainHandler.mainHandler.post(new ResultRunnable(0, source, this, bufferedSink, file));
                    } else {
                        file.delete();
                        MainHandler.mainHandler.post(new ResultRunnable(1, source, this, bufferedSink, file));
                    }
                } catch (Throwable t) {
                    // closeFinally closes the sink and attaches any close failure to t, then t is
                    // rethrown so the outer block still closes the source.
                    CloseableKt.closeFinally(bufferedSink, t);
                    throw t;
                }
                CloseableKt.closeFinally(bufferedSink, null);
            } catch (Throwable t) {
                CloseableKt.closeFinally(source, t);
                throw t;
            }
            CloseableKt.closeFinally(source, null);
            // Returning here skips the deletion and failure report below, which only an Exception
            // from the block above can reach.
            return;
        } catch (Exception e) {
            error = e;
        }
        file.delete();
        final Exception failure = error;
        MainHandler.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                DownloadListener listener = DownloadCallback.this.listener;
                if (listener != null) {
                    listener.onDownloadFailed(DownloadCallback.this.url, failure.getMessage());
                }
            }
        });
    }

    public DownloadCallback(DownloadListener listener, String url, File directory, String fileName) {
        this.listener = listener;
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
    }

    /**
     * Reports an onResponse outcome when run on the main handler. A kind of 0 reports success with
     * the saved file, and 1 reports "no response".
     */
    public static final class ResultRunnable implements Runnable {
        public final int kind;
        public final Object source;
        public final DownloadCallback callback;
        public final Object sink;
        public final File file;

        @Override
        public final void run() {
            if (kind != 0) {
                if (kind != 1) {
                    throw null;
                }
                DownloadListener listener = callback.listener;
                if (listener != null) {
                    listener.onDownloadFailed(callback.url, "no response");
                }
                return;
            }
            DownloadListener listener = callback.listener;
            if (listener != null) {
                listener.onDownloaded(callback.url, file);
            }
        }

        public ResultRunnable(int kind, Object source, DownloadCallback callback, Object sink, File file) {
            this.kind = kind;
            this.source = source;
            this.callback = callback;
            this.sink = sink;
            this.file = file;
        }
    }
}

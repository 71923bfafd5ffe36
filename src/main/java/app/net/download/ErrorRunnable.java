package app.net.download;

/**
 * When run, passes the stored exception's message, possibly null, to the listener as a failure for
 * the URL. It does nothing if the listener is null.
 */
public final class ErrorRunnable implements Runnable {
    public final DownloadListener listener;
    public final String url;
    public final Exception error;

    public ErrorRunnable(DownloadListener listener, String url, Exception error) {
        this.listener = listener;
        this.url = url;
        this.error = error;
    }

    @Override
    public final void run() {
        DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onDownloadFailed(this.url, this.error.getMessage());
        }
    }
}

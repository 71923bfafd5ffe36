package app.net.download;

import java.io.File;

/**
 * DownloadCallback posts both calls to the main thread; errorMessage can be null.
 */
public interface DownloadListener {
    void onDownloadFailed(String url, String errorMessage);

    void onDownloaded(String url, File file);
}

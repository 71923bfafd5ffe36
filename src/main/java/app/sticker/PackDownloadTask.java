/*
 * An AsyncTask whose doInBackground fetches the tray image, then each sticker, skipping files that
 * are already non-empty. onProgressUpdate and onPostExecute hand percent progress and the final
 * true or false to the Listener on the main thread. open picks the source from the URL's form.
 */
package app.sticker;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.common.view.AppUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a pack's tray image and sticker files into {@code <files>/stickers/<identifier>/},
 * reporting progress in percent; the listener then hands the pack on to WhatsApp. A pack without an
 * identifier gets one first, from its key. Files already there are kept.
 */
public class PackDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    /**
     * A fixed pool of two threads, also reachable as EXECUTOR; a task runs there only when started
     * on it.
     */
    public static final Executor executor = Executors.newFixedThreadPool(2);
    public static final Executor EXECUTOR = executor;
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final OkHttpClient client = new OkHttpClient();

    public interface Listener {
        void onProgress(StickerPack stickerPack, int progress);

        void onComplete(StickerPack stickerPack, boolean success);
    }

    private final Context context;
    private final StickerPack pack;
    private final Listener listener;

    public PackDownloadTask(Context context, StickerPack pack, Listener listener) {
        // Keeps only the application context, so a task that outlives its screen holds no
        // Activity.
        this.context = context.getApplicationContext();
        this.pack = pack;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (TextUtils.isEmpty(pack.getIdentifier())) {
            // The identifier must exist before any download, because stickerFile places every file
            // under it.
            pack.setIdentifier(AppUtils.getIdentifier("online", pack.getKey()));
        }
        List<Sticker> stickers = pack.getStickers();
        // The tray image is the first of total units. Example: four stickers give total 5, so
        // progress reads 20, 40, 60 and 80 before each sticker, then 100.
        int total = stickers.size() + 1;
        try {
            download(pack.getTrayImageUrl(), pack.getTrayImageFile());
            for (int i = 0; i < stickers.size(); i++) {
                publishProgress((i + 1) * 100 / total);
                download(stickers.get(i).getImageUrl(), stickers.get(i).getImageFileName());
            }
        } catch (IOException | RuntimeException e) {
            // Any IO or runtime failure ends the whole pack with false; files already finished
            // stay for the next try.
            e.printStackTrace();
            return false;
        }
        publishProgress(100);
        return true;
    }

    private void download(String url, String fileName) throws IOException {
        File file = AppUtils.stickerFile(fileName, pack.getIdentifier());
        // A non-empty file counts as done, so a retry fetches only what is missing.
        if (file.isFile() && file.length() > 0) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no source for " + file);
        }
        AppUtils.prepareFile(file);
        try (InputStream in = open(url); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Removes the half-written file, so the size check does not take it as complete next
            // time.
            file.delete();
            throw e;
        }
    }

    private InputStream open(String url) throws IOException {
        // A failed HTTP status closes the response and throws; a good body's stream is closed by
        // the try block in download.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().byteStream();
        }
        if (url.startsWith(ASSET_PREFIX)) {
            return context.getAssets().open(url.substring(ASSET_PREFIX.length()));
        }
        Uri uri = Uri.parse(url);
        // A string with no scheme is read as a file path; any other scheme goes to the content
        // resolver.
        return uri.getScheme() == null ? new FileInputStream(url) : context.getContentResolver().openInputStream(uri);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(pack, values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onComplete(pack, success);
    }
}

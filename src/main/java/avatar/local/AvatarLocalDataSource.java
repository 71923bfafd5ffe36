/*
 * Serves avatar sticker resources from a one-day JSON file cache on the device, and posts every
 * callback result to the main looper. Cache file reads and writes run as tasks on one shared
 * background HandlerThread, so they run one at a time in the order they were posted. A save
 * serializes the data to JSON in the avatar cache subdirectory and then records the save time in
 * default shared preferences. A load checks that time on the caller's thread and reads the file
 * only when the time is no more than a day old. Asset lookups and option saves report an error
 * without touching storage.
 */
package avatar.local;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import app.avatar.config.AvatarConfig;
import app.avatar.data.AvatarDataSource;
import app.avatar.data.JsonHolder;

import com.milavia.sticker.avatar.data.model.AvatarStickerResourcesData;

import file.cache.FileCacheUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Callers use it through the single INSTANCE, and all fields are static, so every caller shares
 * one main handler and one worker thread.
 */
public final class AvatarLocalDataSource implements AvatarDataSource {
    public static final AvatarLocalDataSource INSTANCE = new AvatarLocalDataSource();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final HandlerThread workerThread = new HandlerThread("AvatarLocalDataSource");
    public static final Handler workerHandler;

    static {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // running; once the thread has started, getLooper waits until its looper exists.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public void getAvatarStickerResources(int gender, int style, String avatarId, final ResourcesCallback resourcesCallback) {
        Intrinsics.checkNotNullParameter(avatarId, "avatarId");
        Intrinsics.checkNotNullParameter(resourcesCallback, "getAvatarStickerResourcesCallback");
        // Without an application context neither the preferences nor the cache directory can be
        // reached, so the caller gets an error instead.
        Context context = AvatarConfig.appContext;
        if (context == null) {
            mainHandler.post(new Runnable() {
                public final void run() {
                    resourcesCallback.onError("context is null");
                }
            });
            return;
        }
        // The cached resources are valid for one day after they were saved
        if (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("avatar_stickers_cache_time", 0) > DateUtils.DAY_IN_MILLIS) {
            // A missing timestamp reads as 0, so the elapsed time is the whole current epoch time
            // and the cache counts as expired. A save at time T that is read back at T plus 25
            // hours gives 90,000,000 ms, which is over the 86,400,000 ms limit, so it also lands
            // here.
            mainHandler.post(new Runnable() {
                public final void run() {
                    resourcesCallback.onError("cache expired");
                }
            });
        } else {
            // The file read and the JSON parse run off the caller's thread, and the task posts its
            // outcome back through the main handler.
            workerHandler.post(new CacheLoadTask(context, resourcesCallback));
        }
    }

    /**
     * Worker-thread task that reads the cache file and turns its text into an
     * AvatarStickerResourcesData or into an error message.
     */
    private static final class CacheLoadTask implements Runnable {
        final ResourcesCallback callback;
        final Context context;

        CacheLoadTask(Context context, ResourcesCallback resourcesCallback) {
            this.context = context;
            this.callback = resourcesCallback;
        }

        @Override
        public final void run() {
            try {
                File cacheFile = new File(FileCacheUtils.getCacheSubdir(context, "avatar"), "avatar_stickers");
                // Creates an empty file when none exists yet, so a first read gets empty content
                // and takes the error branch below.
                FileCacheUtils.createFileWithParents(cacheFile);
                String content = FileCacheUtils.readFileText(cacheFile);
                if (content == null || content.length() == 0) {
                    mainHandler.post(new Runnable() {
                        public final void run() {
                            callback.onError("");
                        }
                    });
                } else {
                    // A Gson parse failure throws here and is reported through the catch below.
                    final AvatarStickerResourcesData data = JsonHolder.gson.fromJson(content, AvatarStickerResourcesData.class);
                    mainHandler.post(new Runnable() {
                        public final void run() {
                            Intrinsics.checkNotNullExpressionValue(data, "data");
                            callback.onResourcesLoaded(data);
                        }
                    });
                }
            } catch (final Exception exception) {
                // Exceptions from the directory lookup, file creation, reading or parsing end up
                // here; an exception without a message is reported as the text Exception.
                mainHandler.post(new Runnable() {
                    public final void run() {
                        String msg = exception.getMessage();
                        if (msg == null) {
                            msg = "Exception";
                        }
                        callback.onError(msg);
                    }
                });
            }
        }
    }

    @Override
    public void saveAvatarStickerResources(AvatarStickerResourcesData avatarStickerResourcesData) {
        Intrinsics.checkNotNullParameter(avatarStickerResourcesData, "avatarStickerResourcesData");
        final Context context = AvatarConfig.appContext;
        // Without an application context the save is skipped and the caller is not told.
        if (context != null) {
            try {
                workerHandler.post(new CacheWriteTask(context, avatarStickerResourcesData));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Worker-thread task that overwrites the cache file with the data's JSON and then stamps the
     * save time that getAvatarStickerResources checks.
     */
    private static final class CacheWriteTask implements Runnable {
        final Context context;
        final AvatarStickerResourcesData data;

        CacheWriteTask(Context context, AvatarStickerResourcesData avatarStickerResourcesData) {
            this.context = context;
            this.data = avatarStickerResourcesData;
        }

        @Override
        public final void run() {
            File cacheFile = new File(FileCacheUtils.getCacheSubdir(context, "avatar"), "avatar_stickers");
            try {
                FileCacheUtils.createFileWithParents(cacheFile);
            } catch (IOException e) {
                // The save ends here, so no timestamp is written for it.
                return;
            }
            String json = JsonHolder.gson.toJson(data);
            Intrinsics.checkNotNullParameter(cacheFile, "file");
            BufferedWriter bufferedWriter = null;
            FileWriter fw = null;
            try {
                FileCacheUtils.createFileWithParents(cacheFile);
                // A FileWriter created without an append flag replaces the file's previous
                // contents.
                fw = new FileWriter(cacheFile.getAbsoluteFile());
                bufferedWriter = new BufferedWriter(fw);
                bufferedWriter.write(json);
            } catch (IOException e) {
                // A failed write still closes the writers and refreshes the cache time below
            } catch (Throwable th) {
                // Throwables other than IOException close both writers and are rethrown, so the
                // save time is not updated for them.
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                throw th;
            }
            // Closing the BufferedWriter flushes its buffered JSON into the file; until then the
            // text may not have reached the file.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // apply stores the time without blocking the worker, and the new time keeps the cache
            // valid for the next day.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong("avatar_stickers_cache_time", System.currentTimeMillis()).apply();
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Posts an Unsupported error to the main thread for any arguments, since this source keeps no
     * assets.
     */
    @Override
    public void getAvatarAssets(int gender, int style, String avatarId, final AssetsCallback getAvatarAssetsCallback) {
        Intrinsics.checkNotNullParameter(getAvatarAssetsCallback, "getAvatarAssetsCallback");
        mainHandler.post(new Runnable() {
            public final void run() {
                getAvatarAssetsCallback.onError("Unsupported");
            }
        });
    }

    /**
     * The options are not stored, and the callback always receives an error on the main thread.
     */
    @Override
    public void saveAvatarOptions(String optionsJson, final IdCallback saveAvatarOptionsCallback) {
        Intrinsics.checkNotNullParameter(optionsJson, "optionsJson");
        Intrinsics.checkNotNullParameter(saveAvatarOptionsCallback, "saveAvatarOptionsCallback");
        mainHandler.post(new Runnable() {
            public final void run() {
                saveAvatarOptionsCallback.onError("");
            }
        });
    }
}

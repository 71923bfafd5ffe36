/*
 * Sends three avatar calls to api.appservice.example: GET sticker resources, GET assets and a POST
 * that saves options as JSON. All three run on one shared OkHttpClient, built on first use, whose
 * AvatarRequestInterceptor signs each request before ServerRedirect sees it. OkHttp delivers each
 * response on a background thread to a per-call Callback class. That class checks status, body
 * presence, blankness and the Gson parse, then posts a single outcome, either data or an error
 * message, to the caller's callback on the main thread through mainHandler.
 */
package avatar.network;

import android.os.Handler;
import android.os.Looper;

import app.net.client.ServerRedirect;
import com.milavia.sticker.avatar.data.model.AvatarAssets;
import com.milavia.sticker.avatar.data.model.AvatarIdData;
import com.milavia.sticker.avatar.data.model.AvatarStickerResourcesData;

import app.avatar.data.AvatarDataSource;
import app.avatar.data.JsonHolder;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AvatarRemoteSource implements AvatarDataSource {

    /**
     * Single instance used as the AvatarDataSource; the class holds no per-instance state.
     */
    public static final AvatarRemoteSource instance = new AvatarRemoteSource();


    /**
     * Content type for the save request body; with charset utf-8, the options string is encoded as
     * UTF-8.
     */
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * Bound to the main looper, so every result and error reaches callers on the UI thread,
     * whichever OkHttp thread produced it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * 拉取贴纸所需的网络资源
     *
     * @param gender avatar性别
     * @param style avatar风格
     * @param avatarId avatarId
     */
    @Override
    public void getAvatarStickerResources(int gender, int style, String avatarId,
                                          ResourcesCallback getAvatarStickerResourcesCallback) {
        Intrinsics.checkNotNullParameter(getAvatarStickerResourcesCallback, "getAvatarStickerResourcesCallback");
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme("https");
        builder.host("api.appservice.example");
        builder.addPathSegments("fun-avatar-v1/contents/stickers");
        builder.addQueryParameter("gender", String.valueOf(gender));
        builder.addQueryParameter("style", String.valueOf(style));
        builder.addQueryParameter("avatar_id", avatarId);
        Request request = new Request.Builder()
                .url(builder.build())
                .build();
        // Interceptors run in the order added, so signing and header changes happen before
        // ServerRedirect handles the request.
        OkHttpClient client = AvatarHttpHolder.sharedClient;
        if (client == null) {
            client = new OkHttpClient.Builder().
                    addInterceptor(new AvatarHttpHolder.AvatarRequestInterceptor())
                    .addInterceptor(ServerRedirect.INSTANCE)
                    .build();
        }
        // Stores the client only if no other call has already set one; an existing shared client
        // is kept.
        if (AvatarHttpHolder.sharedClient == null) {
            AvatarHttpHolder.sharedClient = client;
        }
        // enqueue returns at once; the outcome reaches the caller later through
        // StickerResourcesCallback on the main thread.
        client.newCall(request).enqueue(new StickerResourcesCallback(getAvatarStickerResourcesCallback));
    }




    /**
     * 获取avatar资源
     *
     * @param gender avatar性别
     * @param style avatar风格
     * @param avatarId avatarId, 可为null
     */
    @Override
    public void getAvatarAssets(int gender, int style, String avatarId,
                                AssetsCallback getAvatarAssetsCallback) {
        Intrinsics.checkNotNullParameter(getAvatarAssetsCallback, "getAvatarAssetsCallback");
        HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder();
        httpUrlBuilder.scheme("https");
        httpUrlBuilder.host("api.appservice.example");
        httpUrlBuilder.addPathSegments("fun-avatar-v1/assets");
        httpUrlBuilder.addQueryParameter("gender", String.valueOf(gender));
        httpUrlBuilder.addQueryParameter("style", String.valueOf(style));
        // With a null avatarId the URL carries only gender and style.
        if (avatarId != null) {
            httpUrlBuilder.addQueryParameter("avatar_id", avatarId);
        }
        Request request = new Request.Builder()
                .url(httpUrlBuilder.build())
                .build();
        // Same lazy client setup and storage as in getAvatarStickerResources.
        OkHttpClient client = AvatarHttpHolder.sharedClient;
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new AvatarHttpHolder.AvatarRequestInterceptor())
                    .addInterceptor(ServerRedirect.INSTANCE)
                    .build();
        }
        if (AvatarHttpHolder.sharedClient == null) {
            AvatarHttpHolder.sharedClient = client;
        }
        client.newCall(request).enqueue(new AssetsResponseCallback(getAvatarAssetsCallback));
    }


    /**
     * 保存avatar选项
     *
     * @param optionsJson avatar选项json
     */
    @Override
    public void saveAvatarOptions(String optionsJson, IdCallback saveAvatarOptionsCallback) {
        Intrinsics.checkNotNullParameter(optionsJson, "optionsJson");
        Intrinsics.checkNotNullParameter(saveAvatarOptionsCallback, "saveAvatarOptionsCallback");
        HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder();
        httpUrlBuilder.scheme("https");
        httpUrlBuilder.host("api.appservice.example");
        // No query parameters are added here; the interceptor still appends sign.
        httpUrlBuilder.addPathSegments("fun-avatar-v1/save");
        Request request = new Request.Builder()
                .url(httpUrlBuilder.build())
                .post(RequestBody.create(jsonMediaType, optionsJson))
                .build();
        OkHttpClient client = AvatarHttpHolder.sharedClient;
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new AvatarHttpHolder.AvatarRequestInterceptor())
                    .addInterceptor(ServerRedirect.INSTANCE)
                    .build();
        }
        if (AvatarHttpHolder.sharedClient == null) {
            AvatarHttpHolder.sharedClient = client;
        }
        client.newCall(request).enqueue(new SaveOptionsCallback(saveAvatarOptionsCallback));
    }

    /**
     * 目前只检查参数，不做其他处理
     *
     * @param avatarStickerResourcesData 贴纸所需的网络资源
     */
    @Override
    public void saveAvatarStickerResources(AvatarStickerResourcesData avatarStickerResourcesData) {
        // Only the null check runs; nothing is stored or sent.
        Intrinsics.checkNotNullParameter(avatarStickerResourcesData, "avatarStickerResourcesData");
    }


    /**
     * Converts OkHttp's outcome for the sticker request into ResourcesCallback events on the main
     * thread.
     */
    private static final class StickerResourcesCallback implements Callback {

        private final ResourcesCallback callback;

        public StickerResourcesCallback(ResourcesCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(e, "e");
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // An exception without a message is reported as "unknown exception".
                    callback.onError(e.getMessage() == null ? "unknown exception" : e.getMessage());
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            // Non-2xx statuses end here with the code in the message, for example "code is 404".
            // The body is closed unread.
            if (!response.isSuccessful()) {
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("code is " + response.code());
                    }
                });
                return;
            }
            // Reached only for 2xx statuses; a missing body is reported without any parse attempt.
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("response body is null");
                    }
                });
                return;
            }
            // Reads the whole body into memory and closes it. If reading throws, the error goes to
            // onError as a failed call does.
            final String json;
            try {
                json = responseBody.string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            // Whitespace-only text such as "  \n" counts as empty, as does "".
            if (json == null || StringsKt.isBlank(json)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("response body is empty");
                    }
                });
                return;
            }
            AvatarStickerResourcesData loadedData = null;
            try {
                // A thrown parse exception and a null result, for example from a body of literal
                // JSON null, both end in "response error".
                loadedData = JsonHolder.gson.fromJson(json, AvatarStickerResourcesData.class);
            } catch (Exception e) {
                // nothing to do
            }
            if (loadedData == null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("response error");
                    }
                });
                return;
            }
            // Copied into a final local so that the anonymous Runnable can capture it.
            final AvatarStickerResourcesData data = loadedData;
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onResourcesLoaded(data);
                }
            });
        }
    }


    /**
     * Same checks and messages as StickerResourcesCallback; on success, it delivers the parsed
     * AvatarIdData through onIdLoaded.
     */
    private static final class SaveOptionsCallback implements Callback {

        private final IdCallback callback;

        public SaveOptionsCallback(IdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(e, "e");
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onError(e.getMessage() == null ? "unknown exception" : e.getMessage());
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            // Non-2xx statuses close the body unread and report, for example, "code is 500".
            if (!response.isSuccessful()) {
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("code is " + response.code());
                    }
                });
                return;
            }
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("response body is null");
                    }
                });
                return;
            }
            final String json;
            try {
                // Reading the body closes it; an IOException here is reported through onFailure,
                // just like a failed call.
                json = responseBody.string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            if (json == null || StringsKt.isBlank(json)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("response body is empty");
                    }
                });
                return;
            }
            AvatarIdData loadedData = null;
            try {
                // Parse exceptions are swallowed; they and a null result both produce "response
                // error" below.
                loadedData = JsonHolder.gson.fromJson(json, AvatarIdData.class);
            } catch (Exception e) {
                // nothing to do
            }
            if (loadedData == null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("response error");
                    }
                });
                return;
            }
            final AvatarIdData data = loadedData;
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onIdLoaded(data);
                }
            });
        }
    }

    /**
     * Same flow for the assets request, except that a missing or blank body is reported as
     * "response is null" or "response is empty", without the word "body" used by the other two
     * callbacks.
     */
    private static final class AssetsResponseCallback implements Callback {

        private final AssetsCallback callback;

        public AssetsResponseCallback(AssetsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(e, "e");
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // A null exception message becomes "unknown exception", so onError always
                    // receives a string.
                    callback.onError(e.getMessage() == null ? "unknown exception" : e.getMessage());
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            // A failed status ends here with its code, for example "code is 404", after the body
            // is closed.
            if (!response.isSuccessful()) {
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("code is " + response.code());
                    }
                });
                return;
            }
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("response is null");
                    }
                });
                return;
            }
            final String json;
            try {
                // An IOException while reading goes to onFailure, which posts the exception
                // message instead.
                json = responseBody.string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            if (json == null || StringsKt.isBlank(json)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("response is empty");
                    }
                });
                return;
            }
            AvatarAssets loadedData = null;
            try {
                // An AvatarAssets parse error is caught and left as null, so it ends in the
                // "response error" branch.
                loadedData = JsonHolder.gson.fromJson(json, AvatarAssets.class);
            } catch (Exception e) {
                // nothing to do
            }
            if (loadedData == null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onError("response error");
                    }
                });
                return;
            }
            final AvatarAssets data = loadedData;
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // Reached only after status, body and parse checks all pass, so the data
                    // passed here is never null.
                    callback.onAssetsLoaded(data);
                }
            });
        }
    }


}

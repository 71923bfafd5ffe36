/*
 * Sends a push token to the user-info endpoint as an asynchronous GET. On success it records the
 * send time in AppPrefs under token_sent_time. It reuses NetworkConfig.httpClient if set;
 * otherwise it builds a client with ApiInterceptor, ServerRedirect and 30-second timeouts and
 * stores it there, so later calls share that client and its interceptors.
 */
package app.network.api;

import app.sticker.AppPrefs;
import app.net.client.ServerRedirect;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class TokenUploader {
    public static final void uploadToken(String token, boolean fromNet) {
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.scheme("https");
        urlBuilder.host("api.stickerservice.example");
        urlBuilder.addPathSegments("v1/users/update-user-info");

        // isUpdate is 0 when fromNet is true and 1 otherwise. TokenFetchListener passes false, so
        // its uploads send 1.
        urlBuilder.addQueryParameter("isUpdate", fromNet ? "0" : "1");
        urlBuilder.addQueryParameter("gcmId", token);
        urlBuilder.addQueryParameter("version", "2");

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .build();
        OkHttpClient client = NetworkConfig.httpClient;
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new NetworkConfig.ApiInterceptor())
                    .addInterceptor(ServerRedirect.INSTANCE)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .build();
        }
        // Only the first client built is kept in the shared field; the local client serves this
        // call either way.
        if (NetworkConfig.httpClient == null) {
            NetworkConfig.httpClient = client;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.getMessage();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read through to the end whatever the status. Both I/O failures and
                // non-success responses leave token_sent_time unchanged.
                response.isSuccessful();
                ResponseBody body = response.body();
                if (body != null) {
                    body.string();
                }

                if (response.isSuccessful()) {
                    AppPrefs appPrefs = AppPrefs.getInstance();
                    long curTime = System.currentTimeMillis();
                    appPrefs.prefs.edit().putLong("token_sent_time", curTime).apply();
                }
            }
        });
    }
}

/*
 * Lazily builds one Retrofit instance on the first call and returns it after that; synchronized so
 * concurrent first calls cannot build two.
 */
package app.net.client;

import com.milavia.sticker.maker.data.repository.StickerNetworkHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the sticker backend's API (Gson converter, RxJava2 call adapter). The
 * backend's address is not in the code: BASE_URL is a placeholder host (see ServerRedirect).
 */
public final class ApiClient {
    public static final String BASE_URL = "https://api.stickers.example/";
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            // Shares StickerNetworkHelper's OkHttp client, so its interceptors and settings apply
            // to every API call made through this instance.
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL).client(StickerNetworkHelper.getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        }
        return retrofit;
    }
}

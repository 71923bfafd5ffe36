package app.ad.config;

import android.content.res.Resources;
import android.os.Build;

import com.milavia.sticker.maker.ad.config.model.DUID;

import app.ad.config.api.AdConfigApi;
import app.net.client.ServerRedirect;
import app.sticker.DeviceIds;

import app.common.util.SignUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the ad-config API key, API, client fields and HTTP client. lazyInstance is created through
 * AdConfigManagerFactory.
 */
public final class AdConfigManager {
    public static final Lazy<AdConfigManager> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AdConfigManagerFactory.INSTANCE);
    public String apiKey;
    public AdConfigApi adApi;
    public Retrofit retrofit;
    public OkHttpClient httpClient;
    public static final AdConfigManager INSTANCE = null;

    /**
     * Factory for lazyInstance. Each call to a() returns a new AdConfigManager with no other
     * setup.
     */
    public static final class AdConfigManagerFactory extends Lambda<AdConfigManager> implements Function0<AdConfigManager> {
        public static final AdConfigManagerFactory INSTANCE = new AdConfigManagerFactory();

        public AdConfigManagerFactory() {
            super(0);
        }

        @Override
        public AdConfigManager invoke() {
            return new AdConfigManager();
        }
    }

    public AdConfigManager() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        apiKey = "YOUR_APP_KEY";
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor("com.image.fun.stickers.create.maker", 386, apiKey, DUID.INSTANCE.getDeviceId()))
                .addInterceptor(logging)
                .addInterceptor(ServerRedirect.INSTANCE)
                .build();
        retrofit = new Retrofit.Builder().baseUrl("https://api.mediation.example/").client(httpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        adApi = retrofit.create(AdConfigApi.class);
    }

    /**
     * Signs every request and adds the device, locale and app details as query parameters and headers.
     */
    public static final class HeaderInterceptor implements Interceptor {
        public String appKey;
        public int appVersion;
        public String duid;
        public String productName;

        public HeaderInterceptor(String str, int version, String key, String duid) {
            this.appVersion = version;
            this.appKey = key;
            this.duid = duid;
            this.productName = str;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Request request = chain.request();
            HttpUrl.Builder newBuilder = request.url().newBuilder();
            // The signed text joins fixed labels and values in a set order. For example, appKey
            // "k1", version 386 and duid "d9" give "app_keyk1app_version386duidd9". Changing the
            // order or a label changes every signature.
            String format = String.format(Locale.ENGLISH, "app_key%1$sapp_version%2$sduid%3$s",
                    Arrays.copyOf(new Object[]{this.appKey, String.valueOf(this.appVersion), this.duid}, 3));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
            // The signature goes in through the encoded variant, so its text is taken as already
            // percent-encoded.
            newBuilder.addEncodedQueryParameter("sign", SignUtils.sign(format));
            newBuilder.addQueryParameter("obid", SignUtils.encode(DeviceIds.androidId));
            newBuilder.addQueryParameter("duid", this.duid);
            newBuilder.addQueryParameter("appKey", this.appKey);
            Locale locale2 = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale2, "Locale.getDefault()");
            // Country and language are sent here exactly as the default locale reports them, even
            // when empty. Only the User-Agent below applies fallbacks.
            newBuilder.addQueryParameter("nation", locale2.getCountry());
            newBuilder.addQueryParameter("androidVersion", Build.VERSION.SDK);
            Locale locale3 = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale3, "Locale.getDefault()");
            newBuilder.addQueryParameter("language", locale3.getLanguage());
            newBuilder.addQueryParameter("manufacturer", Build.MANUFACTURER);
            // This appVersion is fixed at 386. It is independent of the version passed to the
            // constructor, which feeds the signature and the User-Agent.
            newBuilder.addQueryParameter("appVersion", String.valueOf(386));
            newBuilder.addQueryParameter("channel", "com.image.fun.stickers.create.maker");
            newBuilder.addQueryParameter("packageName", "com.image.fun.stickers.create.maker");
            newBuilder.addQueryParameter("isDebug", String.valueOf(false));
            Request.Builder newBuilder2 = request.newBuilder();
            newBuilder2.addHeader("connection", "Keep-Alive");
            newBuilder2.addHeader("Accept-Charset", "UTF-8");
            Locale locale4 = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale4, "Locale.getDefault()");
            newBuilder2.addHeader("Accept-Language", locale4.toString());
            // addHeader appends rather than replaces. The old User-Agent is removed first so the
            // request carries only the one built below.
            newBuilder2.removeHeader("User-Agent");
            Locale locale5 = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale5, "locale");
            String country = locale5.getCountry();
            Intrinsics.checkNotNullExpressionValue(country, "country");
            String language = locale5.getLanguage();
            Intrinsics.checkNotNullExpressionValue(language, "language");
            // An invalid country or language falls back to "US" or "en", but only inside the
            // User-Agent.
            if (!SignUtils.isValid(country)) {
                country = "US";
            }
            if (!SignUtils.isValid(language)) {
                language = "en";
            }
            Locale locale6 = Locale.US;
            Object[] objArr = new Object[8];
            objArr[0] = this.productName;
            objArr[1] = String.valueOf(this.appVersion);
            objArr[2] = this.duid;
            objArr[3] = this.appKey;
            objArr[4] = country;
            objArr[5] = language;
            objArr[6] = String.valueOf(Build.VERSION.SDK_INT);
            Resources system = Resources.getSystem();
            Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
            objArr[7] = String.valueOf(system.getDisplayMetrics().densityDpi);
            // Example: "Prod/386 (d9/k1) Country/US Language/en System/android Version/30
            // Screen/440".
            String format2 = String.format(locale6,
                    "%1$s/%2$s (%3$s/%4$s) Country/%5$s Language/%6$s System/android Version/%7$s Screen/%8$s", objArr);
            Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(\u2026.toString()\n            )");
            newBuilder2.addHeader("User-Agent", format2);
            // One new request carries both the rewritten URL and the header changes; the original
            // request is never sent.
            Response proceed = chain.proceed(newBuilder2.url(newBuilder.build()).build());
            Intrinsics.checkNotNullExpressionValue(proceed, "chain.proceed(newRequest)");
            return proceed;
        }
    }
}

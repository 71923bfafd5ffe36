/*
 * Builds one Retrofit client for the ad configuration service and holds it as a lazily created
 * shared instance. The OkHttp client runs HeaderInterceptor first, then body logging, then
 * ServerRedirect. The log therefore shows requests that already carry the signature, the device
 * query parameters and the custom headers. HeaderInterceptor captures the app key and device id
 * when the manager is constructed and uses them for every request after that. Calls go through
 * adApi, which Retrofit generates from AdConfigApi, and Gson converts its JSON responses.
 */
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

public final class AdConfigManager {
    /**
     * SYNCHRONIZED mode runs the factory at most once, under a lock, on the first read of value.
     * Every later read returns that same manager.
     */
    public static final Lazy<AdConfigManager> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AdConfigManagerFactory.INSTANCE);
    public String apiKey;
    public AdConfigApi adApi;
    public Retrofit retrofit;
    public OkHttpClient httpClient;
    public static final AdConfigManager INSTANCE = null;

    /**
     * Factory for lazyInstance. Each call to invoke() returns a new AdConfigManager with no other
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

    /**
     * apiKey must be set before the client is built, because HeaderInterceptor copies the
     * reference. Assigning apiKey later does not change what requests carry.
     */
    public AdConfigManager() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs the request and response lines, headers and bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        apiKey = "YOUR_APP_KEY";
        // DUID.INSTANCE.getDeviceId() is read once here, so this client does not pick up a device
        // id that changes later.
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor("com.image.fun.stickers.create.maker", 386, apiKey, DUID.INSTANCE.getDeviceId()))
                .addInterceptor(logging)
                .addInterceptor(ServerRedirect.INSTANCE)
                .build();
        retrofit = new Retrofit.Builder().baseUrl("https://api.mediation.example/").client(httpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        // Retrofit creates the AdConfigApi implementation backed by this client and the Gson
        // converter.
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

        /**
         * The parameters come in a different order from the fields: productName, version, key,
         * then duid.
         */
        public HeaderInterceptor(String productName, int version, String key, String duid) {
            this.appVersion = version;
            this.appKey = key;
            this.duid = duid;
            this.productName = productName;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Request request = chain.request();
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            // The signing input joins fixed labels with the values. For key k, version 386 and
            // duid d it is app_keykapp_version386duidd.
            String signSource = String.format(Locale.ENGLISH, "app_key%1$sapp_version%2$sduid%3$s",
                    Arrays.copyOf(new Object[]{this.appKey, String.valueOf(this.appVersion), this.duid}, 3));
            Intrinsics.checkNotNullExpressionValue(signSource, "java.lang.String.format(locale, format, *args)");
            // addEncodedQueryParameter takes the signature as already encoded, while OkHttp
            // percent-encodes the other parameters below.
            urlBuilder.addEncodedQueryParameter("sign", SignUtils.sign(signSource));
            urlBuilder.addQueryParameter("obid", SignUtils.encode(DeviceIds.androidId));
            urlBuilder.addQueryParameter("duid", this.duid);
            urlBuilder.addQueryParameter("appKey", this.appKey);
            Locale countryLocale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(countryLocale, "Locale.getDefault()");
            // nation and language come from the raw default locale. Only the User-Agent below
            // falls back to US and en.
            urlBuilder.addQueryParameter("nation", countryLocale.getCountry());
            urlBuilder.addQueryParameter("androidVersion", Build.VERSION.SDK);
            Locale languageLocale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(languageLocale, "Locale.getDefault()");
            urlBuilder.addQueryParameter("language", languageLocale.getLanguage());
            urlBuilder.addQueryParameter("manufacturer", Build.MANUFACTURER);
            // appVersion, channel and packageName are literals here and are not taken from the
            // fields. The sign and the User-Agent use the appVersion field, which AdConfigManager
            // also sets to 386.
            urlBuilder.addQueryParameter("appVersion", String.valueOf(386));
            urlBuilder.addQueryParameter("channel", "com.image.fun.stickers.create.maker");
            urlBuilder.addQueryParameter("packageName", "com.image.fun.stickers.create.maker");
            urlBuilder.addQueryParameter("isDebug", String.valueOf(false));
            Request.Builder requestBuilder = request.newBuilder();
            // addHeader appends rather than replaces, so a header of the same name already on the
            // request is kept alongside this one.
            requestBuilder.addHeader("connection", "Keep-Alive");
            requestBuilder.addHeader("Accept-Charset", "UTF-8");
            Locale acceptLocale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(acceptLocale, "Locale.getDefault()");
            requestBuilder.addHeader("Accept-Language", acceptLocale.toString());
            // Removing any existing User-Agent first leaves exactly one, the one added at the end.
            requestBuilder.removeHeader("User-Agent");
            Locale userAgentLocale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(userAgentLocale, "locale");
            String country = userAgentLocale.getCountry();
            Intrinsics.checkNotNullExpressionValue(country, "country");
            String language = userAgentLocale.getLanguage();
            Intrinsics.checkNotNullExpressionValue(language, "language");
            // When SignUtils.isValid rejects the country or the language, the User-Agent uses US
            // or en instead.
            if (!SignUtils.isValid(country)) {
                country = "US";
            }
            if (!SignUtils.isValid(language)) {
                language = "en";
            }
            Locale formatLocale = Locale.US;
            Object[] args = new Object[8];
            args[0] = this.productName;
            args[1] = String.valueOf(this.appVersion);
            args[2] = this.duid;
            args[3] = this.appKey;
            args[4] = country;
            args[5] = language;
            args[6] = String.valueOf(Build.VERSION.SDK_INT);
            Resources system = Resources.getSystem();
            Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
            args[7] = String.valueOf(system.getDisplayMetrics().densityDpi);
            // Example: product p, version 386, duid d, key k, country US, language en, SDK 30 and
            // density 440 give p/386 (d/k) Country/US Language/en System/android Version/30
            // Screen/440. The density comes from the system resources, not the app's.
            String userAgent = String.format(formatLocale,
                    "%1$s/%2$s (%3$s/%4$s) Country/%5$s Language/%6$s System/android Version/%7$s Screen/%8$s", args);
            Intrinsics.checkNotNullExpressionValue(userAgent, "java.lang.String.format(\u2026.toString()\n            )");
            requestBuilder.addHeader("User-Agent", userAgent);
            // The rebuilt URL and headers replace the original request. The response from the rest
            // of the chain is returned unchanged.
            Response proceed = chain.proceed(requestBuilder.url(urlBuilder.build()).build());
            Intrinsics.checkNotNullExpressionValue(proceed, "chain.proceed(newRequest)");
            return proceed;
        }
    }
}

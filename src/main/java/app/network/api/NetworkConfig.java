/*
 * Holds process-wide request settings in static fields, plus an OkHttp interceptor that stamps
 * each request with them. ApiInterceptor reads deviceId, appKey, versionCode and appName on every
 * call, so they must be assigned before requests go out; an unset String field is formatted as the
 * text null. The interceptor adds a signature and device and locale query parameters to the URL,
 * and it replaces the User-Agent header. It then passes the rebuilt request down the chain.
 * httpClient caches one shared client, which TokenUploader fills in lazily.
 */
package app.network.api;

import android.content.res.Resources;
import android.os.Build;

import app.sticker.DeviceIds;

import app.common.util.SignUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class NetworkConfig {
    public static final NetworkConfig instance = new NetworkConfig();

    /**
     * Used by the signature, the hashed duid parameter and the User-Agent. It is read at request
     * time, so a later assignment affects all later requests.
     */
    public static String deviceId;
    public static String appKey;
    public static int versionCode;
    public static String appName;
    /**
     * Not created here; TokenUploader stores the first client it builds in this field.
     */
    public static OkHttpClient httpClient;

    public static final class ApiInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder urlBuilder = request.url().newBuilder();

            // The signature source joins key names and values in a fixed order. For example,
            // appKey k, versionCode 7 and deviceId d give app_keykapp_version7duidd, which is then
            // hashed. The hash is added as an already-encoded parameter, so it goes into the URL
            // without escaping.
            String signSource = String.format(Locale.ENGLISH, "app_key%1$sapp_version%2$sduid%3$s",
                    appKey, String.valueOf(versionCode), deviceId);
            urlBuilder.addEncodedQueryParameter("sign", SignUtils.hash(signSource));

            // These values go through addQueryParameter, which percent-encodes them. The device id
            // is sent only in hashed form.
            urlBuilder.addQueryParameter("obid", SignUtils.encodeId(DeviceIds.androidId));
            urlBuilder.addQueryParameter("duid", SignUtils.hash(deviceId));
            urlBuilder.addQueryParameter("appKey", appKey);
            Locale countryLocale = Locale.getDefault();
            urlBuilder.addQueryParameter("nation", countryLocale.getCountry());
            urlBuilder.addQueryParameter("androidVersion", Build.VERSION.SDK);
            Locale languageLocale = Locale.getDefault();
            urlBuilder.addQueryParameter("language", languageLocale.getLanguage());
            urlBuilder.addQueryParameter("manufacturer", Build.MANUFACTURER);
            // appVersion is a fixed literal and does not depend on the versionCode field used in
            // the signature and the User-Agent.
            urlBuilder.addQueryParameter("appVersion", String.valueOf(386));
            urlBuilder.addQueryParameter("channel", "com.image.fun.stickers.create.maker");
            urlBuilder.addQueryParameter("packageName", "com.image.fun.stickers.create.maker");
            urlBuilder.addQueryParameter("isDebug", String.valueOf(false));

            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.addHeader("connection", "Keep-Alive");
            requestBuilder.addHeader("Accept-Charset", "UTF-8");
            requestBuilder.addHeader("Accept-Language", Locale.getDefault().toString());
            // Any User-Agent supplied by the caller is removed first. Otherwise addHeader below
            // would append a second value instead of replacing it.
            requestBuilder.removeHeader("User-Agent");

            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            String language = locale.getLanguage();
            // When SignUtils.isValid rejects a value, country falls back to US and language to en,
            // so the User-Agent always carries both. The nation and language query parameters
            // above get no such fallback.
            if (!SignUtils.isValid(country)) {
                country = "US";
            }
            if (!SignUtils.isValid(language)) {
                language = "en";
            }
            // Locale.US keeps the formatting independent of the device locale. For example,
            // appName A, versionCode 7, deviceId d, appKey k, locale de_DE, SDK 30 and 420 dpi
            // give A/7 (d/k) Country/DE Language/de System/android Version/30 Screen/420.
            Locale formatLocale = Locale.US;
            Object[] args = new Object[8];
            args[0] = appName;
            args[1] = String.valueOf(versionCode);
            args[2] = deviceId;
            args[3] = appKey;
            args[4] = country;
            args[5] = language;
            args[6] = String.valueOf(Build.VERSION.SDK_INT);
            Resources systemResources = Resources.getSystem();
            args[7] = String.valueOf(systemResources.getDisplayMetrics().densityDpi);
            String userAgent = String.format(formatLocale, "%1$s/%2$s (%3$s/%4$s) Country/%5$s Language/%6$s System/android Version/%7$s Screen/%8$s",
                    args);

            requestBuilder.addHeader("User-Agent", userAgent);
            // The rewritten URL and the headers are applied together on a copy, which is what
            // proceeds down the chain.
            Request newRequest = requestBuilder.url(urlBuilder.build()).build();
            return chain.proceed(newRequest);
        }
    }
}

package app.network.api;

import android.content.res.Resources;
import android.os.Build;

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

/**
 * deviceId, appKey, versionCode and appName must be set before the first request, or "null" is
 * formatted into the signature and the User-Agent.
 */
public final class NetworkConfig {
    public static final NetworkConfig instance = new NetworkConfig();

    public static String deviceId;
    public static String appKey;
    public static int versionCode;
    public static String appName;
    public static OkHttpClient httpClient;

    /**
     * Adds signature, device and locale query parameters to every request and replaces its
     * User-Agent.
     */
    public static final class ApiInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder builder = request.url().newBuilder();

            // With appKey "k1", versionCode 386 and deviceId "abc", the signed string is
            // "app_keyk1app_version386duidabc".
            String format = String.format(Locale.ENGLISH, "app_key%1$sapp_version%2$sduid%3$s",
                    Arrays.copyOf(new Object[]{appKey, String.valueOf(versionCode), deviceId}, 3));
            // Added as already encoded, unlike the plain parameters below.
            builder.addEncodedQueryParameter("sign", SignUtils.hash(format));

            builder.addQueryParameter("obid", SignUtils.encodeId(DeviceIds.androidId));
            // duid carries the hash of deviceId; the raw value goes into the User-Agent.
            builder.addQueryParameter("duid", SignUtils.hash(deviceId));
            builder.addQueryParameter("appKey", appKey);
            Locale _locale = Locale.getDefault();
            // nation uses the raw country, without the US fallback that the User-Agent applies.
            builder.addQueryParameter("nation", _locale.getCountry());
            builder.addQueryParameter("androidVersion", Build.VERSION.SDK);
            Locale _locale2 = Locale.getDefault();
            builder.addQueryParameter("language", _locale2.getLanguage());
            builder.addQueryParameter("manufacturer", Build.MANUFACTURER);
            // appVersion is the literal 386, not versionCode.
            builder.addQueryParameter("appVersion", String.valueOf(386));
            builder.addQueryParameter("channel", "com.image.fun.stickers.create.maker");
            builder.addQueryParameter("packageName", "com.image.fun.stickers.create.maker");
            builder.addQueryParameter("isDebug", String.valueOf(false));

            Request.Builder newBuilder = request.newBuilder();
            newBuilder.addHeader("connection", "Keep-Alive");
            newBuilder.addHeader("Accept-Charset", "UTF-8");
            newBuilder.addHeader("Accept-Language", Locale.getDefault().toString());
            // Drop any existing User-Agent so the one built below is the only one.
            newBuilder.removeHeader("User-Agent");

            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            String language = locale.getLanguage();
            // Empty or rejected locale parts fall back to US and en, for the User-Agent only.
            if (!SignUtils.isValid(country)) {
                country = "US";
            }
            if (!SignUtils.isValid(language)) {
                language = "en";
            }
            Locale loc = Locale.US;
            Object[] args = new Object[8];
            args[0] = appName;
            args[1] = String.valueOf(versionCode);
            args[2] = deviceId;
            args[3] = appKey;
            args[4] = country;
            args[5] = language;
            args[6] = String.valueOf(Build.VERSION.SDK_INT);
            Resources resource = Resources.getSystem();
            args[7] = String.valueOf(resource.getDisplayMetrics().densityDpi);
            // Example result: App/386 (abc/k1) Country/US Language/en System/android Version/33
            // Screen/420.
            String format2 = String.format(loc, "%1$s/%2$s (%3$s/%4$s) Country/%5$s Language/%6$s System/android Version/%7$s Screen/%8$s",
                    args);

            newBuilder.addHeader("User-Agent", format2);
            Request newRequest = newBuilder.url(builder.build()).build();
            Response response = chain.proceed(newRequest);

            return response;
        }
    }
}

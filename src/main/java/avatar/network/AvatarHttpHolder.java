/*
 * Signs and tags every request bound for host api.appservice.example, and passes requests to any
 * other host through unchanged. A matching request gets a sign query parameter, a User-Agent
 * header that replaces any existing one, and a User-Token header. The signature and User-Agent are
 * built lazily on the first matching request and kept in static fields, so every interceptor
 * instance reuses them for the life of the process. sharedClient holds the OkHttpClient that
 * AvatarRemoteSource creates on its first call and reuses afterwards.
 */
package avatar.network;

import android.content.res.Resources;
import android.os.Build;

import app.avatar.config.AvatarConfig;

import app.common.util.SignUtils;

import java.io.IOException;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class AvatarHttpHolder {

    /**
     * Process-wide signature shared by all interceptor instances; set on the first signed request
     * and never cleared in this code.
     */
    public static String cachedSignature;

    /**
     * Process-wide User-Agent string, built on the first matching request and reused after that.
     */
    public static String cachedUserAgent;

    /**
     * Assigned by AvatarRemoteSource on its first request and reused by its later requests.
     */
    public static OkHttpClient sharedClient;

    public static final class AvatarRequestInterceptor implements Interceptor {

        /**
         * Per-instance copy of the signature, checked before the static cachedSignature.
         */
        public String cachedSign;

        @Override
        public Response intercept(Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Request request = chain.request();
            HttpUrl url = request.url();
            // The host must match exactly; a subdomain such as "x.api.appservice.example" is sent
            // without sign, User-Agent or User-Token changes.
            if (!Intrinsics.areEqual("api.appservice.example", url.host())) {
                Response response = chain.proceed(chain.request());
                Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(chain.request())");
                return response;
            }
            String signature;
            // The instance copy is used first, then the static one, and the signature is computed
            // only when both are null.
            String cachedSign = this.cachedSign;
            if (cachedSign != null) {
                signature = cachedSign;
            } else {
                // 签名生成逻辑
                signature = cachedSignature;
                // Computed once per process and never refreshed, so later changes to the
                // AvatarConfig key, version or device id do not affect it. The signed string joins
                // labels and values directly. For example, key "k", version 3 and device id "d" give
                // "app_keykapp_version3duidd".
                if (signature == null) {
                    String format = String.format(
                            Locale.ENGLISH,
                            "app_key%1$sapp_version%2$sduid%3$s",
                            AvatarConfig.avatarKey,
                            String.valueOf(AvatarConfig.appVersion),
                            AvatarConfig.deviceId
                    );
                    Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
                    signature = SignUtils.sign(format);
                    cachedSignature = signature;
                }
            }
            // Keeps the signature on this instance so its later calls skip the static lookup.
            if (cachedSign == null) {
                this.cachedSign = signature;
            }

            HttpUrl.Builder httpUrlBuilder = url.newBuilder();
            // The value is appended without further percent-encoding, and it is added after any
            // sign parameter already present rather than replacing it.
            httpUrlBuilder.addEncodedQueryParameter("sign", signature);
            Request.Builder httpRequestBuilder = request.newBuilder();
            // 将原有的 User-Agent 移除
            httpRequestBuilder.removeHeader("User-Agent");
            // User-Agent
            String userAgent = cachedUserAgent;
            // Built once per process, like the signature, so later locale or AvatarConfig changes
            // do not show in the header.
            if (userAgent == null) {
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "locale");
                String country = locale.getCountry();
                String language = locale.getLanguage();
                Intrinsics.checkNotNullExpressionValue(country, "country");
                // A locale with no region, such as plain "en", has country "" and falls back to
                // "US"; an empty language falls back to "en".
                if (!SignUtils.isNotEmpty(country)) {
                    country = "US";
                }
                Intrinsics.checkNotNullExpressionValue(language, "language");
                if (!SignUtils.isNotEmpty(language)) {
                    language = "en";
                }
                // Locale.US keeps the digits ASCII. For example, product "P", version 3, device id
                // "d", key "k", US/en, SDK 30 and densityDpi 440 give "P/3 (d/k) Country/US
                // Language/en System/android Version/30 Screen/440".
                String format = String.format(
                        Locale.US,
                        "%s/%s (%s/%s) Country/%s Language/%s System/android Version/%s Screen/%s",
                        AvatarConfig.productName,
                        String.valueOf(AvatarConfig.appVersion),
                        AvatarConfig.deviceId,
                        AvatarConfig.avatarKey,
                        country,
                        language,
                        String.valueOf(Build.VERSION.SDK_INT),
                        Resources.getSystem().getDisplayMetrics().densityDpi
                );
                userAgent = format;
                cachedUserAgent = userAgent;
                Intrinsics.checkNotNullExpressionValue(userAgent, "userAgent");
            }
            // Because the old header was removed above, only this one User-Agent header is sent.
            httpRequestBuilder.addHeader("User-Agent", userAgent);
            // User-Token
            String deviceId = AvatarConfig.deviceId;
            // The header is left out when deviceId is null.
            if (deviceId != null) {
                httpRequestBuilder.addHeader("User-Token", deviceId);
            }
            // newBuilder keeps the original method, body and other headers; only the URL (now
            // carrying sign) and the headers set above change.
            Request newRequest = httpRequestBuilder.url(httpUrlBuilder.build()).build();
            Response response = chain.proceed(newRequest);
            Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(newRequest)");
            return response;
        }
    }
}

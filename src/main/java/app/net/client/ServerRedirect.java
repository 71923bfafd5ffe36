/*
 * OkHttp interceptor that rewrites matching request URLs onto an override server. The server is
 * read from a system property on every request, so a change to the property takes effect at once.
 */
package app.net.client;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting that points the app at a replacement of its backends. The code names placeholder
 * hosts (*.example); with the system property "app.server" set (for example
 * "http://127.0.0.1:8080/"), a request for https://HOST/PATH?QUERY is sent to
 * {app.server}HOST/PATH?QUERY. Unset, or for any other host, requests go out as they are. Added
 * last to each client, so the app's own interceptors sign the request for its real host first.
 */
public final class ServerRedirect implements Interceptor {
    public static final ServerRedirect INSTANCE = new ServerRedirect();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String server = System.getProperty("app.server");
        if (server == null || server.isEmpty() || !url.host().endsWith(".example")) {
            return chain.proceed(request);
        }
        // The host becomes the first path segment under the override, followed by the original
        // encoded path and query; substring(1) drops the path's leading slash. A malformed
        // property value makes HttpUrl.get throw, which fails the request.
        HttpUrl target = HttpUrl.get(server).newBuilder()
                .addPathSegment(url.host())
                .addEncodedPathSegments(url.encodedPath().substring(1))
                .encodedQuery(url.encodedQuery())
                .build();
        // Method, headers and body are carried over; only the URL changes.
        return chain.proceed(request.newBuilder().url(target).build());
    }
}

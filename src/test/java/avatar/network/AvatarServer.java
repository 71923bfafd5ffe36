package avatar.network;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.avatar.config.AvatarConfig;
import app.avatar.data.CachingAvatarDataSource;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * A server on this machine for the avatar hosts. The shared OkHttp client (avatar API and Glide)
 * keeps the app's signing interceptor and then sends every request here; unknown paths get 404.
 */
public final class AvatarServer implements AutoCloseable {
    private final HttpServer server;
    /** Reply bodies by path. */
    public final Map<String, String> replies = new ConcurrentHashMap<>();
    /** "METHOD path?query body" of each request. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public AvatarServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            String reply = replies.get(exchange.getRequestURI().getPath());
            byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        AvatarHttpHolder.sharedClient = new OkHttpClient.Builder()
                .addInterceptor(new AvatarHttpHolder.AvatarRequestInterceptor())
                .addInterceptor(chain -> {
                    HttpUrl url = chain.request().url().newBuilder().scheme("http").host("localhost").port(port).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .build();
        Glide.tearDown();
        // Each test has a new application: the avatar screens set up the config and repository again.
        AvatarConfig.initialized = false;
        CachingAvatarDataSource.instance = null;
    }

    @Override
    public void close() {
        server.stop(0);
        AvatarHttpHolder.sharedClient = null;
        Glide.tearDown();
    }
}

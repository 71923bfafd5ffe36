/*
 * Runs a JDK HttpServer on a free localhost port and publishes its base URL in the app.server
 * system property, where the app's requests are pointed. Each request's path and query are stored
 * in lastRequest and passed to the reply function, whose text is sent with the fixed status code.
 * The static idleUntil lets tests pump the main looper while replies arrive on server threads.
 * close stops the server and its threads and clears the property, so each instance belongs in
 * try-with-resources.
 */
package app.search;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;


/** A server on this machine that the app is pointed at ("app.server"); it answers every request alike. */
public final class SearchServer implements AutoCloseable {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Volatile because it is written on a server thread and read on the test thread.
     */
    public volatile String lastRequest;

    public SearchServer(int code, String body) throws IOException {
        this(code, request -> body);
    }

    /** Answers each request ("path?query") with the body that reply gives, each on a thread of its own. */
    public SearchServer(int code, Function<String, String> reply) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the property.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A cached pool serves each exchange on its own thread, so a slow reply does not hold up
        // the others.
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            lastRequest = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
            byte[] bytes = reply.apply(lastRequest).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("app.server", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of idling plus a 10 ms sleep cap the wait at about 10 s; the sleep gives
        // server and worker threads time to deliver.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the condition once more, so a timeout fails the test instead of ending quietly.
        assertTrue(done.getAsBoolean());
    }

    @Override
    public void close() {
        server.stop(0);
        // shutdownNow interrupts any reply that is still sleeping.
        executor.shutdownNow();
        System.clearProperty("app.server");
    }
}

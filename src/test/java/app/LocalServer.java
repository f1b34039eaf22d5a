/*
 * A JUnit rule that runs a JDK HttpServer on a free localhost port. It records every request,
 * serves bytes from a map, and offers helpers that make PNGs and wait on the Robolectric main
 * looper. The server starts in the constructor, not in before(), so url() works while the test
 * object is still being built. after() stops it. Tests fill files, cause requests, and then read
 * requests or count downloads with gets().
 */
package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** A test rule, on localhost: GET serves {@link #files} or answers 404; POST answers 200. */
public final class LocalServer extends ExternalResource {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** "METHOD path body" of each request. */
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Port 0 lets the system choose a free port, which url() reads back.
     */
    private final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);

    public LocalServer() throws IOException {
        server.createContext("/", exchange -> {
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            // The body is read for every request so that tests can check the JSON posted. The
            // queue is unbounded.
            requests.add(request + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // POST always gets an empty body. A GET for a path not in files gets null and is
            // answered 404.
            byte[] body = request.startsWith("POST") ? new byte[0] : files.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer to send no body, while 0 would mean chunked. So a
            // 404, a POST answer or an empty file sends headers only.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public long gets(String path) {
        // The space after the path keeps "/ad.png" from also counting requests for "/ad.pngx".
        return requests.stream().filter(r -> r.startsWith("GET " + path + " ")).count();
    }

    @Override
    public void after() {
        // Stops with no delay. RequestManagerTest also calls this itself so that nothing is
        // listening.
        server.stop(0);
    }

    public static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB_8888 bitmap compressed as PNG, so decoding it reports exactly these
        // dimensions.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the UI thread's messages until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds, before the test fails. idle runs only
        // messages already posted to the main looper. Background loads keep running during the
        // sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        fail("timed out");
    }
}

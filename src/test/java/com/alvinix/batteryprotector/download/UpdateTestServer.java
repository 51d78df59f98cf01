package com.alvinix.batteryprotector.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alvinix.batterysaver.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The tests' update server: serves the files a test writes into its folder over HTTP GET, on 127.0.0.1 at the
 * port of the app's update_url_version_txt resource (the app reads its update URLs from resources only).
 */
final class UpdateTestServer implements HttpHandler {
    final File dir;
    final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    UpdateTestServer(Context context) throws IOException {
        dir = Files.createTempDirectory("update").toFile();
        URL url = new URL(context.getString(R.string.update_url_version_txt));
        // A backlog of 0 lets the system choose its default queue length; binding fails with an
        // IOException if another server still holds the port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Writes the file that the app's URL resource names. */
    void put(Context context, int urlResId, byte[] body) throws IOException {
        String path = new URL(context.getString(urlResId)).getPath();
        // Only the last path segment is kept, so a URL ending in "/files/version.txt" is stored as
        // "version.txt" in dir; two resources with the same file name overwrite each other.
        Files.write(new File(dir, path.substring(path.lastIndexOf('/') + 1)).toPath(), body);
    }

    void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        // The lookup flattens the path the same way put does, so any directories in the request
        // are ignored.
        File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
        if (!file.isFile()) {
            // A length of -1 sends the 404 with no body at all.
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            // The exact byte count is declared up front, so the response is sent with a fixed
            // length rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        // Closing the exchange ends the response for both the 404 and the 200 branches.
        exchange.close();
    }

    /** Runs the main looper until the condition holds; the updater works on its own thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds of wall time, since the updater's thread runs on real time,
        // not Robolectric's paused clock.
        long end = System.currentTimeMillis() + 10000;
        // Idling once before the first check runs anything already posted to the main looper, so a
        // condition met on arrival returns without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            // The assertion fails the test with "timed out" once the deadline passes; each 20 ms
            // sleep gives the updater thread time to post its next step.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

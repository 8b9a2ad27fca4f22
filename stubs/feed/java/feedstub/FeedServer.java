/*
 * Stand-in for the app's feed hosts, which can't be reached here: a static host on 127.0.0.1 that
 * serves the files under the feedstub.root setting (stubs/feed/www, read at each request) by the
 * request's path, query ignored, and answers 404 for any other path. It starts on the first
 * request that the https handler beside it forwards.
 */
package feedstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FeedServer {
    private static HttpServer server;

    private FeedServer() {
    }

    public static synchronized int port() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Path root = Paths.get(System.getProperty("feedstub.root", "stubs/feed/www")).toAbsolutePath();
                    Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                    byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
                    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                    if (body != null) {
                        exchange.getResponseBody().write(body);
                    }
                    exchange.close();
                }
            });
            server.start();
        }
        return server.getAddress().getPort();
    }
}

// Stand-in for the CDN that serves the remote config (outside service that can't be had here),
// written from how MkSDK downloads it: GET /remote_config.json on the loopback address.
package cdn;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandInCdn {
    private final HttpServer server;

    private StandInCdn(HttpServer server) {
        this.server = server;
    }

    /**
     * Serves stubs/cdn/remote_config.json (relative to the working directory) at
     * /remote_config.json on the loopback address; every other path is a 404.
     */
    public static StandInCdn start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", exchange -> {
                if ("GET".equals(exchange.getRequestMethod())
                        && "/remote_config.json".equals(exchange.getRequestURI().getPath())) {
                    byte[] body = Files.readAllBytes(Paths.get("stubs/cdn/remote_config.json"));
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            });
            server.start();
            return new StandInCdn(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }
}

/*
 * Stand-in for the game's REST server, which is not part of this code: it answers the client's
 * calls under /backend/rest on a port of this machine, with the game state in memory and the
 * project's own rules from info.lanralor.common.
 */
package info.lanralor.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.gdx.desktop.DesktopLauncher;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * The HTTP side of the stand-in: every call is a GET whose path segments are decoded one by one
 * and handed, with the caller's Bearer token, to the route with the longest matching prefix.
 */
public final class GameServer {

    public static final String BASE = "/backend/rest";

    /**
     * A reply written as it is, not as JSON: plain integers and the like.
     */
    public static final class Raw {
        private final String text;

        public Raw(final Object text) {
            this.text = String.valueOf(text);
        }
    }

    /**
     * One call: the token and the decoded segments after the route's own.
     */
    public interface Route {
        Object answer(String token, String[] args);
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;
    private final Game game;

    public GameServer(final int port, final Properties parameters) throws IOException {
        game = new Game(parameters);
        game.register(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE + "/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Game getGame() {
        return game;
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final String raw = exchange.getRequestURI().getRawPath().substring(BASE.length() + 1);
        final String[] segments = raw.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = URLDecoder.decode(segments[i], StandardCharsets.UTF_8);
        }
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final String token = authorization == null ? null : authorization.replaceFirst("^Bearer ", "");
        String body = "null";
        int status = 404;
        for (int n = segments.length; n > 0; n--) {
            final Route route = routes.get(String.join("/", Arrays.copyOf(segments, n)));
            if (route != null) {
                status = 200;
                try {
                    // The reply is written under the game's lock too, as it may hold the game's
                    // own lists and objects.
                    synchronized (game) {
                        final Object answer = route.answer(token, Arrays.copyOfRange(segments, n, segments.length));
                        body = answer instanceof Raw ? ((Raw) answer).text : JsonUtils.toJson(answer);
                    }
                } catch (RuntimeException e) {
                    // A call the state cannot answer, such as an unknown id, gets no result.
                    body = "null";
                }
                break;
            }
        }
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static Properties parameters(final String file) throws IOException {
        final Properties parameters = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            parameters.load(in);
        }
        return parameters;
    }

    /**
     * Arguments: the port (default 8080), then --client to open the desktop client against it,
     * and the parameters file (default stubs/parameters.properties).
     */
    public static void main(final String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final boolean client = Arrays.asList(args).contains("--client");
        final String file = Arrays.stream(args).filter(a -> a.endsWith(".properties")).findFirst().orElse("stubs/parameters.properties");
        new GameServer(port, parameters(file)).start();
        System.out.println("Game server stand-in on http://localhost:" + port + BASE);
        if (client) {
            DesktopLauncher.main(new String[] { "localhost:" + port });
        }
    }
}

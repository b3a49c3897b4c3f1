package info.lanralor.android;

import info.lanralor.android.prefs.Preferences;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.gdx.core.interfaces.NetworkInterface;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.network.NetworkClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client of the game server on Android: the game's asynchronous calls, and the blocking calls
 * of the activities' tasks. Scheme, host and base path are the system properties
 * lanralor.backend.scheme, .host and .path, by default https, game-backend.example and
 * /backend/rest; the stored sign-in token goes with every call.
 */
public final class BaseJsonClient implements NetworkInterface {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseJsonClient.class);

    private static final BaseJsonClient INSTANCE = new BaseJsonClient();

    private BaseJsonClient() {
    }

    public static BaseJsonClient getInstance() {
        return INSTANCE;
    }

    @Override
    public String getScheme() {
        return System.getProperty("lanralor.backend.scheme", "https");
    }

    @Override
    public String getHost() {
        return System.getProperty("lanralor.backend.host", "game-backend.example");
    }

    private String getPath() {
        return System.getProperty("lanralor.backend.path", "/backend/rest");
    }

    @Override
    public String getToken() {
        return Preferences.getToken();
    }

    @Override
    public String post(final ResponseListener responseListener, final String url, final Object parameter) {
        return null;
    }

    @Override
    public String get(final ResponseListener responseListener, final String url, final Object... parameters) {
        return new NetworkClient(getScheme(), getHost(), getPath(), getToken()).get(responseListener, url, parameters);
    }

    /**
     * A blocking GET of the path, whose {0}, {1} ... are the parameters as path segments; the
     * reply read as the type, or null on any failure.
     */
    public <T> T get(final Class<T> type, final String path, final Object... parameters) {
        String uri = path;
        for (int i = 0; i < parameters.length; i++) {
            uri = uri.replace("{" + i + "}", URLEncoder.encode(String.valueOf(parameters[i]), StandardCharsets.UTF_8).replace("+", "%20"));
        }
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(getScheme() + "://" + getHost() + getPath() + uri).openConnection();
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + getToken());
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            final String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            final T value = JsonUtils.fromJson(type, body);
            // A bare id is a string reply too.
            return value == null && type == String.class && !body.isEmpty() && !"null".equals(body) ? type.cast(body) : value;
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("GET {} failed: {}", uri, e.toString());
            return null;
        }
    }
}

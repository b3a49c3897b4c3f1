package info.lanralor.gdx.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.gdx.core.Main;
import info.lanralor.gdx.core.network.NetworkClient;

/**
 * Starts the game client in a desktop window.
 * <p>
 * Arguments, all optional: the game server's host and port (default localhost:8080), the
 * player's token (default desktop-player) and the scheme (default http).
 */
public final class DesktopLauncher {

    private DesktopLauncher() {
    }

    public static void main(final String[] args) {
        final String host = args.length > 0 ? args[0] : "localhost:8080";
        final String token = args.length > 1 ? args[1] : "desktop-player";
        final String scheme = args.length > 2 ? args[2] : "http";

        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Lanralor");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new Main(JsonUtils.getInstance(), new NetworkClient(scheme, host, "/backend/rest", token),
                new DesktopBridge(), null, null), config);
    }
}

package info.lanralor.gdx.core;

import static info.lanralor.gdx.core.HeadlessGame.click;
import static info.lanralor.gdx.core.HeadlessGame.find;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.Units;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.WorldLog;
import info.lanralor.gdx.core.view.map.MapClickListener;
import info.lanralor.gdx.core.view.map.MapInputLayerActor;
import info.lanralor.gdx.core.view.topbar.PlayerNameBar;
import info.lanralor.stubs.server.GameServer;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Test base: the stand-in game server on a free port of this machine, and the client's Main
 * against it in the headless backend, logged in with the token TOKEN.
 */
public abstract class StandInGame {

    protected static final String TOKEN = "tester";
    protected static GameServer server;
    protected static HeadlessGame game;

    @BeforeClass
    public static void startServerAndClient() throws IOException {
        server = new GameServer(0, GameServer.parameters("stubs/parameters.properties")).start();
        // The backend nodes' names reach this machine only through the JVM's proxy setting.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        game = new HeadlessGame("127.0.0.1:" + server.getPort(), TOKEN);
    }

    @AfterClass
    public static void stopServerAndClient() {
        game.exit();
        server.stop();
    }

    /**
     * Types the name into the player name bar and sends it.
     */
    protected static void sendPlayerName(final String name, final boolean expert) {
        game.waitUntil("the player name bar is open", () -> !Sidebars.get(PlayerNameBar.class).isClosed());
        game.onGl(() -> {
            final PlayerNameBar bar = Sidebars.get(PlayerNameBar.class);
            find(bar, TextField.class, f -> true).get(0).setText(name);
            find(bar, CheckBox.class, c -> true).get(0).setChecked(expert);
            click(find(bar, ImageButton.class, b -> true).get(0));
        });
    }

    /**
     * Creates the player through the name bar and waits until its units are on the map.
     */
    protected static void createPlayer(final String name, final boolean expert) {
        sendPlayerName(name, expert);
        game.waitUntil("the player's units are loaded", () -> World.getAccount() != null
                && !info.lanralor.gdx.core.model.Units.getUnits().isEmpty() && Maps.getMapOffset() != null);
    }

    /**
     * Clicks the map at the world tile (x, y) as a touch on the screen would.
     */
    protected static void clickTile(final int x, final int y) {
        game.onGl(() -> {
            final int tileSum = Maps.getMapTile().getX() * 16 - x;
            final int tileDiff = Maps.getMapTile().getY() * 16 - y;
            final float px = Screen.tw * (tileSum - tileDiff) / 2f;
            final float py = Screen.th * (tileSum + tileDiff) / 2f;
            final float screenX = Screen.hw - px - Maps.getMapOffset().getX();
            final float screenY = py + Screen.hh + Maps.getMapOffset().getY() + Screen.hth;
            Screen.setLastDrag(0L);
            for (EventListener listener : find(HeadlessGame.stageRoot(), MapInputLayerActor.class, a -> true).get(0).getListeners()) {
                if (listener instanceof MapClickListener) {
                    ((MapClickListener) listener).clicked(new InputEvent(), screenX, screenY);
                }
            }
        });
    }

    /**
     * Clicks the first actor under root whose click reports the given source, on the game's thread.
     */
    protected static void clickSource(final Actor root, final String source) {
        game.onGl(() -> click(withSource(root, source)));
    }

    /**
     * Waits until the last move has ended, no call of the last five seconds is under way and the
     * game's thread has run every reply. (A reply that comes before its call is logged leaves an
     * entry that stays open until it expires.)
     */
    protected static void settle() {
        game.waitUntil("the last move has ended", () -> info.lanralor.gdx.core.model.Units.getMoveTo() == null
                && !info.lanralor.gdx.core.model.Units.isMoveAnimated());
        game.waitUntil("every call is answered", () -> {
            for (WorldLog.LogEntry entry : WorldLog.list()) {
                if (entry.getDone() == null && entry.getFailed() == null && entry.getTimeout() - 30000 > System.currentTimeMillis() - 5000) {
                    return false;
                }
            }
            return true;
        });
        game.onGl(() -> { });
        game.onGl(() -> { });
    }

    protected static boolean hasSource(final Actor root, final String source) {
        try {
            withSource(root, source);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    protected static Actor withSource(final Actor root, final String source) {
        for (Actor actor : find(root, Actor.class, a -> true)) {
            for (EventListener listener : actor.getListeners()) {
                if (listener instanceof ClickListener && source.equals(sourceOf((ClickListener) listener))) {
                    return actor;
                }
            }
        }
        throw new AssertionError("no actor reports the click source " + source);
    }

    private static String sourceOf(final ClickListener listener) {
        try {
            final Field field = ClickListener.class.getDeclaredField("source");
            field.setAccessible(true);
            return (String) field.get(listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value of a private field of the actor, such as a bar's spinner.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T field(final Object owner, final String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // Declared further up.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }

    protected static void clickButton(final Actor root, final String text) {
        game.onGl(() -> click(find(root, TextButton.class, b -> text.equals(b.getText().toString())).get(0)));
    }

    /**
     * The client's own unit of the type, as the client holds it: selected or in its list.
     */
    protected static Unit clientUnit(final Units type) {
        final Unit selected = info.lanralor.gdx.core.model.Units.getSelected();
        if (selected != null && selected.getType() == type) {
            return selected;
        }
        for (Unit unit : info.lanralor.gdx.core.model.Units.getUnits()) {
            if (unit.getType() == type) {
                return unit;
            }
        }
        return null;
    }
}

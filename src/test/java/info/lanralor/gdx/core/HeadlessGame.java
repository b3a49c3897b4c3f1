/*
 * Runs the game's Main inside libGDX's headless backend so tests can drive the real client. The
 * constructor installs a proxy GL, builds Main, and starts a HeadlessApplication whose own thread
 * then calls create and render on this listener. Tests reach the game's objects by posting work
 * through onGl, and waitUntil polls a condition the same way, one posted task per check. An
 * exception from create or render is kept in failure, so a timed-out wait can report why the game
 * stopped. The static helpers click, find and texts walk and poke a scene2d actor tree.
 */
package info.lanralor.gdx.core;

import static org.junit.Assert.fail;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.network.NetworkClient;
import info.lanralor.gdx.desktop.DesktopBridge;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test helper: the game's Main, joined as the desktop start joins it, run in libGDX's headless
 * backend. The headless backend has no GL, so a GL that accepts every call stands in for it.
 */
public final class HeadlessGame implements ApplicationListener {

    private final Main main;
    private final HeadlessApplication application;
    /**
     * Written on the game thread when create or render throws, and read on the test thread, hence
     * volatile; it stays null until then.
     */
    private volatile Throwable failure;

    public HeadlessGame(final String host, final String token) {
        // Set before Main and the application exist, so GL calls made from here on reach the
        // proxy.
        Gdx.gl = Gdx.gl20 = acceptingGl();
        main = new Main(JsonUtils.getInstance(), new NetworkClient("http", host, "/backend/rest", token), new DesktopBridge(), 1280, 720);
        // Constructing the application starts its loop thread, which calls create and then render
        // each frame, so Main must already be built.
        application = new HeadlessApplication(this, new HeadlessApplicationConfiguration());
    }

    private static GL20 acceptingGl() {
        // The handler answers every GL20 method: int results are 1, so a generated texture handle
        // is 1; booleans are false, Strings are empty, and everything else, void calls included,
        // gets null.
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, (proxy, method, args) -> {
            // Status queries write into the caller's buffer at index 0: 1 for compile and link
            // status so shaders appear to build, and 0 for any other parameter.
            if (method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            Class<?> type = method.getReturnType();
            return type == int.class ? 1 : type == boolean.class ? false : type == String.class ? "" : null;
        });
    }

    @Override
    public void create() {
        try {
            main.create();
        } catch (RuntimeException | Error e) {
            failure = e;
            throw e;
        }
    }

    @Override
    public void render() {
        try {
            main.render();
        } catch (RuntimeException | Error e) {
            failure = e;
            throw e;
        }
    }

    @Override
    public void resize(int width, int height) {
        main.resize(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }

    public void exit() {
        application.exit();
    }

    /**
     * Runs the task on the game's thread and waits for it.
     */
    public void onGl(final Runnable task) {
        // The latch is released in finally, so a task that throws still frees the waiting test
        // thread.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Throwable> error = new AtomicReference<>();
        application.postRunnable(() -> {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                // The error is carried back and rethrown below on the test thread as an
                // AssertionError, so JUnit reports it against the test that posted the task.
                error.set(e);
            } finally {
                done.countDown();
            }
        });
        try {
            // If the game thread has stopped, the task never runs; the wait then ends after 20
            // seconds with the recorded failure in the message.
            if (!done.await(20, TimeUnit.SECONDS)) {
                fail("the game thread did not run the task" + (failure == null ? "" : ": " + failure));
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
    }

    /**
     * Waits, frame after frame, until the condition holds on the game's thread.
     */
    public void waitUntil(final String what, final BooleanSupplier condition) {
        // The 20-second deadline bounds only the polling loop; a single onGl inside it can add up
        // to its own 20 seconds.
        final long end = System.currentTimeMillis() + 20000;
        // A one-element array lets the lambda on the game thread hand its result back, and onGl's
        // latch makes the write visible here once it returns.
        final boolean[] holds = new boolean[1];
        while (System.currentTimeMillis() < end) {
            onGl(() -> holds[0] = condition.getAsBoolean());
            if (holds[0]) {
                return;
            }
            try {
                // The 50 ms pause between polls leaves the game thread free to render frames while
                // the condition is still false.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting until " + what + (failure == null ? "" : "; the game failed: " + failure));
    }

    public Throwable getFailure() {
        return failure;
    }

    /**
     * Clicks the actor as a touch down and up on it would.
     */
    public static void click(final Actor actor) {
        // Calls clicked directly on each ClickListener with a fresh event at 0,0. No touch events
        // are fired and other listener types are not invoked.
        for (EventListener listener : actor.getListeners()) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
            }
        }
    }

    /**
     * The actors under root, root included, that match.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Actor> List<T> find(final Actor root, final Class<T> type, final Predicate<T> test) {
        final List<T> found = new ArrayList<>();
        // The unchecked casts come only after the isInstance check. Order is root first, then each
        // child's subtree in child order, so a Group holding label a and a Group with label b
        // yields [a, b].
        if (type.isInstance(root) && test.test((T) root)) {
            found.add((T) root);
        }
        if (root instanceof Group) {
            for (Actor child : ((Group) root).getChildren()) {
                found.addAll(find(child, type, test));
            }
        }
        return found;
    }

    /**
     * The text of every label under root.
     */
    public static String texts(final Actor root) {
        final StringBuilder text = new StringBuilder();
        for (Label label : find(root, Label.class, l -> true)) {
            // Every label's text ends with a newline; with no labels the result is empty.
            text.append(label.getText()).append('\n');
        }
        return text.toString();
    }

    public static Group stageRoot() {
        return Textures.getStage().getRoot();
    }
}

/*
 * Starts one headless game for the whole class, pointed at a loopback port that was free and has
 * been closed, so every request the client makes is refused and its start-up ends in the
 * FailureBar. All four tests share that game and its state. Three of them first wait until the
 * start-up has failed, so they hold whichever test ran before. One briefly swaps the client's
 * network for a server that answers every request with status 500. Clicks and most reads run
 * inside waitUntil or onGl, so that work happens on the game thread.
 */
package info.lanralor.gdx.core;

import static info.lanralor.gdx.core.HeadlessGame.click;
import static info.lanralor.gdx.core.HeadlessGame.find;
import static info.lanralor.gdx.core.HeadlessGame.stageRoot;
import static info.lanralor.gdx.core.HeadlessGame.texts;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import info.lanralor.gdx.core.interfaces.NetworkInterface;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.network.NetworkClient;
import info.lanralor.gdx.core.utils.WorldLog;
import info.lanralor.gdx.core.utils.WorldLog.LogEntry;
import info.lanralor.gdx.core.view.menu.LeftMenu;
import info.lanralor.gdx.core.view.menu.RightMenu;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;
import info.lanralor.gdx.core.view.sidebar.BottomBar;
import info.lanralor.gdx.core.view.sidebar.CitiesBar;
import info.lanralor.gdx.core.view.sidebar.CityOverviewBar;
import info.lanralor.gdx.core.view.sidebar.MainMenuBar;
import info.lanralor.gdx.core.view.sidebar.SkillBar;
import info.lanralor.gdx.core.view.sidebar.TechnologyBar;
import info.lanralor.gdx.core.view.sidebar.UnitSelectorBar;
import info.lanralor.gdx.core.view.sidebar.UnitsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COBuildingsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.CODetailsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COEconomyBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COTradeRouteBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COUnitsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COWorkqueueBar;
import info.lanralor.gdx.core.view.topbar.ChatBar;
import info.lanralor.gdx.core.view.topbar.CityBuildBar;
import info.lanralor.gdx.core.view.topbar.DiplomacyBar;
import info.lanralor.gdx.core.view.topbar.EventLogBar;
import info.lanralor.gdx.core.view.topbar.FailureBar;
import info.lanralor.gdx.core.view.topbar.GovernmentBar;
import info.lanralor.gdx.core.view.topbar.InformationBar;
import info.lanralor.gdx.core.view.topbar.LeaderboardBar;
import info.lanralor.gdx.core.view.topbar.MapInspectorBar;
import info.lanralor.gdx.core.view.topbar.NotificationSettingsBar;
import info.lanralor.gdx.core.view.topbar.PlayerNameBar;
import info.lanralor.gdx.core.view.topbar.SpaceShipBar;
import info.lanralor.gdx.core.view.topbar.UnitDisbandBar;
import info.lanralor.gdx.core.view.topbar.UnitUpgradeBar;
import info.lanralor.gdx.core.view.topbar.UpgradeNotificationBar;
import info.lanralor.gdx.core.view.topbar.WondersBar;
import info.lanralor.gdx.core.view.topbar.cityoverview.WorkQueueItemHalfBuyBar;
import info.lanralor.gdx.core.view.topbar.cityoverview.WorkQueueItemRemoveBar;
import info.lanralor.gdx.core.view.topbar.tutorial.TutorialBar;
import info.lanralor.gdx.core.view.topbar.tutorial.WelcomeBar;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client as the desktop start joins it, with no game server to answer it.
 */
public class MainStartTest {

    /**
     * The single game shared by every test, created in start and exited in stop.
     */
    private static HeadlessGame game;

    @BeforeClass
    public static void start() throws IOException {
        int closedPort;
        // Port 0 lets the system pick a free port. Try-with-resources closes the socket again
        // before the game starts, so connections to closedPort are refused and the failure text
        // contains ConnectException.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        game = new HeadlessGame("127.0.0.1:" + closedPort, "token");
    }

    @AfterClass
    public static void stop() {
        // Stops the headless application's loop thread after the last test.
        game.exit();
    }

    private static int findingTheAccount() {
        // Counts the log entries instead of returning a boolean, so a retry shows as a rise: one
        // failed start gives 1, and a reload that looks the account up again makes it 2.
        int count = 0;
        for (LogEntry entry : WorldLog.list()) {
            count += entry.getMessage().startsWith("Finding your account") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void everyBarBuildsAndWithNoServerTheStartUpEndsInTheFailureBar() {
        // Requiring the ConnectException text as well as the open bar ties the failure to the
        // refused connection.
        game.waitUntil("the failure bar shows the connection error",
                () -> !Sidebars.get(FailureBar.class).isClosed() && texts(Sidebars.get(FailureBar.class)).contains("ConnectException"));

        // Null means neither create nor render has thrown on the game thread so far.
        assertNull(game.getFailure());
        List<Class<? extends AbstractBar>> bars = Arrays.asList(BottomBar.class, MainMenuBar.class, TechnologyBar.class,
                CityOverviewBar.class, CODetailsBar.class, COEconomyBar.class, COTradeRouteBar.class, COWorkqueueBar.class,
                COBuildingsBar.class, COUnitsBar.class, MapInspectorBar.class, UnitsBar.class, CitiesBar.class, WondersBar.class,
                UnitSelectorBar.class, CityBuildBar.class, PlayerNameBar.class, ChatBar.class, DiplomacyBar.class,
                EventLogBar.class, SkillBar.class, SpaceShipBar.class, LeaderboardBar.class, InformationBar.class,
                GovernmentBar.class, WorkQueueItemHalfBuyBar.class, WorkQueueItemRemoveBar.class, UnitDisbandBar.class,
                UnitUpgradeBar.class, WelcomeBar.class, TutorialBar.class, UpgradeNotificationBar.class,
                NotificationSettingsBar.class, FailureBar.class);
        // Each listed bar class is looked up in Sidebars and must already have a stage, so
        // start-up added it even though the server never answered.
        for (Class<? extends AbstractBar> bar : bars) {
            assertTrue(bar.getSimpleName() + " is on the stage", Sidebars.get(bar).getStage() != null);
        }
    }

    @Test
    public void theFailureBarsReloadRestartsTheStartUp() {
        // Waiting for one lookup and the open bar ensures the reload button exists and the first
        // attempt is counted before before is read.
        game.waitUntil("the start-up has failed", () -> findingTheAccount() > 0 && !Sidebars.get(FailureBar.class).isClosed());
        final int before = findingTheAccount();

        // The first ImageButton under the FailureBar is clicked as its reload control; get(0)
        // throws if there is none, and that error fails the test through onGl.
        game.onGl(() -> click(find(Sidebars.get(FailureBar.class), ImageButton.class, b -> true).get(0)));

        // Only a count above before passes, so the entry from the first attempt cannot satisfy
        // this wait.
        game.waitUntil("the account is looked up again", () -> findingTheAccount() > before);
    }

    @Test
    public void aServerErrorStatusEndsTheStartUpInTheFailureBar() throws IOException {
        // Port 0 picks a free loopback port again, and a backlog of 0 uses the system default.
        final HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the 500 status with no body, for every path under the root
            // context.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Kept so the finally block can put the closed-port client back for the tests that follow.
        final NetworkInterface network = World.getNetwork();
        try {
            game.waitUntil("the start-up has failed", () -> !Sidebars.get(FailureBar.class).isClosed());
            // The swap and the click run in one task, so no frame passes between them and the
            // restarted start-up reaches the failing server.
            game.onGl(() -> {
                World.setNetwork(new NetworkClient("http", "127.0.0.1:" + failing.getAddress().getPort(), "/backend/rest", "token"));
                click(find(Sidebars.get(FailureBar.class), ImageButton.class, b -> true).get(0));
            });
            // The "HTTP 500" text separates this failure from the earlier ConnectException one,
            // which also leaves the bar open.
            game.waitUntil("the failure bar shows the status", () -> !Sidebars.get(FailureBar.class).isClosed()
                    && texts(Sidebars.get(FailureBar.class)).contains("HTTP 500"));
        } finally {
            // The network is restored on the game thread and the server is stopped with no delay;
            // both run even when a wait above fails.
            game.onGl(() -> World.setNetwork(network));
            failing.stop(0);
        }
    }

    @Test
    public void theMenuButtonsOpenTheirBars() {
        // Both clicks run in one task on the game thread: the left menu's button is expected to
        // open the MainMenuBar, and the right menu's the UnitsBar.
        game.onGl(() -> {
            click(firstButton(LeftMenu.class));
            click(firstButton(RightMenu.class));
        });

        game.waitUntil("the main menu and the unit list are open",
                () -> !Sidebars.get(MainMenuBar.class).isClosed() && !Sidebars.get(UnitsBar.class).isClosed());
    }

    private static Actor firstButton(Class<? extends Group> menu) {
        // Takes the first menu of that class under the stage root and returns its first child,
        // which the test treats as the button that opens the bar.
        return find(stageRoot(), menu, m -> true).get(0).getChildren().first();
    }
}

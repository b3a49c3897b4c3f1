package info.lanralor.gdx.core;

import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.view.topbar.UpgradeNotificationBar;
import info.lanralor.stubs.server.StandIn;

import org.junit.Test;

/**
 * The upgrade notice (G32): Main's parameter timer, half a minute after the start, opens it when
 * the server asks for a newer client than this build.
 */
public class UpgradeNoticeTest extends StandInGame {

    @Test
    public void theNoticeOpensWhenTheServerAsksForANewerClient() throws InterruptedException {
        StandIn.setParameter(server, "mininumClientVersion", "11700");
        Thread.sleep(25000);

        game.waitUntil("the upgrade notice is open", () -> !Sidebars.get(UpgradeNotificationBar.class).isClosed());
    }
}

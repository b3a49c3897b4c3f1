package info.lanralor.gdx.core;

import static info.lanralor.gdx.core.HeadlessGame.find;
import static info.lanralor.gdx.core.HeadlessGame.stageRoot;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.TutorialStages;
import info.lanralor.common.enums.Units;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.view.menu.LeftMenu;
import info.lanralor.gdx.core.view.menu.RightMenu;
import info.lanralor.gdx.core.view.sidebar.BottomBar;
import info.lanralor.gdx.core.view.sidebar.TechnologyBar;
import info.lanralor.gdx.core.view.sidebar.UnitsBar;
import info.lanralor.gdx.core.view.topbar.CityBuildBar;
import info.lanralor.gdx.core.view.topbar.InformationBar;
import info.lanralor.gdx.core.view.topbar.tutorial.TutorialBar;
import info.lanralor.gdx.core.view.topbar.tutorial.WelcomeBar;
import info.lanralor.gdx.core.view.widget.UnitWidget;
import info.lanralor.stubs.server.StandIn;

import java.util.Date;

import org.junit.Test;

/**
 * The tutorial of a new player (G31), from the welcome pages to its end, each stage advanced by
 * the action it names.
 */
public class TutorialTest extends StandInGame {

    /**
     * Set from the explorer's server-side position at the start of the test, before any step or
     * unitsBusy reads them.
     */
    private static int x0;
    private static int y0;

    /**
     * Read from the server's account rather than the client, so a stage counts as done only once
     * the server has stored it.
     */
    private static int stage() {
        return StandIn.account(server, TOKEN).getTutorial();
    }

    /**
     * Waits for the stage's bar, does the action and waits until the account moves on.
     */
    private static void step(final TutorialStages stage, final Runnable action) {
        // settle runs after the bar opens so that earlier moves and calls are finished before the
        // action. Otherwise a late reply could land in the middle of the next stage.
        game.waitUntil(stage + " is shown", () -> !Sidebars.get(TutorialBar.class).isClosed());
        settle();
        action.run();
        // The account holds the ordinal of the last finished stage. For example, after the CHAT
        // action it must equal TutorialStages.CHAT.ordinal().
        game.waitUntil(stage + " is done", () -> stage() == stage.ordinal());
    }

    private static void selectInTheUnitList(final Units type) {
        // Opening the list runs on the game's thread, and its widgets can appear later, so the
        // list is polled until a widget's private unit field has the wanted type.
        game.onGl(() -> Sidebars.get(UnitsBar.class).open());
        game.waitUntil("the unit list shows " + type, () -> !find(Sidebars.get(UnitsBar.class), UnitWidget.class,
                w -> StandInGame.<Unit>field(w, "unit").getType() == type).isEmpty());
        // The lookup is repeated here on the game's thread, and the first widget for the type is
        // clicked.
        game.onGl(() -> HeadlessGame.click(find(Sidebars.get(UnitsBar.class), UnitWidget.class,
                w -> StandInGame.<Unit>field(w, "unit").getType() == type).get(0)));
    }

    /**
     * The units' next moves are set ahead, and the re-centred map loads them again.
     */
    private static void unitsBusy(final Units only) {
        // Changes the units on the server directly, giving each one a next move 3600000 ms (one
        // hour) ahead. With only == null every unit gets it, otherwise only units of that type.
        for (Unit unit : StandIn.units(server, TOKEN)) {
            if (only == null || unit.getType() == only) {
                unit.setNextMove(new Date(System.currentTimeMillis() + 3600000L));
            }
        }
        // The map is clicked twice at (x0 + 5, y0 + 5), away from the units, so that the
        // re-centred map loads the changed units again.
        clickTile(x0 + 5, y0 + 5);
        clickTile(x0 + 5, y0 + 5);
    }

    @Test
    public void theTutorialGoesFromTheWelcomeToItsEnd() {
        // The player is created as a non-expert, the mode that gets the tutorial here.
        createPlayer("Learner", false);
        final Unit explorer = StandIn.unit(server, TOKEN, Units.EXPLORER);
        x0 = explorer.getX();
        y0 = explorer.getY();
        // The loop covers dx from -1 to 3 on rows y0 and y0 + 1. That includes the targets (x0 +
        // 1, y0), (x0 + 2, y0) and (x0 + 1, y0 + 1) used by the explorer and warrior steps.
        for (int dx = -1; dx <= 3; dx++) {
            StandIn.setTerrain(server, x0 + dx, y0, 'g');
            StandIn.setTerrain(server, x0 + dx, y0 + 1, 'g');
        }

        // The welcome pages have their own bar, not TutorialBar, so this stage is handled outside
        // step with its own waits.
        game.waitUntil("the welcome pages are shown", () -> !Sidebars.get(WelcomeBar.class).isClosed());
        clickSource(Sidebars.get(WelcomeBar.class), "close");
        game.waitUntil("the welcome is done", () -> stage() == TutorialStages.WELCOME.ordinal());

        step(TutorialStages.CHAT, () -> clickSource(find(stageRoot(), LeftMenu.class, m -> true).get(0), "chat"));
        step(TutorialStages.UNIT_LIST, () -> clickSource(find(stageRoot(), RightMenu.class, m -> true).get(0), "units"));
        step(TutorialStages.SELECT_EXPLORER, () -> selectInTheUnitList(Units.EXPLORER));
        step(TutorialStages.STEP_EXPLORER, () -> clickTile(x0 + 1, y0));
        step(TutorialStages.EXPLAIN_TIME, () -> clickTile(x0 + 2, y0));
        step(TutorialStages.CHECK_TIME, () -> unitsBusy(Units.EXPLORER));
        step(TutorialStages.SELECT_WARRIORS, () -> selectInTheUnitList(Units.WARRIORS));
        step(TutorialStages.STEP_WARRIORS, () -> clickTile(x0 + 1, y0 + 1));
        // This click is five tiles up and left of the explorer, away from the tiles the units
        // moved to.
        step(TutorialStages.EXPLAIN_FPT, () -> clickTile(x0 - 5, y0 - 5));
        step(TutorialStages.SELECT_SETTLERS, () -> selectInTheUnitList(Units.SETTLERS));
        // The bottom bar's buildCity opens the city build bar, the name is typed on the game's
        // thread, and send submits it, all as one stage's action.
        step(TutorialStages.BUILD_CITY, () -> {
            clickSource(Sidebars.get(BottomBar.class), "buildCity");
            game.onGl(() -> find(Sidebars.get(CityBuildBar.class), TextField.class, f -> true).get(0).setText("Firsttown"));
            clickSource(Sidebars.get(CityBuildBar.class), "send");
        });
        step(TutorialStages.STEP_ALL, () -> unitsBusy(null));
        step(TutorialStages.TECHNOLOGY_LIST, () -> clickSource(find(stageRoot(), RightMenu.class, m -> true).get(0), "technologies"));
        // The technology list is still open from the previous stage. It is closed and confirmed
        // closed first, so that the menu click opens it again.
        step(TutorialStages.TECHNOLOGY_DISCOVER, () -> {
            game.onGl(() -> Sidebars.get(TechnologyBar.class).close());
            game.waitUntil("the technologies are closed", () -> Sidebars.get(TechnologyBar.class).isClosed());
            clickSource(find(stageRoot(), RightMenu.class, m -> true).get(0), "technologies");
        });
        step(TutorialStages.INFORMATION, () -> {
            clickSource(find(stageRoot(), LeftMenu.class, m -> true).get(0), "information");
            clickSource(Sidebars.get(InformationBar.class), "cancel");
        });
        step(TutorialStages.FACEBOOK_GROUP, () -> clickSource(find(stageRoot(), LeftMenu.class, m -> true).get(0), "facebook"));

        // After the last step the account holds FACEBOOK_GROUP's ordinal. This checks that the
        // enum constant right after it is FINISHED.
        assertEquals(TutorialStages.FINISHED, TutorialStages.values()[stage() + 1]);
    }
}

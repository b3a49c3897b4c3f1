/*
 * Plays one player's game through the headless client against the server held by StandInGame. The
 * tests run in name order because each builds on what the ones before left: g01 creates the player
 * and fixes the start tile x0, y0, and the later tests move, fight, build and sell from there.
 * Client actions are posted to the game thread through onGl or the inherited click helpers.
 * waitUntil then polls until the client's model, or the server's records read directly through
 * StandIn, shows the result. A second player, rival, supplies a clashing name, an enemy unit and a
 * city to occupy.
 */
package info.lanralor.gdx.core;

import static info.lanralor.gdx.core.HeadlessGame.find;
import static info.lanralor.gdx.core.HeadlessGame.stageRoot;
import static info.lanralor.gdx.core.HeadlessGame.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.dtos.PathItem;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.enums.Units;
import info.lanralor.common.utils.MapUtils;
import info.lanralor.gdx.core.interfaces.NetworkInterface;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.network.NetworkClient;
import info.lanralor.gdx.core.utils.ToastActor;
import info.lanralor.gdx.core.view.map.MapDragListener;
import info.lanralor.gdx.core.view.map.MapInputLayerActor;
import info.lanralor.gdx.core.view.menu.RightMenu;
import info.lanralor.gdx.core.view.sidebar.BottomBar;
import info.lanralor.gdx.core.view.sidebar.TechnologyBar;
import info.lanralor.gdx.core.view.sidebar.UnitSelectorBar;
import info.lanralor.gdx.core.view.sidebar.UnitsBar;
import info.lanralor.gdx.core.view.topbar.CityBuildBar;
import info.lanralor.gdx.core.view.topbar.FailureBar;
import info.lanralor.gdx.core.view.topbar.MapInspectorBar;
import info.lanralor.gdx.core.view.topbar.PlayerNameBar;
import info.lanralor.gdx.core.view.topbar.UnitDisbandBar;
import info.lanralor.gdx.core.view.topbar.UnitUpgradeBar;
import info.lanralor.gdx.core.view.widget.UnitWidget;
import info.lanralor.stubs.server.StandIn;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Start-up, map and units (G1, G3 to G11, G33), one player's game played in order against the
 * stand-in server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapAndUnitsTest extends StandInGame {

    /**
     * The settlers' start tile from g01. It is static because JUnit builds a new instance for each
     * test method, and later tests place or target units relative to it.
     */
    private static int x0;
    private static int y0;

    private static void waitForTheMove() {
        // The model's Units class is written out in full because the imported enum Units has the
        // same simple name. A move counts as ended once no target is pending and its animation has
        // stopped.
        game.waitUntil("the move has ended", () -> info.lanralor.gdx.core.model.Units.getMoveTo() == null
                && !info.lanralor.gdx.core.model.Units.isMoveAnimated());
    }

    private static void select(final Units type) {
        waitForTheMove();
        settle();
        // Selecting only after the earlier move has ended and settle has returned keeps the new
        // selection out of that move's way.
        game.onGl(() -> info.lanralor.gdx.core.utils.UnitUtils.setSelected(clientUnit(type), false));
    }

    private static void selectFromTheStack(final Units type) {
        // After the same waits, clicking the start tile, where the new player's units stand
        // together, is expected to open the UnitSelectorBar chooser.
        select(null);
        clickTile(x0, y0);
        game.waitUntil("the stacked-unit chooser is open", () -> !Sidebars.get(UnitSelectorBar.class).isClosed());
        game.onGl(() -> HeadlessGame.click(unitWidget(Sidebars.get(UnitSelectorBar.class), type)));
        game.waitUntil(type + " is selected", () -> info.lanralor.gdx.core.model.Units.getSelected() != null
                && info.lanralor.gdx.core.model.Units.getSelected().getType() == type);
    }

    private static UnitWidget unitWidget(final com.badlogic.gdx.scenes.scene2d.Actor root, final Units type) {
        // get(0) throws when no widget of that type is shown, which fails the calling test at
        // once.
        return find(root, UnitWidget.class, w -> unitOf(w).getType() == type).get(0);
    }

    private static Unit unitOf(final UnitWidget widget) {
        // The unit behind a row is read from the widget's field named unit through the inherited
        // field helper.
        return field(widget, "unit");
    }

    private static boolean serverUnitAt(final Units type, final int x, final int y) {
        // Reads the server's record rather than the client's; a unit that no longer exists gives
        // false.
        final Unit unit = StandIn.unit(server, TOKEN, type);
        return unit != null && unit.getX() == x && unit.getY() == y;
    }

    @Test
    public void g01_aNewPlayerIsCreatedWithTheNameChecks() {
        // The rival registers first, so the name check below has an existing player to clash with.
        StandIn.get(server, "rival", "/player/create/Rival/Rival's%20empire/avatar");

        // " a " is expected to be refused as too short, and "rival" in lower case to clash with
        // the player Rival created above.
        sendPlayerName(" a ", false);
        game.waitUntil("the name is too short", () -> texts(Sidebars.get(PlayerNameBar.class)).contains("Too short name!"));
        sendPlayerName("rival", false);
        game.waitUntil("the name is used", () -> texts(Sidebars.get(PlayerNameBar.class)).contains("The name is already used!"));
        createPlayer("Tester", false);

        assertEquals("Tester", World.getAccount().getName());
        // A new player is expected to start with four units, and the settlers' position becomes
        // the origin for every later step.
        assertEquals(4, StandIn.units(server, TOKEN).size());
        x0 = StandIn.unit(server, TOKEN, Units.SETTLERS).getX();
        y0 = StandIn.unit(server, TOKEN, Units.SETTLERS).getY();
        // These are the offsets the later tests use: (1,0) for the explorer's step, (1,1) for the
        // enemy and the failed move, (-1,0) for the rival city, (0,1) to (0,3) for the goto path,
        // and (2,1) for the inspector.
        for (int[] d : new int[][] { { 0, 0 }, { 1, 0 }, { 1, 1 }, { -1, 0 }, { 0, 1 }, { 0, 2 }, { 0, 3 }, { 2, 1 } }) {
            StandIn.setTerrain(server, x0 + d[0], y0 + d[1], 'g');
        }
    }

    @Test
    public void g03_theMapShowsTheUnitsAndDraggingLoadsTheNeighbours() {
        // The key names the map tile holding the start tile, in the string form Maps uses for its
        // keys; offset is the start tile's index within that tile's strings.
        final String key = new Point2D(MasterMap.toMapX(x0), MasterMap.toMapY(y0)).toString();
        final int offset = MapUtils.getOffset(x0, y0);
        game.waitUntil("the units' map tile is shown", () -> {
            final MapTile tile = Maps.getTiles().get(key);
            // Four units, fog character 'k' at the start tile and a non-blank terrain character
            // show the tile has been loaded for the new player.
            return tile != null && tile.getUnits().length == 4 && tile.getMaps()[0].getFog().charAt(offset) == 'k'
                    && tile.getMaps()[0].getTerrain().charAt(offset) != ' ';
        });
        final int mapX = Maps.getMapTile().getX();
        final int mapY = Maps.getMapTile().getY();
        // The minimap's current texture is kept so it can be checked after the map has moved.
        final com.badlogic.gdx.graphics.Texture minimap = ((com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable)
                info.lanralor.gdx.core.view.widget.MapWidget.MAP_WIDGET.getBackground()).getRegion().getTexture();

        game.onGl(() -> {
            // The drag runs from 0,0 to minus eight tile widths in x and plus eight tile heights
            // in y, which the test expects to shift the map tile by one in x.
            for (EventListener listener : find(stageRoot(), MapInputLayerActor.class, a -> true).get(0).getListeners()) {
                if (listener instanceof MapDragListener) {
                    ((MapDragListener) listener).dragStart(new InputEvent(), 0, 0, 0);
                    ((MapDragListener) listener).drag(new InputEvent(), -Screen.tw * 8, Screen.th * 8, 0);
                }
            }
        });

        // Checked straight after onGl returns, so the shift must happen inside the drag: with mapX
        // 5 the current tile becomes 6, and tile 7 is then awaited as the eastern neighbour.
        assertEquals(mapX + 1, (int) Maps.getMapTile().getX());
        game.waitUntil("the next map tile east is loaded", () -> Maps.getTiles().containsKey(new Point2D(mapX + 2, mapY).toString()));
        // A handle of 0 shows the earlier minimap texture was disposed after the accepting GL had
        // given it handle 1.
        assertEquals("the minimap's earlier texture is released", 0, minimap.getTextureObjectHandle());
    }

    @Test
    public void g04_aTileClickedTwiceOpensTheInspector() {
        // The first click only selects the tile, as the assertion checks; the second click on the
        // same tile opens the inspector.
        clickTile(x0 + 2, y0 + 1);
        assertEquals(new Point2D(x0 + 2, y0 + 1), Maps.getSelected());
        clickTile(x0 + 2, y0 + 1);

        game.waitUntil("the tile inspector is open", () -> !Sidebars.get(MapInspectorBar.class).isClosed()
                && texts(Sidebars.get(MapInspectorBar.class)).contains("Grass"));
    }

    @Test
    public void g05a_aUnitMovesOneStepOrIsRefused() {
        selectFromTheStack(Units.EXPLORER);
        clickTile(x0 + 1, y0);
        // Both the server's record and the client's unit must show x0 + 1 before the test goes on.
        game.waitUntil("the explorer stands on the next tile", () -> serverUnitAt(Units.EXPLORER, x0 + 1, y0)
                && clientUnit(Units.EXPLORER) != null && clientUnit(Units.EXPLORER).getX() == x0 + 1);

        // The tile beyond the explorer is set on the server to the terrain the test calls sea, so
        // the next step east must be refused.
        StandIn.setTerrain(server, x0 + 2, y0, 's');
        // select rather than selectFromTheStack, because the explorer now stands alone on x0 + 1.
        select(Units.EXPLORER);
        clickTile(x0 + 2, y0);
        game.waitUntil("the sea is refused", () -> texts(stageRoot()).contains("Not allowed to move!"));
        // The refusal leaves the server's record at x0 + 1.
        assertTrue(serverUnitAt(Units.EXPLORER, x0 + 1, y0));

        // The toast releases its background's pixmap at once and its texture when it goes.
        final ToastActor refusal = find(stageRoot(), ToastActor.class, t -> texts(t).contains("Not allowed to move!")).get(0);
        final com.badlogic.gdx.graphics.Texture background = ((com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable) refusal.getBackground()).getRegion().getTexture();
        // The pixmap must already be disposed while the toast is shown; the texture's handle is
        // checked only after the toast has left the stage.
        assertTrue(((com.badlogic.gdx.graphics.glutils.PixmapTextureData) background.getTextureData()).consumePixmap().isDisposed());
        game.waitUntil("the toast has gone", () -> refusal.getStage() == null);
        assertEquals(0, background.getTextureObjectHandle());

        // A move that meets a network error unlocks the next one.
        select(Units.EXPLORER);
        final NetworkInterface network = World.getNetwork();
        // The client is pointed at port 1 on loopback, so the move request meets a network error.
        game.onGl(() -> World.setNetwork(new NetworkClient("http", "127.0.0.1:1", "/backend/rest", TOKEN)));
        clickTile(x0 + 1, y0 + 1);
        // isMoveReplied with no pending target shows the error path released the move lock, so a
        // later move is not blocked.
        game.waitUntil("the failed move is unlocked", () -> info.lanralor.gdx.core.model.Units.isMoveReplied()
                && info.lanralor.gdx.core.model.Units.getMoveTo() == null);
        game.onGl(() -> {
            // Restores the client and closes the failure bar, so the following tests start with
            // the working network and no bar in the way.
            World.setNetwork(network);
            Sidebars.get(FailureBar.class).close();
        });
    }

    @Test
    public void g05b_aUnitAttacksAnotherPlayersUnit() {
        // The rival's warriors are placed diagonally from the start tile. The returned object is
        // read after the attack, so its health is expected to carry the server's change.
        final Unit enemy = StandIn.placeUnit(server, "rival", Units.WARRIORS, x0 + 1, y0 + 1);
        selectFromTheStack(Units.WARRIORS);
        clickTile(x0 + 1, y0 + 1);

        game.waitUntil("the attack's result is shown", () -> texts(stageRoot()).contains("survived the attack"));
        assertTrue(enemy.getHealthPoint() < 100f);
        // The attacker is expected to stay on the start tile after the fight.
        assertTrue(serverUnitAt(Units.WARRIORS, x0, y0));
    }

    @Test
    public void g05c_anUndefendedCityIsOccupied() {
        final Unit settlers = StandIn.placeUnit(server, "rival", Units.SETTLERS, x0 - 1, y0);
        // The rival's own request builds the city, and its reply is expected to contain the city's
        // name.
        assertTrue(StandIn.get(server, "rival", "/unit/buildCity/" + settlers.getId() + "/Rivaltown").contains("Rivaltown"));
        // The warriors are set as selected directly; they are still on the start tile after g05b.
        select(Units.WARRIORS);
        clickTile(x0 - 1, y0);

        // Both the occupation message and Rivaltown in the client's own city list are required.
        game.waitUntil("the city is ours", () -> texts(stageRoot()).contains("The city has been occupied!")
                && Cities.getCities().stream().anyMatch(c -> "Rivaltown".equals(c.getName())));
    }

    @Test
    public void g06_gotoShowsThePathThenGoes() {
        selectFromTheStack(Units.WORKERS);
        // Goto is chosen by its source name on the bottom bar; the first click on the target then
        // only asks for the path.
        clickSource(Sidebars.get(BottomBar.class), "goto");
        clickTile(x0, y0 + 3);
        game.waitUntil("the path is shown", () -> {
            final PathItem last = Maps.getGotoPath() == null ? null : Maps.getGotoPath().get(Maps.getGotoPath().size() - 1);
            return last != null && last.getX() == x0 && last.getY() == y0 + 3;
        });
        // Four path items for a target three tiles away along y. The path is only shown so far,
        // and the second click on the same tile starts the move.
        assertEquals(4, Maps.getGotoPath().size());
        clickTile(x0, y0 + 3);

        game.waitUntil("the workers went to the target", () -> serverUnitAt(Units.WORKERS, x0, y0 + 3));
    }

    @Test
    public void g07_commandsChangeTheUnitAndTheTile() {
        select(Units.WORKERS);
        clickSource(Sidebars.get(BottomBar.class), "road");
        // The road is read from the server's master map at x0, y0 + 3, where g06 moved the
        // workers; 'p' is the character expected there.
        game.waitUntil("the road is built", () -> StandIn.master(server, x0, y0 + 3).getArtificalHigh().charAt(MapUtils.getOffset(x0, y0 + 3)) == 'p');

        // The explorer is fortified through the bottom bar, and the check reads the server unit's
        // state.
        select(Units.EXPLORER);
        clickSource(Sidebars.get(BottomBar.class), "fortify");
        game.waitUntil("the explorer is fortified", () -> "fortified".equals(StandIn.unit(server, TOKEN, Units.EXPLORER).getState()));
    }

    @Test
    public void g08_settlersBuildACityWithTheNameChecks() {
        select(null);
        // Clicking the start tile is expected to select the settlers; the wait below checks which
        // unit was picked.
        clickTile(x0, y0);
        game.waitUntil("the settlers are selected", () -> info.lanralor.gdx.core.model.Units.getSelected() != null
                && info.lanralor.gdx.core.model.Units.getSelected().getType() == Units.SETTLERS);
        clickSource(Sidebars.get(BottomBar.class), "buildCity");
        game.waitUntil("the city bar is open", () -> !Sidebars.get(CityBuildBar.class).isClosed());
        // The name is set on the game thread, and "ab" is expected to be refused.
        game.onGl(() -> find(Sidebars.get(CityBuildBar.class), TextField.class, f -> true).get(0).setText("ab"));
        clickSource(Sidebars.get(CityBuildBar.class), "send");
        // Read straight after the click, so the length check must run on the client before any
        // request.
        assertTrue(texts(Sidebars.get(CityBuildBar.class)).contains("Too short name!"));

        game.onGl(() -> find(Sidebars.get(CityBuildBar.class), TextField.class, f -> true).get(0).setText("Newtown"));
        clickSource(Sidebars.get(CityBuildBar.class), "send");

        game.waitUntil("the city is listed", () -> Cities.getCities().stream().anyMatch(c -> "Newtown".equals(c.getName())));
        // Building the city is expected to use up the settlers on the server.
        assertNull(StandIn.unit(server, TOKEN, Units.SETTLERS));
    }

    @Test
    public void g09_theUnitNamedInTheDialogIsSold() {
        clickSource(find(stageRoot(), RightMenu.class, m -> true).get(0), "units");
        game.waitUntil("the unit list is open", () -> !Sidebars.get(UnitsBar.class).isClosed());
        // The explorer's row is found by its unit, and its sell control by the source name sell.
        game.onGl(() -> HeadlessGame.click(withSource(unitWidget(Sidebars.get(UnitsBar.class), Units.EXPLORER), "sell")));
        game.waitUntil("the disband dialog is open", () -> !Sidebars.get(UnitDisbandBar.class).isClosed());
        // Another unit is selected while the dialog is open.
        game.onGl(() -> info.lanralor.gdx.core.utils.UnitUtils.setSelected(clientUnit(Units.WORKERS), false));
        // Disband must act on the explorer named in the dialog, not on the workers now selected;
        // the assertion below checks that the workers survive.
        clickButton(Sidebars.get(UnitDisbandBar.class), "Disband");

        game.waitUntil("the explorer is gone from the list", () -> StandIn.unit(server, TOKEN, Units.EXPLORER) == null
                && find(Sidebars.get(UnitsBar.class), UnitWidget.class, w -> unitOf(w).getType() == Units.EXPLORER).isEmpty());
        assertNotNull(StandIn.unit(server, TOKEN, Units.WORKERS));
    }

    @Test
    public void g10_aUnitIsUpgradedForItsCost() {
        // The first technology that allows pikemen is granted on the server, together with 1000 in
        // the treasury to pay for the upgrade.
        final Technologies technology = Arrays.stream(Technologies.values())
                .filter(t -> Arrays.asList(t.getAllowedUnits()).contains(Units.PIKEMEN)).findFirst().get();
        StandIn.giveTechnology(server, TOKEN, technology);
        StandIn.account(server, TOKEN).setTreasury(1000f);
        // Opening the technology bar makes the client load its technologies; the wait checks that
        // the granted one has arrived.
        clickSource(find(stageRoot(), RightMenu.class, m -> true).get(0), "technologies");
        game.waitUntil("the technologies are loaded", () -> Arrays.asList(World.getTechnologies()).contains(technology));
        game.onGl(() -> {
            Sidebars.get(TechnologyBar.class).close();
            Sidebars.get(UnitsBar.class).close();
        });
        game.waitUntil("the bars are closed", () -> Sidebars.get(UnitsBar.class).isClosed() && Sidebars.get(TechnologyBar.class).isClosed());
        // The unit list is reopened after both bars close, so its rows are built again now that
        // the upgrade is allowed.
        clickSource(find(stageRoot(), RightMenu.class, m -> true).get(0), "units");
        game.waitUntil("the warriors can be upgraded", () -> hasSource(unitWidget(Sidebars.get(UnitsBar.class), Units.WARRIORS), "upgrade"));
        game.onGl(() -> HeadlessGame.click(withSource(unitWidget(Sidebars.get(UnitsBar.class), Units.WARRIORS), "upgrade")));
        clickButton(Sidebars.get(UnitUpgradeBar.class), "Upgrade");

        game.waitUntil("the warriors are pikemen", () -> StandIn.unit(server, TOKEN, Units.PIKEMEN) != null);
        // The charge is the difference of the two purchase costs: with costs of 30 and 10 the
        // treasury would read 980. The 0.01 margin allows for float rounding.
        assertEquals(1000f - (Units.PIKEMEN.getPurchaseCost() - Units.WARRIORS.getPurchaseCost()), StandIn.account(server, TOKEN).getTreasury(), 0.01f);
    }

    @Test
    public void g11_aRowOfTheUnitListSelectsItsUnit() {
        // The list is opened directly, and the wait covers rows that appear over later frames.
        game.onGl(() -> Sidebars.get(UnitsBar.class).open());
        game.waitUntil("the unit list shows the workers", () -> !find(Sidebars.get(UnitsBar.class), UnitWidget.class, w -> unitOf(w).getType() == Units.WORKERS).isEmpty());
        game.onGl(() -> HeadlessGame.click(unitWidget(Sidebars.get(UnitsBar.class), Units.WORKERS)));

        // Read right after the click task, so the selection must happen within the click itself.
        assertEquals(Units.WORKERS, info.lanralor.gdx.core.model.Units.getSelected().getType());
        game.waitUntil("the unit list closes", () -> Sidebars.get(UnitsBar.class).isClosed());
    }

    @Test
    public void g33_theTreasuryWidgetRefreshesOnClick() {
        // The treasury is changed only on the server; the reload control is expected to fetch the
        // account again.
        StandIn.account(server, TOKEN).setTreasury(4321f);
        clickSource(Sidebars.get(BottomBar.class), "reload");

        // Exact comparison works because 4321 is a whole number that a float holds exactly.
        game.waitUntil("the treasury is reloaded", () -> World.getAccount().getTreasury() == 4321f);
    }
}

package info.lanralor.gdx.core;

import static info.lanralor.gdx.core.HeadlessGame.find;
import static info.lanralor.gdx.core.HeadlessGame.stageRoot;
import static info.lanralor.gdx.core.HeadlessGame.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import info.lanralor.common.Point2D;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Purchase;
import info.lanralor.common.entities.TradeRoute;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.enums.Units;
import info.lanralor.common.enums.Wonders;
import info.lanralor.gdx.core.interfaces.NetworkInterface;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.network.NetworkClient;
import info.lanralor.gdx.core.view.menu.RightMenu;
import info.lanralor.gdx.core.view.sidebar.CitiesBar;
import info.lanralor.gdx.core.view.sidebar.CityOverviewBar;
import info.lanralor.gdx.core.view.sidebar.TechnologyBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COBuildingsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.CODetailsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COEconomyBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COTradeRouteBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COUnitsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COWorkqueueBar;
import info.lanralor.gdx.core.view.topbar.FailureBar;
import info.lanralor.gdx.core.view.topbar.cityoverview.WorkQueueItemHalfBuyBar;
import info.lanralor.gdx.core.view.topbar.cityoverview.WorkQueueItemRemoveBar;
import info.lanralor.gdx.core.view.ui.PercentSpinner;
import info.lanralor.gdx.core.view.widget.CityWidget;
import info.lanralor.gdx.core.view.widget.UnitWidget;
import info.lanralor.gdx.core.view.widget.WorkQueueItemWidget;
import info.lanralor.stubs.server.StandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Cities (G12 to G18, G35), one player's two cities against the stand-in server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CitiesTest extends StandInGame {

    /**
     * Set once in the setup. g13 renames it, so later waits that match capital.getName() follow
     * the new name through this reference.
     */
    private static City capital;

    private static String build(final Unit settlers, final String name) {
        return StandIn.get(server, TOKEN, "/unit/buildCity/" + settlers.getId() + "/" + name);
    }

    /**
     * The setup reads the settlers' start (x, y) and levels the patch from x-2 to x+6 and from y-2
     * to y+2 to grass. That patch covers both city sites and the caravan's path, so terrain cannot
     * block founding or moving. The second city stands at x+5. The caravan starts at x+4 with the
     * capital as its home. One step east takes it into the second city, and the reply must report
     * a trade route, which g15 lists later.
     */
    @BeforeClass
    public static void twoCitiesAndATradeRoute() {
        createPlayer("Mayor", true);
        final Unit settlers = StandIn.unit(server, TOKEN, Units.SETTLERS);
        final int x = settlers.getX();
        final int y = settlers.getY();
        for (int dx = -2; dx <= 6; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                StandIn.setTerrain(server, x + dx, y + dy, 'g');
            }
        }
        build(settlers, "Capital");
        build(StandIn.placeUnit(server, TOKEN, Units.SETTLERS, x + 5, y), "Second");
        capital = StandIn.city(server, TOKEN, "Capital");
        final Unit caravan = StandIn.placeUnit(server, TOKEN, Units.CARAVAN, x + 4, y);
        caravan.setCityId(capital.getId());
        assertTrue(StandIn.get(server, TOKEN, "/unit/move/" + caravan.getId() + "/MOVE_EAST").contains("tradeRouteResult"));
    }

    /**
     * Clicks the named section in the city overview. It then waits until that section's bar is
     * open and its text holds the capital's current name, which shows the bar is filled for this
     * city and not still empty.
     */
    private static void section(final String source, final Class<? extends Actor> bar) {
        clickSource(Sidebars.get(CityOverviewBar.class), source);
        game.waitUntil(bar.getSimpleName() + " shows the city", () -> !((info.lanralor.gdx.core.view.sidebar.AbstractBar) Sidebars.get(bar)).isClosed()
                && texts(Sidebars.get(bar)).contains(capital.getName()));
    }

    /**
     * Lets pending work settle, then opens the overview for the capital on the GL thread with an
     * empty list. It waits until COCommonBar holds a loaded overview. Tests call it after changing
     * server state directly, so the client fetches the city again with that state.
     */
    private static void reopenCapital() {
        settle();
        game.onGl(() -> Sidebars.get(CityOverviewBar.class).open(capital, new ArrayList<>()));
        game.waitUntil("the overview is loaded", () -> info.lanralor.gdx.core.view.sidebar.cityoverview.COCommonBar.getCityOverview() != null);
    }

    /**
     * Reads one of the economy bar's private PercentSpinner fields by its field name.
     */
    private static PercentSpinner spinner(final String name) {
        return field(Sidebars.get(COEconomyBar.class), name);
    }

    /**
     * Lists the names of the capital's queued items as the server holds them, head first. Queue
     * checks therefore see the server's order, not the client's widgets.
     */
    private static List<String> queueNames() {
        final List<String> names = new ArrayList<>();
        for (WorkQueueItem item : StandIn.queue(server, TOKEN, capital)) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * On the GL thread, takes the box-th SelectBox of the work-queue bar and selects each item
     * whose text starts with name. If several items match, the last one stays selected; if none
     * match, the selection is left as it was. g16 uses box 0 with addUnit, box 1 with addBuilding
     * and box 2 with addWonder.
     */
    @SuppressWarnings("unchecked")
    private static void choose(final int box, final String name) {
        game.onGl(() -> {
            final SelectBox<Object> select = find(Sidebars.get(COWorkqueueBar.class), SelectBox.class, b -> true).get(box);
            for (Object item : select.getItems()) {
                if (item.toString().startsWith(name)) {
                    select.setSelected(item);
                }
            }
        });
    }

    private static WorkQueueItemWidget queued(final String name) {
        // Turns a constant name into the label shown by the widget: the first letter stays, the
        // rest is lower-cased and underscores become spaces. For example, WARRIORS becomes
        // Warriors.
        final String shown = name.charAt(0) + name.substring(1).toLowerCase().replace('_', ' ');
        // Returns the first widget whose text contains the label. If no widget matches, get(0)
        // fails the test.
        return find(Sidebars.get(COWorkqueueBar.class), WorkQueueItemWidget.class, w -> texts(w).contains(shown)).get(0);
    }

    /**
     * The first click opens the list and starts loading the cities, so the wait checks the model's
     * Cities store rather than the bar. A second click closes the bar and a third opens it again,
     * now drawing both cities as widgets. Switching to the full view must show an Overview header.
     */
    @Test
    public void g12_theCityListSmallAndFullOpensACity() {
        // The list shows the cities known when it opens, and loads them anew for the next time.
        clickSource(find(stageRoot(), RightMenu.class, m -> true).get(0), "cities");
        game.waitUntil("both cities are loaded", () -> info.lanralor.gdx.core.model.Cities.getCities().size() == 2);
        clickSource(find(stageRoot(), RightMenu.class, m -> true).get(0), "cities");
        game.waitUntil("the list is closed", () -> Sidebars.get(CitiesBar.class).isClosed());
        clickSource(find(stageRoot(), RightMenu.class, m -> true).get(0), "cities");
        game.waitUntil("both cities are listed", () -> find(Sidebars.get(CitiesBar.class), CityWidget.class, w -> true).size() == 2);
        clickSource(Sidebars.get(CitiesBar.class), "full");
        game.waitUntil("the full list is shown", () -> texts(Sidebars.get(CitiesBar.class)).contains("Overview"));

        // The click touches scene actors, so it runs on the GL thread.
        game.onGl(() -> HeadlessGame.click(find(Sidebars.get(CitiesBar.class), CityWidget.class, w -> texts(w).contains("Capital")).get(0)));

        // Opening a city from the list must open its details and close the list, so both are
        // checked in one condition.
        game.waitUntil("the capital's details are open", () -> !Sidebars.get(CODetailsBar.class).isClosed()
                && texts(Sidebars.get(CODetailsBar.class)).contains("Capital") && Sidebars.get(CitiesBar.class).isClosed());
    }

    /**
     * Starts on the details bar that g12 left open.
     */
    @Test
    public void g13_detailsRenameGovernorAndTiles() {
        // A two-letter name is sent with OK, but after settling the capital still has its old
        // name, so a name this short is not taken.
        game.onGl(() -> find(Sidebars.get(CODetailsBar.class), TextField.class, f -> true).get(0).setText("ab"));
        clickButton(Sidebars.get(CODetailsBar.class), "OK");
        settle();
        assertEquals("Capital", capital.getName());
        game.onGl(() -> find(Sidebars.get(CODetailsBar.class), TextField.class, f -> true).get(0).setText("Bigtown"));
        clickButton(Sidebars.get(CODetailsBar.class), "OK");
        game.waitUntil("the city is renamed", () -> "Bigtown".equals(capital.getName()));

        // F turns on the food flag, which the governor string holds in its first character.
        clickButton(Sidebars.get(CODetailsBar.class), "F");
        game.waitUntil("the food governor is on", () -> capital.getGovernor().charAt(0) == 'F');

        // With population 2 the capital has a citizen free to place. Once the overview is
        // reopened, the details bar offers this as Select tile and bind.
        StandIn.setPopulation(server, capital, 2);
        reopenCapital();
        game.waitUntil("a free citizen slot is shown", () -> texts(Sidebars.get(CODetailsBar.class)).contains("Select tile and bind"));
        // The tile just east of the capital is selected on the map first, and the bind then goes
        // to that tile.
        game.onGl(() -> Maps.setSelected(new Point2D(capital.getX() + 1, capital.getY())));
        clickButton(Sidebars.get(CODetailsBar.class), "Select tile and bind");
        // On the server, the bound tile must have number 1 and sit at (x+1, y). getY is compared
        // with equals because it is an Integer object, and == on two boxed values compares
        // identity.
        game.waitUntil("the tile is bound", () -> StandIn.boundTiles(server, TOKEN, capital).stream()
                .anyMatch(t -> t.getNo() == 1 && t.getX() == capital.getX() + 1 && t.getY().equals(capital.getY())));
        game.waitUntil("the bound tile is shown", () -> hasSource(Sidebars.get(CODetailsBar.class), "unbind"));
        clickSource(Sidebars.get(CODetailsBar.class), "unbind");
        // After the unbind, the server's count of bound tiles is back to one.
        game.waitUntil("the tile is unbound", () -> StandIn.boundTiles(server, TOKEN, capital).size() == 1);
    }

    /**
     * Each part empties the governor string first, so the client must lengthen a short string
     * before it sets one flag. The flags are F at index 0, X at index 3 for the luxury assistant,
     * and X at index 4 for the half-buy assistant.
     */
    @Test
    public void g13b_aShortGovernorStringTakesEachFlag() {
        capital.setGovernor("");
        reopenCapital();
        section("details", CODetailsBar.class);
        clickButton(Sidebars.get(CODetailsBar.class), "F");
        game.waitUntil("the food governor is on", () -> capital.getGovernor().startsWith("F"));

        capital.setGovernor("");
        reopenCapital();
        section("economy", COEconomyBar.class);
        clickSource(Sidebars.get(COEconomyBar.class), "luxurySetterAssistant");
        game.waitUntil("the luxury assistant is on", () -> capital.getGovernor().indexOf('X') == 3);

        capital.setGovernor("");
        reopenCapital();
        section("workqueue", COWorkqueueBar.class);
        clickSource(Sidebars.get(COWorkqueueBar.class), "halfBuyAssistant");
        game.waitUntil("the half-buy assistant is on", () -> capital.getGovernor().indexOf('X') == 4);
        // Five spaces give back a full-length string with every flag off. g14 reads charAt(3) and
        // g16b reads charAt(4), and both expect a toggle to turn the flag on.
        capital.setGovernor("     ");
        reopenCapital();
    }

    /**
     * Rates change by ten points per click.
     */
    @Test
    public void g14_ratesAreSentOnlyWhenTheySumToOne() {
        section("economy", COEconomyBar.class);
        // Raising luxury alone sends nothing, so the server's luxury rate stays at 0.
        clickSource(spinner("luxurySpinner"), "plusTen");
        settle();
        assertEquals(0f, capital.getLuxuryRate(), 0.0001f);
        // Lowering tax by ten makes the change go out. Only then do both rates reach the server,
        // as 0.025 for luxury and 0.475 for tax.
        clickSource(spinner("taxSpinner"), "minusTen");
        game.waitUntil("the rates are sent", () -> Math.abs(capital.getLuxuryRate() - 0.025f) < 0.0001f && Math.abs(capital.getTaxRate() - 0.475f) < 0.0001f);

        // With the luxury assistant on, the bar shows the balance table, which the wait recognises
        // by its Space ship parts row.
        clickSource(Sidebars.get(COEconomyBar.class), "luxurySetterAssistant");
        game.waitUntil("the luxury assistant is on", () -> capital.getGovernor().charAt(3) == 'X');
        game.waitUntil("the balance table is shown", () -> texts(Sidebars.get(COEconomyBar.class)).contains("Space ship parts"));
    }

    @Test
    public void g15_tradeRoutesAreListedAndRenewed() {
        section("trade", COTradeRouteBar.class);
        game.waitUntil("the route to Second is listed", () -> texts(Sidebars.get(COTradeRouteBar.class)).contains("Second"));
        // The route was updated during setup. It is still too new to renew, so the bar offers no
        // refresh source.
        assertFalse(hasSource(Sidebars.get(COTradeRouteBar.class), "refresh"));

        // The route opened by the caravan in the setup. Setting its time changes the server's
        // copy.
        final TradeRoute route = StandIn.tradeRoutes(server).get(0);
        // The last update is set 13 hours back, which the test expects to be old enough for the
        // bar to offer a renewal after reopening.
        route.setUpdated(new Date(System.currentTimeMillis() - 13 * 3600000L));
        reopenCapital();
        section("trade", COTradeRouteBar.class);
        game.waitUntil("the route can be renewed", () -> hasSource(Sidebars.get(COTradeRouteBar.class), "refresh"));
        clickSource(Sidebars.get(COTradeRouteBar.class), "refresh");

        // The renewal must stamp the route with the current time; the test accepts anything within
        // the last minute.
        game.waitUntil("the route is renewed", () -> route.getUpdated().getTime() > System.currentTimeMillis() - 60000);
    }

    @Test
    public void g16_theWorkQueueAddsMovesRemovesAndHalfBuys() {
        // Bronze Working is given on the server. Opening the technology bar makes the client load
        // it, and the wait checks the client's World. The bar is then closed so the overview can
        // be reopened on its own.
        StandIn.giveTechnology(server, TOKEN, Technologies.BRONZE_WORKING);
        clickSource(find(stageRoot(), RightMenu.class, m -> true).get(0), "technologies");
        game.waitUntil("the technologies are loaded", () -> World.isTechnologyDiscovered(Technologies.BRONZE_WORKING));
        game.onGl(() -> Sidebars.get(TechnologyBar.class).close());
        reopenCapital();
        section("workqueue", COWorkqueueBar.class);

        // Each choice is added with its own button. The server's queue grows in the order the
        // items are added.
        choose(0, "Warriors");
        clickSource(Sidebars.get(COWorkqueueBar.class), "addUnit");
        game.waitUntil("the warriors are queued", () -> queueNames().equals(Collections.singletonList("WARRIORS")));
        choose(1, "Barracks");
        clickSource(Sidebars.get(COWorkqueueBar.class), "addBuilding");
        game.waitUntil("the barracks are queued", () -> queueNames().size() == 2);
        choose(2, Wonders.COLOSSUS.getName());
        clickSource(Sidebars.get(COWorkqueueBar.class), "addWonder");
        game.waitUntil("the wonder is queued", () -> queueNames().equals(List.of("WARRIORS", "BARRACKS", "COLOSSUS")));

        // Waits until all three items are drawn again before it looks up the widget to click.
        game.waitUntil("the queue is shown", () -> find(Sidebars.get(COWorkqueueBar.class), WorkQueueItemWidget.class, w -> true).size() == 3);
        // moveDown swaps the warriors with the item below them.
        game.onGl(() -> HeadlessGame.click(withSource(queued("WARRIORS"), "moveDown")));
        game.waitUntil("the warriors moved down", () -> queueNames().equals(List.of("BARRACKS", "WARRIORS", "COLOSSUS")));

        game.waitUntil("the queue is shown again", () -> find(Sidebars.get(COWorkqueueBar.class), WorkQueueItemWidget.class, w -> true).size() == 3);
        // Remove only opens a confirmation bar; the wonder leaves the queue once that bar's Remove
        // button is pressed.
        game.onGl(() -> HeadlessGame.click(withSource(queued("COLOSSUS"), "remove")));
        game.waitUntil("the remove dialog is open", () -> !Sidebars.get(WorkQueueItemRemoveBar.class).isClosed());
        clickButton(Sidebars.get(WorkQueueItemRemoveBar.class), "Remove");
        game.waitUntil("the wonder is removed", () -> queueNames().equals(List.of("BARRACKS", "WARRIORS")));
    }

    /**
     * Continues from g16's queue, whose head is now the barracks. The dialog for the second Buy is
     * the one left open by the first attempt.
     */
    @Test
    public void g16b_halfBuyIsRefusedAboveTheTreasury() {
        final WorkQueueItem barracks = StandIn.queue(server, TOKEN, capital).get(0);
        // With 1 in the treasury, reloaded into the client through the bottom bar, the half-buy
        // must buy nothing, so the barracks keep 0 product points.
        StandIn.account(server, TOKEN).setTreasury(1f);
        clickSource(Sidebars.get(info.lanralor.gdx.core.view.sidebar.BottomBar.class), "reload");
        game.waitUntil("the treasury is reloaded", () -> World.getAccount().getTreasury() < 2f);
        game.waitUntil("the queue is shown", () -> find(Sidebars.get(COWorkqueueBar.class), WorkQueueItemWidget.class, w -> true).size() == 2);
        game.onGl(() -> HeadlessGame.click(withSource(queued("BARRACKS"), "halfBuy")));
        game.waitUntil("the half-buy dialog is open", () -> !Sidebars.get(WorkQueueItemHalfBuyBar.class).isClosed());
        clickButton(Sidebars.get(WorkQueueItemHalfBuyBar.class), "Buy");
        settle();
        assertEquals(0f, barracks.getProductPoints(), 0.01f);

        StandIn.account(server, TOKEN).setTreasury(10000f);
        // The client's copy of the account is set as well, so it holds 10000 without another
        // reload.
        game.onGl(() -> World.getAccount().setTreasury(10000f));
        clickButton(Sidebars.get(WorkQueueItemHalfBuyBar.class), "Buy");
        // Half the barracks' production points must be bought for half of its purchase cost,
        // within 1 of the expected treasury.
        game.waitUntil("half the barracks is bought", () -> barracks.getProductPoints() >= Buildings.BARRACKS.getProductionPoints() / 2f - 0.01f);
        assertEquals(10000f - Buildings.BARRACKS.getPurchaseCost() / 2f, StandIn.account(server, TOKEN).getTreasury(), 1f);

        // Turns on the half-buy assistant, index 4 of the governor string.
        clickSource(Sidebars.get(COWorkqueueBar.class), "halfBuyAssistant");
        game.waitUntil("the half-buy assistant is on", () -> capital.getGovernor().charAt(4) == 'X');
    }

    @Test
    public void g16c_theCityTickFinishesTheHeadOfTheQueue() {
        final WorkQueueItem barracks = StandIn.queue(server, TOKEN, capital).get(0);
        // The barracks are left 0.001 points short, and their last update is set an hour back. The
        // city tick that runs when the overview is reloaded then has time to finish them.
        barracks.setProductPoints(Buildings.BARRACKS.getProductionPoints() - 0.001f);
        barracks.setLastUpdate(new Date(System.currentTimeMillis() - 3600000L));
        reopenCapital();

        // The checks follow reopenCapital without a wait, so the tick must have run on the server
        // before the overview counted as loaded. The barracks then join the buildings and leave
        // the queue, and only the warriors remain.
        assertTrue(StandIn.buildings(server, TOKEN, capital).contains(Buildings.BARRACKS));
        assertEquals(List.of("WARRIORS"), queueNames());
    }

    @Test
    public void g17_aBuildingIsSoldBesideTheWonderAndSpaceShipParts() {
        // The treasury is read before the sale, so the refund is measured against it.
        final float treasury = StandIn.account(server, TOKEN).getTreasury();
        reopenCapital();
        section("buildings", COBuildingsBar.class);
        game.waitUntil("the barracks are shown", () -> texts(Sidebars.get(COBuildingsBar.class)).contains("Barracks"));
        // The barracks' widget has a remove source, and clicking it sells the building.
        game.onGl(() -> HeadlessGame.click(withSource(find(Sidebars.get(COBuildingsBar.class), info.lanralor.gdx.core.view.widget.BuildingWidget.class,
                w -> texts(w).contains("Barracks")).get(0), "remove")));

        game.waitUntil("the barracks are sold", () -> !StandIn.buildings(server, TOKEN, capital).contains(Buildings.BARRACKS));
        // The sale pays back half the barracks' purchase cost, within 1.
        assertEquals(treasury + Buildings.BARRACKS.getPurchaseCost() / 2f, StandIn.account(server, TOKEN).getTreasury(), 1f);

        // The wonder is stored under the enum constant's name, while the bar shows the wonder's
        // display name.
        capital.setWonder(Wonders.COLOSSUS.name());
        // One structural part gives the city space ship parts to list. The reopen then shows them
        // beside the wonder.
        StandIn.addSpaceShipPart(server, TOKEN, capital, Buildings.SPACE_STRUCTURAL);
        reopenCapital();
        section("buildings", COBuildingsBar.class);
        game.waitUntil("the wonder and the parts are shown", () -> {
            final String shown = texts(Sidebars.get(COBuildingsBar.class));
            return shown.contains(Wonders.COLOSSUS.getName()) && shown.contains("Space ship parts");
        });
    }

    @Test
    public void g18_theCitysUnitsAreListed() {
        // Tying the new warriors to the capital makes them one of the units the city supports,
        // which the units section lists.
        StandIn.placeUnit(server, TOKEN, Units.WARRIORS, capital.getX(), capital.getY()).setCityId(capital.getId());
        section("units", COUnitsBar.class);

        game.waitUntil("the supported unit is listed", () -> !find(Sidebars.get(COUnitsBar.class), UnitWidget.class, w -> true).isEmpty());

        // A listing that fails is not sent again: its error reply, run on the game thread before
        // the network is restored, asks for no second listing.
        final NetworkInterface network = World.getNetwork();
        // A client aimed at port 1 on the local host, where this test expects every request to be
        // refused.
        final NetworkInterface refused = new NetworkClient("http", "127.0.0.1:1", "/backend/rest", TOKEN);
        final AtomicInteger listings = new AtomicInteger();
        final AtomicInteger failures = new AtomicInteger();
        game.onGl(() -> {
            // The wrapper passes every call on to the refused client. Only unit listings are
            // counted, along with their error replies.
            World.setNetwork(new NetworkInterface() {
                @Override
                public String getScheme() {
                    return refused.getScheme();
                }

                @Override
                public String getHost() {
                    return refused.getHost();
                }

                @Override
                public String getToken() {
                    return refused.getToken();
                }

                @Override
                public String post(final ResponseListener listener, final String url, final Object parameter) {
                    return refused.post(listener, url, parameter);
                }

                @Override
                public String get(final ResponseListener listener, final String url, final Object... parameters) {
                    if (!"/unit/listByCity".equals(url)) {
                        return refused.get(listener, url, parameters);
                    }
                    listings.incrementAndGet();
                    return refused.get(new ResponseListener() {
                        @Override
                        public void jsonResponse(final String uri, final String id, final String json) {
                            listener.jsonResponse(uri, id, json);
                        }

                        @Override
                        public void errorResponse(final String uri, final String id, final String error) {
                            listener.errorResponse(uri, id, error);
                            // The failure is counted after the bar's own handler has run. By the
                            // time the wait sees it, any further listing that the handler would
                            // start has already been requested and counted.
                            failures.incrementAndGet();
                        }
                    }, url, parameters);
                }
            });
            // Refreshing the units bar on the GL thread starts the one listing, which goes through
            // the wrapper.
            Sidebars.get(COUnitsBar.class).refresh();
        });
        game.waitUntil("the listing fails", () -> failures.get() > 0);
        game.onGl(() -> {
            World.setNetwork(network);
            // Closes the failure notice opened by the error, so it is not left open for the tests
            // that follow.
            Sidebars.get(FailureBar.class).close();
        });
        assertEquals(1, listings.get());
    }

    @Test
    public void g35_theGovernorNoticeShowsUnlessACurrentPurchaseIsHeld() {
        // With population 6, the details bar must show the Subscribe! :) notice while no purchase
        // is held.
        StandIn.setPopulation(server, capital, 6);
        final Purchase purchase = new Purchase();
        purchase.setProductId("city_governor_v1");
        purchase.setExpiryTime(new Date(System.currentTimeMillis() + 3600000L));
        reopenCapital();
        section("details", CODetailsBar.class);
        game.waitUntil("the notice is shown", () -> texts(Sidebars.get(CODetailsBar.class)).contains("Subscribe! :)"));

        // A city_governor_v1 purchase that expires in an hour hides the notice after a reopen.
        game.onGl(() -> World.setPurchases(Collections.singletonList(purchase)));
        reopenCapital();
        section("details", CODetailsBar.class);
        game.waitUntil("the notice is gone", () -> !texts(Sidebars.get(CODetailsBar.class)).contains("Subscribe! :)"));

        // The same object stays in World, so moving its expiry a second into the past only needs a
        // reopen before the notice must show again.
        purchase.setExpiryTime(new Date(System.currentTimeMillis() - 1000L));
        reopenCapital();
        section("details", CODetailsBar.class);
        game.waitUntil("the expired purchase does not count", () -> texts(Sidebars.get(CODetailsBar.class)).contains("Subscribe! :)"));
    }
}

package info.lanralor.gdx.core;

import static info.lanralor.gdx.core.HeadlessGame.find;
import static info.lanralor.gdx.core.HeadlessGame.stageRoot;
import static info.lanralor.gdx.core.HeadlessGame.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import info.lanralor.common.entities.Account;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Parameter;
import info.lanralor.common.entities.PerformanceLog;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Governments;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.enums.Units;
import info.lanralor.common.enums.Wonders;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.view.menu.LeftMenu;
import info.lanralor.gdx.core.view.menu.RightMenu;
import info.lanralor.gdx.core.view.sidebar.MainMenuBar;
import info.lanralor.gdx.core.view.sidebar.SkillBar;
import info.lanralor.gdx.core.view.sidebar.TechnologyBar;
import info.lanralor.gdx.core.view.topbar.ChatBar;
import info.lanralor.gdx.core.view.topbar.DiplomacyBar;
import info.lanralor.gdx.core.view.topbar.EventLogBar;
import info.lanralor.gdx.core.view.topbar.GovernmentBar;
import info.lanralor.gdx.core.view.topbar.InformationBar;
import info.lanralor.gdx.core.view.topbar.LeaderboardBar;
import info.lanralor.gdx.core.view.topbar.NotificationSettingsBar;
import info.lanralor.gdx.core.view.topbar.SpaceShipBar;
import info.lanralor.gdx.core.view.topbar.UpgradeNotificationBar;
import info.lanralor.gdx.core.view.topbar.WondersBar;
import info.lanralor.gdx.core.view.widget.SpaceShipWidget;
import info.lanralor.gdx.core.view.ui.PercentSpinner;
import info.lanralor.gdx.core.view.widget.TechnologyWidget;
import info.lanralor.stubs.server.StandIn;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Empire, social and timers (G19 to G30, G32, G34) against the stand-in server, with a rival.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EmpireAndSocialTest extends StandInGame {

    private static final String RIVAL = "rival";
    /**
     * The time the setup began. g32_g34 waits until 33 seconds after it.
     */
    private static long started;
    private static City capital;

    @BeforeClass
    public static void anEmpireWithACityAndARival() {
        started = System.currentTimeMillis();
        createPlayer("Emperor", true);
        StandIn.get(server, RIVAL, "/player/create/Rival/Rival's%20empire/avatar");
        final Unit settlers = StandIn.unit(server, TOKEN, Units.SETTLERS);
        StandIn.setTerrain(server, settlers.getX(), settlers.getY(), 'g');
        StandIn.get(server, TOKEN, "/unit/buildCity/" + settlers.getId() + "/Rome");
        capital = StandIn.city(server, TOKEN, "Rome");
    }

    /**
     * Returns the first actor of the given menu class found on the stage. If none is found, the
     * test fails there.
     */
    private static Actor menu(final Class<? extends Actor> menu) {
        return find(stageRoot(), menu, m -> true).get(0);
    }

    /**
     * Opens the main menu from the left menu, waits until it is open, then clicks the item with
     * the given source.
     */
    private static void mainMenu(final String item) {
        clickSource(menu(LeftMenu.class), "mainMenu");
        game.waitUntil("the main menu is open", () -> !Sidebars.get(MainMenuBar.class).isClosed());
        clickSource(Sidebars.get(MainMenuBar.class), item);
    }

    /**
     * The rival's account id as the server holds it, used to check shared vision.
     */
    private static String rivalId() {
        return StandIn.account(server, RIVAL).getId();
    }

    @Test
    public void g19_aTechnologyIsDiscoveredForItsScience() {
        // With 100 science, discovering Bronze Working must leave 100 minus its cost, within 0.5.
        StandIn.account(server, TOKEN).setScience(100f);
        clickSource(menu(RightMenu.class), "technologies");
        game.waitUntil("Bronze Working is discoverable", () -> !find(Sidebars.get(TechnologyBar.class), TechnologyWidget.class,
                w -> texts(w).contains(Technologies.BRONZE_WORKING.getName())).isEmpty());

        game.onGl(() -> HeadlessGame.click(withSource(find(Sidebars.get(TechnologyBar.class), TechnologyWidget.class,
                w -> texts(w).contains(Technologies.BRONZE_WORKING.getName())).get(0), "discover")));

        game.waitUntil("Bronze Working is discovered", () -> World.isTechnologyDiscovered(Technologies.BRONZE_WORKING));
        assertEquals(100f - Technologies.BRONZE_WORKING.getCost(), StandIn.account(server, TOKEN).getScience(), 0.5f);
        // Closes the bar so later tests open their own bars from a closed state.
        game.onGl(() -> Sidebars.get(TechnologyBar.class).close());
    }

    @Test
    public void g20_skillsAreLoadedAdjustedAndSaved() {
        clickSource(menu(RightMenu.class), "skills");
        game.waitUntil("the skills are open", () -> !Sidebars.get(SkillBar.class).isClosed());
        // Lets the skill loading finish before the food spinner is changed.
        settle();
        clickSource(this.<PercentSpinner>spinner("foodSpinner"), "plusTen");
        clickSource(Sidebars.get(SkillBar.class), "update");

        // The value saved after one plusTen click is 10.
        game.waitUntil("the food skill is saved", () -> StandIn.skill(server, TOKEN).getFood() == 10);
        game.onGl(() -> Sidebars.get(SkillBar.class).close());
    }

    /**
     * Reads one of the skill bar's private fields by name. The caller picks the type, as
     * this.<PercentSpinner> does in g20.
     */
    private <T> T spinner(final String name) {
        return field(Sidebars.get(SkillBar.class), name);
    }

    /**
     * The first SelectBox in the government bar, holding the names of the governments on offer.
     */
    @SuppressWarnings("unchecked")
    private static SelectBox<String> governments() {
        return find(Sidebars.get(GovernmentBar.class), SelectBox.class, b -> true).get(0);
    }

    @Test
    public void g21_aRevolutionThenAGovernmentTheTechnologiesAllow() {
        mainMenu("government");
        // Before any revolution, the bar offers Start a revolution, and sending it sets anarchy on
        // the server.
        game.waitUntil("a revolution is offered", () -> !Sidebars.get(GovernmentBar.class).isClosed()
                && governments().getItems().contains("Start a revolution", false));
        clickSource(Sidebars.get(GovernmentBar.class), "send");
        game.waitUntil("anarchy", () -> StandIn.account(server, TOKEN).getGovernment() == Governments.ANARCHY);

        // The next revolution time is put a second into the past on the server.
        StandIn.account(server, TOKEN).setNextRevolution(new Date(System.currentTimeMillis() - 1000));
        settle();
        // The same change on the client's account lets the bar offer governments without a reload.
        game.onGl(() -> World.getAccount().setNextRevolution(new Date(System.currentTimeMillis() - 1000)));
        mainMenu("government");
        game.waitUntil("the governments are offered", () -> !Sidebars.get(GovernmentBar.class).isClosed()
                && governments().getItems().contains(Governments.DESPOTISM.getName(), false));
        // Despotism is offered but Monarchy is not, so only governments the player's technologies
        // allow are listed.
        assertFalse(governments().getItems().contains(Governments.MONARCHY.getName(), false));
        game.onGl(() -> governments().setSelected(Governments.DESPOTISM.getName()));
        clickSource(Sidebars.get(GovernmentBar.class), "send");

        game.waitUntil("despotism again", () -> StandIn.account(server, TOKEN).getGovernment() == Governments.DESPOTISM);
    }

    @Test
    public void g22_theSpaceShipShowsThePlayersParts() {
        // One structural part is enough to make the progress shown differ from 0.0%.
        StandIn.addSpaceShipPart(server, TOKEN, capital, Buildings.SPACE_STRUCTURAL);
        mainMenu("spaceShips");

        game.waitUntil("the ship's progress is shown", () -> !Sidebars.get(SpaceShipBar.class).isClosed()
                && texts(Sidebars.get(SpaceShipBar.class)).contains("Progress: ") && !texts(Sidebars.get(SpaceShipBar.class)).contains("Progress: 0.0%"));
        // The ship is drawn at the size its parts are laid out for.
        assertEquals(330f, find(Sidebars.get(SpaceShipBar.class), SpaceShipWidget.class, w -> true).get(0).getPrefWidth(), 0.1f);
        game.onGl(() -> Sidebars.get(SpaceShipBar.class).close());
    }

    @Test
    public void g23_wondersBuiltAndUnderConstruction() {
        StandIn.giveTechnology(server, TOKEN, Technologies.BRONZE_WORKING);
        // The Colossus is queued through the work-queue route after Bronze Working is given, and
        // the rival builds the Pyramids. The bar then lists one wonder built and one under
        // construction.
        StandIn.get(server, TOKEN, "/city/workQueueItem/add/wonder/" + capital.getId() + "/" + Wonders.COLOSSUS.name());
        StandIn.buildWonder(server, RIVAL, Wonders.PYRAMIDS);
        clickSource(menu(RightMenu.class), "wonders");

        game.waitUntil("the wonders are shown", () -> {
            final String shown = texts(Sidebars.get(WondersBar.class));
            return shown.contains(Wonders.PYRAMIDS.getName()) && shown.contains(Wonders.COLOSSUS.getName());
        });
        // Once the last one leaves the queue, no wonder is listed as under construction.
        StandIn.get(server, TOKEN, "/city/workQueueItem/remove/" + capital.getId() + "/" + StandIn.queue(server, TOKEN, capital).get(0).getId());
        // Reloading the bar fetches the list again after the removal.
        clickSource(Sidebars.get(WondersBar.class), "reload");
        game.waitUntil("the colossus is no longer listed", () -> !texts(Sidebars.get(WondersBar.class)).contains(Wonders.COLOSSUS.getName()));
        game.onGl(() -> Sidebars.get(WondersBar.class).close());
    }

    @Test
    public void g24_theLeaderboardOwnPageAndTypePages() {
        clickSource(menu(RightMenu.class), "leaderboard");
        // The own page counts one technology: Bronze Working, given in g19 and again in g23.
        game.waitUntil("the own page is shown", () -> texts(Sidebars.get(LeaderboardBar.class)).contains("Number of technologies: \n1\n"));
        // next turns to the units page, where both players must be ranked.
        clickSource(Sidebars.get(LeaderboardBar.class), "next");

        game.waitUntil("the units page ranks both players", () -> {
            final String shown = texts(Sidebars.get(LeaderboardBar.class));
            return shown.contains("Emperor") && shown.contains("Rival");
        });
        game.onGl(() -> Sidebars.get(LeaderboardBar.class).close());
    }

    @Test
    public void g25_serverInformationAndAnUnknownLifespan() {
        clickSource(menu(LeftMenu.class), "information");
        game.waitUntil("the lifespan and contributions are shown", () -> {
            final String shown = texts(Sidebars.get(InformationBar.class));
            return shown.contains("1 Dec 2026 - 1 Jun 2027") && shown.contains("Remained");
        });
        clickSource(Sidebars.get(InformationBar.class), "cancel");
        game.waitUntil("the information is closed", () -> Sidebars.get(InformationBar.class).isClosed());

        game.onGl(() -> {
            // A parameter with the key but no value replaces endOfTheWorldDate. Both ends of the
            // lifespan and its duration must then read unknown.
            final Parameter missing = new Parameter();
            missing.setKey("endOfTheWorldDate");
            World.setParameter(missing);
        });
        clickSource(menu(LeftMenu.class), "information");
        game.waitUntil("the lifespan is unknown", () -> !Sidebars.get(InformationBar.class).isClosed()
                && texts(Sidebars.get(InformationBar.class)).contains("unknown - unknown"));
        // An empty task on the GL thread lets earlier work there finish before the label is read.
        game.onGl(() -> { });
        Label duration = field(Sidebars.get(InformationBar.class), "lifespanDurationLabel");
        assertEquals("unknown", duration.getText().toString());
        clickSource(Sidebars.get(InformationBar.class), "cancel");
    }

    @Test
    public void g26_theEventLogShowsAnAttackOnTheUnit() {
        final Unit explorer = StandIn.unit(server, TOKEN, Units.EXPLORER);
        // The tile east of the explorer is made grass so the rival's warriors can be placed there.
        StandIn.setTerrain(server, explorer.getX() + 1, explorer.getY(), 'g');
        final Unit attacker = StandIn.placeUnit(server, RIVAL, Units.WARRIORS, explorer.getX() + 1, explorer.getY());
        // The rival moves west onto the explorer, which attacks it. The log may show either
        // outcome of the fight.
        StandIn.get(server, RIVAL, "/unit/move/" + attacker.getId() + "/MOVE_WEST");
        clickSource(menu(LeftMenu.class), "eventLog");

        game.waitUntil("the attack is logged", () -> {
            final String shown = texts(Sidebars.get(EventLogBar.class));
            return shown.contains("Your unit lost!!!") || shown.contains("Your unit survived!");
        });
        clickSource(Sidebars.get(EventLogBar.class), "close");
    }

    @Test
    public void g27_chatSendsOnlyLongerTextsAndCountsUnseen() {
        clickSource(menu(LeftMenu.class), "chat");
        game.waitUntil("the chat is open", () -> !Sidebars.get(ChatBar.class).isClosed());
        game.onGl(() -> find(Sidebars.get(ChatBar.class), TextField.class, f -> true).get(0).setText("hi"));
        clickSource(Sidebars.get(ChatBar.class), "send");
        settle();
        assertEquals(0, StandIn.chat(server).size());
        // A longer text that holds a slash is sent and listed unchanged.
        game.onGl(() -> find(Sidebars.get(ChatBar.class), TextField.class, f -> true).get(0).setText("Hello/world"));
        clickSource(Sidebars.get(ChatBar.class), "send");
        game.waitUntil("the message is listed", () -> texts(Sidebars.get(ChatBar.class)).contains("Hello/world"));
        clickSource(Sidebars.get(ChatBar.class), "close");

        // The rival sends through chat/send with the message JSON URL-encoded into the path. With
        // the chat closed, the client counts it as one unseen message.
        StandIn.get(server, RIVAL, "/chat/send/" + java.net.URLEncoder.encode("{\"message\":\"Welcome here\"}", java.nio.charset.StandardCharsets.UTF_8));
        game.waitUntil("the unseen message is counted", () -> ChatBar.newMessages() == 1);
    }

    @Test
    public void g28_diplomacyRequestsAcceptsVisionAndMessages() throws InterruptedException {
        // The rival's attack has started a war.
        clickSource(menu(LeftMenu.class), "diplomacy");
        // The bar offers requestCease only while the two players are at war.
        game.waitUntil("the war is shown", () -> hasSource(Sidebars.get(DiplomacyBar.class), "requestCease"));
        clickSource(Sidebars.get(DiplomacyBar.class), "requestCease");
        // The relation is read from the rival's side, where the request is pending.
        game.waitUntil("a cease-fire is requested", () -> "war-peace-request".equals(StandIn.relation(server, RIVAL, TOKEN)));
        StandIn.get(server, RIVAL, "/contactState/update/" + StandIn.account(server, TOKEN).getId() + "/war-peace-accept");
        // Closing and reopening the bar shows the relation after the rival's accept.
        clickSource(menu(LeftMenu.class), "diplomacy");
        game.waitUntil("the diplomacy is closed", () -> Sidebars.get(DiplomacyBar.class).isClosed());
        clickSource(menu(LeftMenu.class), "diplomacy");
        game.waitUntil("peace can be requested", () -> hasSource(Sidebars.get(DiplomacyBar.class), "requestPeace"));
        clickSource(Sidebars.get(DiplomacyBar.class), "requestPeace");
        game.waitUntil("peace is requested", () -> "peace-request".equals(StandIn.relation(server, RIVAL, TOKEN)));

        StandIn.get(server, RIVAL, "/contactState/update/" + StandIn.account(server, TOKEN).getId() + "/peace-accept");
        clickSource(menu(LeftMenu.class), "diplomacy");
        game.waitUntil("the diplomacy is closed", () -> Sidebars.get(DiplomacyBar.class).isClosed());
        clickSource(menu(LeftMenu.class), "diplomacy");
        game.waitUntil("peace is shown", () -> texts(Sidebars.get(DiplomacyBar.class)).contains("Share vision"));
        // The bar reloads its list once it has slid open.
        Thread.sleep(1500);
        settle();
        clickSource(Sidebars.get(DiplomacyBar.class), "shareVision");
        // The server must record that the player shares vision with the rival.
        game.waitUntil("vision is shared", () -> StandIn.sharesVision(server, TOKEN, rivalId()));

        settle();
        // A contact list drawn again by a late reply replaces the chat view, so the click is
        // repeated until the chat stays open.
        game.waitUntil("the private chat is open", () -> {
            if (!hasSource(Sidebars.get(DiplomacyBar.class), "back")) {
                // The click runs inside the wait condition and is made only while the chat view is
                // missing.
                HeadlessGame.click(withSource(Sidebars.get(DiplomacyBar.class), "sendMessage"));
            }
            return hasSource(Sidebars.get(DiplomacyBar.class), "back");
        });
        game.onGl(() -> find(Sidebars.get(DiplomacyBar.class), TextField.class, f -> true).get(0).setText("Let us trade"));
        clickSource(Sidebars.get(DiplomacyBar.class), "send");
        // The rival's unseen count shows that the message reached the server.
        game.waitUntil("the message is posted", () -> StandIn.get(server, RIVAL, "/contactState/countUnseen").equals("1"));

        settle();
        // The rival's reply is posted. Going back to the contact list must count it as one unread
        // private message.
        StandIn.get(server, RIVAL, "/chat/post/" + StandIn.account(server, TOKEN).getId() + "/Agreed");
        clickSource(Sidebars.get(DiplomacyBar.class), "back");
        game.waitUntil("the unread message is counted", () -> World.getUnreadPrivateMessages() == 1);
        clickSource(Sidebars.get(DiplomacyBar.class), "close");
    }

    @Test
    public void g30_notificationTogglesAreKeptThroughTheBridge() {
        mainMenu("notifications");
        game.waitUntil("the settings are open", () -> !Sidebars.get(NotificationSettingsBar.class).isClosed());
        // The toggle writes to the bridge's preferences at once, so they are read without waiting.
        clickSource(Sidebars.get(NotificationSettingsBar.class), "attackedToggle");

        // The default passed in is true, so reading false proves the toggle stored a value.
        assertEquals("false", World.getBridge().getPreference("Notification-AttackUnitEvent", "true"));
        clickSource(Sidebars.get(NotificationSettingsBar.class), "attackedToggle");
        assertEquals("true", World.getBridge().getPreference("Notification-AttackUnitEvent", "true"));
        clickSource(Sidebars.get(NotificationSettingsBar.class), "close");
    }

    @Test
    public void g32_g34_afterHalfAMinuteTheNoticeStaysClosedAndTheNodesAreLogged() throws InterruptedException {
        // Sleeps until 33 seconds after setup, or not at all if that time has already passed.
        Thread.sleep(Math.max(0, started + 33000 - System.currentTimeMillis()));
        settle();

        // After half a minute the upgrade notice must be closed.
        assertTrue(Sidebars.get(UpgradeNotificationBar.class).isClosed());
        game.waitUntil("the two first nodes are logged", () -> {
            int logged = 0;
            for (PerformanceLog log : StandIn.performanceLogs(server)) {
                // Adds 1 for each log that has a result and comes from data center dc02. At least
                // two are needed.
                logged += log.getResult() != null && "dc02".equals(log.getDataCenter()) ? 1 : 0;
            }
            return logged >= 2;
        });
    }
}

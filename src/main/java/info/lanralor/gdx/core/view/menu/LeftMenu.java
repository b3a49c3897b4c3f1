/*
 * Builds the left menu's six buttons in top-to-bottom order. Each frame it keeps the chat and
 * diplomacy badges current from the counts their pollers publish. Clicks map each button key to
 * toggling its bar, reloading the event log, or calling the bridge's sign-in method with its
 * tutorial steps.
 */
package info.lanralor.gdx.core.view.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.tutorial.TutorialStep;
import info.lanralor.gdx.core.view.sidebar.MainMenuBar;
import info.lanralor.gdx.core.view.topbar.ChatBar;
import info.lanralor.gdx.core.view.topbar.DiplomacyBar;
import info.lanralor.gdx.core.view.topbar.EventLogBar;
import info.lanralor.gdx.core.view.topbar.InformationBar;

/**
 * Menu at the left screen edge: main menu, chat and diplomacy with their unread counts, event
 * log, server information and the community group.
 */
public class LeftMenu extends AbstractMenu {

    private final Table chatBadge;
    private final Table diplomacyBadge;
    /**
     * The last counts shown; null until the first non-null count arrives, so that first count
     * always builds its badge.
     */
    private Integer chatCount;
    private Integer diplomacyCount;

    public LeftMenu() {
        addButton("mainMenu", null, "Menu");
        chatBadge = addButton("chat", "chat", null);
        diplomacyBadge = addButton("diplomacy", null, "Diplo");
        addButton("eventLog", null, "Events");
        addButton("information", "information", null);
        addButton("facebook", "facebook", null);
        // Must come after the last addButton, because pack sizes the column from its rows.
        place(true);
    }

    @Override
    public void act(final float delta) {
        super.act(delta);
        // The badges are rebuilt only when a poller has changed a count.
        final Integer chat = ChatBar.newMessages();
        // A null count keeps the old badge; a count going from 3 to 0 clears it through showBadge.
        if (chat != null && !chat.equals(chatCount)) {
            chatCount = chat;
            showBadge(chatBadge, chat);
        }
        final Integer diplomacy = World.getUnreadPrivateMessages();
        if (diplomacy != null && !diplomacy.equals(diplomacyCount)) {
            diplomacyCount = diplomacy;
            showBadge(diplomacyBadge, diplomacy);
        }
    }

    @Override
    protected void clicked(final String item) {
        if ("mainMenu".equals(item)) {
            Sidebars.get(MainMenuBar.class).toggle();
        } else if ("chat".equals(item)) {
            Sidebars.get(ChatBar.class).toggle();
            TutorialStep.leftMenuSteps();
        } else if ("diplomacy".equals(item)) {
            Sidebars.get(DiplomacyBar.class).toggle();
        } else if ("eventLog".equals(item)) {
            // Reload rather than toggle, so this button refreshes the log bar.
            Sidebars.get(EventLogBar.class).reload();
        } else if ("information".equals(item)) {
            Sidebars.get(InformationBar.class).toggle();
        } else if ("facebook".equals(item)) {
            World.getBridge().facebookLogin();
            TutorialStep.facebookSteps();
        }
    }
}

/*
 * Builds the left-edge main menu sidebar: a screen-tall scrollable list of text items, with a
 * toggle button column to its right. Each item's listener keeps its own key. When clicked, it
 * opens a top-bar panel from Sidebars, opens an external web page, or logs out through the World
 * bridge. It then toggles this menu.
 */
package info.lanralor.gdx.core.view.sidebar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.view.topbar.GovernmentBar;
import info.lanralor.gdx.core.view.topbar.NotificationSettingsBar;
import info.lanralor.gdx.core.view.topbar.SpaceShipBar;

public class MainMenuBar extends AbstractBar {

    public MainMenuBar() {
        Table table = new Table(Textures.getSkin());
        ScrollPane scrollPane = new ScrollPane(table, Textures.getSkin());
        // There is no row() here, so the toggle column added later lands in the same row, to the
        // right of the list.
        add(scrollPane).top().width(getSize()).height(Screen.h.intValue());

        Label governmentLabel = new Label("Government", Textures.getSkin());
        governmentLabel.addListener(new ItemClickListener(this, "government"));
        // Items stack vertically with 16 pixels above each. The key passed to the listener must
        // match a branch in ItemClickListener.clicked, or the click only toggles the menu.
        table.add(governmentLabel).top().padTop(16f).row();

        Label spaceShipLabel = new Label("Space ships", Textures.getSkin());
        spaceShipLabel.addListener(new ItemClickListener(this, "spaceShips"));
        table.add(spaceShipLabel).top().padTop(16f).row();

        Label notificationsLabel = new Label("Notifications", Textures.getSkin());
        notificationsLabel.addListener(new ItemClickListener(this, "notifications"));
        table.add(notificationsLabel).top().padTop(16f).row();

        Label featureLabel = new Label("Feature requests", Textures.getSkin());
        featureLabel.addListener(new ItemClickListener(this, "feature"));
        table.add(featureLabel).top().padTop(16f).row();

        Label supportLabel = new Label("Support", Textures.getSkin());
        supportLabel.addListener(new ItemClickListener(this, "support"));
        table.add(supportLabel).top().padTop(16f).row();

        Label handbookLabel = new Label("Handbook", Textures.getSkin());
        handbookLabel.addListener(new ItemClickListener(this, "handbook"));
        table.add(handbookLabel).top().padTop(16f).row();

        Label logoutLabel = new Label("Logout", Textures.getSkin());
        logoutLabel.addListener(new ItemClickListener(this, "logout"));
        table.add(logoutLabel).padTop(16f).top().row();

        LayoutUtils lu = new LayoutUtils(64, 64);
        // A single 64x64 slot holds the background tile, with the 40x40 arrow icon inset by 12 on
        // each side.
        add(lu.build()).top().width(64f).row();
        ImageButton toggle = DrawUtils.get(Textures.getTiles(), "buttons", "left").imageButton();
        lu.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(), 0, 0, 64, 64);
        lu.add(toggle, 12, 12, 40, 40);

        setToggle(toggle);
        setPosition(getClosedPosition());
    }

    // Attributes

    @Override
    protected final Float getClosedPosition() {
        // For a size of 240 this is -240/2 - 48 = -168, the same formula CityOverviewBar uses on
        // the opposite edge.
        return -getSize() / 2f - 48f;
    }

    @Override
    protected final Edge getEdge() {
        return Edge.LEFT;
    }

    @Override
    protected Float getSize(Type type) {
        return 240f;
    }

    @Override
    protected Float getOpenedPosition(Type type) {
        // For a size of 240 this is 240/2 + 24 = 144.
        return getSize() / 2f + 24f;
    }

    /**
     * Dispatches on a string key instead of using one listener class per item. The same key is
     * also passed to ClickListener as its message.
     */
    private class ItemClickListener extends ClickListener {

        private final String item;

        public ItemClickListener(Actor listenedActor, String message) {
            super(listenedActor, message);
            item = message;
        }

        @Override
        public final void clicked(InputEvent event) {
            // Keys are compared with the constant first, so a null key matches no branch instead
            // of throwing.
            if ("government".equals(item)) {
                Sidebars.get(GovernmentBar.class).open();
            } else if ("spaceShips".equals(item)) {
                Sidebars.get(SpaceShipBar.class).open();
            } else if ("notifications".equals(item)) {
                Sidebars.get(NotificationSettingsBar.class).open();
            } else if ("feature".equals(item)) {
                // External pages are handed to the platform's network module to open by URI.
                Gdx.net.openURI("https://www.strategy-game.example/forum/feature_request");
            } else if ("support".equals(item)) {
                Gdx.net.openURI("https://www.strategy-game.example/forum/support");
            } else if ("handbook".equals(item)) {
                Gdx.net.openURI("https://www.strategy-game.example/wiki/overview");
            } else if ("logout".equals(item)) {
                World.getBridge().logout();
            }
            // Runs after every branch, including an unmatched key, so the menu toggles on any item
            // click.
            MainMenuBar.this.toggle();
        }
    }

}

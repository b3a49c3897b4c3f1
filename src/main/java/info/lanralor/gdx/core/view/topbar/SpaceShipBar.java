/*
 * Displays the current player's space ship parts in a vertically scrolling panel on the top edge,
 * with reload and close buttons in its header. Opening the bar and clicking reload both call
 * reload with the account held by World. reload asks the backend for that player's parts. When the
 * JSON response arrives, it replaces the contents of spaceShipTable with a new SpaceShipWidget
 * built from the parsed list. The bar's height follows the screen height.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.entities.Account;
import info.lanralor.common.entities.SpaceShipPart;
import info.lanralor.gdx.core.control.SpaceShipBackendCall;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;
import info.lanralor.gdx.core.view.widget.SpaceShipWidget;

import java.util.List;

/**
 * Space ship Bar view.
 */
public class SpaceShipBar extends AbstractBar {

    /** The space ship table. */
    private final Table spaceShipTable;

    /**
     * Creates a new space ship bar.
     */
    public SpaceShipBar() {
        super();

        final Float sizeW = 330f;
        // The bar size is the screen height minus 96, so on a 600 pixel screen the scroll pane is
        // 504 - 10 = 494 pixels high.
        final Float sizeH = getSize() - 10;

        final Label title = new Label("Space ship", Textures.getSkin(), "default-font-32", Color.YELLOW);

        final ImageButton reloadButton = DrawUtils.get(Textures.getTiles(), "commands", "patrol").imageButton();
        final ImageButton close = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();

        reloadButton.addListener(new ClickListener(this, "reload") {
            @Override
            public final void clicked(final InputEvent event) {
                SpaceShipBar.this.reload(World.getAccount());
            }
        });
        close.addListener(new ClickListener(this, "close") {
            @Override
            public final void clicked(final InputEvent event) {
                SpaceShipBar.this.close();
            }
        });

        final Table header = new Table();
        // The title's 255 pixels, the 30 pixel reload button with its 5 pixels of padding and the
        // 30 pixel close button add up to 320, which matches the header cell width of sizeW - 10.
        header.add(title).left().top().width(sizeW - 75).height(48);
        header.add(reloadButton).left().top().width(30).height(30).padTop(9).padBottom(9).padRight(5);
        header.add(close).left().top().width(30).height(30).padTop(9).padBottom(9).row();

        final Table table = new Table().pad(5);
        final ScrollPane bar = new ScrollPane(table, Textures.getSkin());
        // Horizontal scrolling is disabled, so only content taller than the pane scrolls.
        bar.setScrollingDisabled(true, false);

        add(bar).left().top().width(sizeW).height(sizeH).row();

        // The table is kept as a field because reload replaces its children after each backend
        // response.
        spaceShipTable = new Table();

        table.add(header).left().top().width(sizeW - 10).height(48).row();
        table.add(spaceShipTable).left().top().width(330).height(420).row();

        setPosition(getClosedPosition());
    }

    @Override
    public void opened(final Type type) {
        reload(World.getAccount());
    }

    /**
     * @param account
     *         space ship owner
     */
    private synchronized void reload(final Account account) {
        // The null check looks at the account stored in World. If it is missing, a FailureBar
        // opens and no request is sent. Otherwise the passed account supplies the name for the
        // progress message and the id for the query.
        if (World.getAccount() == null) {
            Sidebars.get(FailureBar.class).open("Cannot load your account! Sorry... :(");
        } else {
            SpaceShipBackendCall.listByPlayer(new ResponseRunner() {
                @Override
                public void jsonResponse(final String value) {
                    final List<SpaceShipPart> spaceShipParts = World.getJsonUtils().listFromJson(SpaceShipPart.class, value);

                    // Clearing first keeps exactly one widget in the table, however many times
                    // reload is called.
                    spaceShipTable.clearChildren();
                    spaceShipTable.add(new SpaceShipWidget(spaceShipParts));
                }
            }, "Loading the space ship of " + account.getName(), account.getId());
        }
    }

    @Override
    protected final Float getClosedPosition() {
        // Mirrors the opened position. For a size of 504 the bar sits at -300 when closed and at
        // 300 when open.
        return -getSize() / 2 - 48;
    }

    @Override
    protected final Edge getEdge() {
        return Edge.TOP;
    }

    @Override
    protected Float getOpenedPosition(final Type type) {
        return getSize() / 2 + 48;
    }

    @Override
    protected Float getSize(final Type type) {
        return Screen.h - 96f;
    }
}

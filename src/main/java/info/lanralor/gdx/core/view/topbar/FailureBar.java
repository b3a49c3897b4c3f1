/*
 * Shows a failure panel from the top edge with a fixed apology text and a details line set by the
 * caller. open(String) opens the bar and replaces the details. The reload button restarts the
 * initialization sequence and then closes the bar, while the close button only closes it.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.gdx.core.InitializationSequence;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;

/**
 * Error of the application.
 */
public class FailureBar extends AbstractBar {

    /**
     * Holds the caller's details. It is empty until open(String) is first called, and its text
     * stays until the next call.
     */
    private final Label detailsLabel;

    public FailureBar() {
        Label titleLabel = new Label("Failure", Textures.getSkin(), "default-font-32", Color.YELLOW);
        Label description = new Label("", Textures.getSkin(), "default-font-16", Color.WHITE);
        description
                .setText("There is a failure occourred, check your network settings, try again or send us an email about this issue! Thank you! :)");
        // Wrapping makes the long description break across lines at the 330 width it is given
        // below.
        description.setWrap(true);
        detailsLabel = new Label("", Textures.getSkin(), "default-font-12", Color.GRAY);
        detailsLabel.setWrap(true);
        ImageButton ibReload = DrawUtils.get(Textures.getTiles(), "commands", "patrol").imageButton();
        ImageButton ibNoOrders = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();
        ibReload.addListener(new ClickListener(this, "reload") {
            @Override
            public void clicked(InputEvent event) {
                InitializationSequence.restart();
                close();
            }
        });
        ibNoOrders.addListener(new ClickListener(this, "close") {
            @Override
            public void clicked(InputEvent event) {
                close();
            }
        });
        Table table = new Table();
        table.add(titleLabel).left().top().width(265).height(48);
        // The 265 title plus two 30-wide buttons and the 5-pixel gap between them add up to the
        // 330-wide header.
        table.add(ibReload).center().width(30).height(30).padTop(9).padBottom(9).padRight(5);
        table.add(ibNoOrders).center().width(30).height(30).padTop(9).padBottom(9).row();
        Table eventTable = new Table();
        ScrollPane eventsPane = new ScrollPane(eventTable, Textures.getSkin());
        // The wrapped texts scroll vertically inside the 192-tall area below the 48-tall header.
        eventsPane.setScrollingDisabled(true, false);
        eventTable.add(description).left().top().width(330).row();
        eventTable.add(detailsLabel).left().top().width(330).row();
        Table tableHoldRight = new Table().pad(5);
        ScrollPane paneHoldRight = new ScrollPane(tableHoldRight, Textures.getSkin());
        paneHoldRight.setScrollingDisabled(true, true);
        add(paneHoldRight).left().top().width(340).height(getSize()).row();
        tableHoldRight.add(table).left().top().width(330).height(48).row();
        tableHoldRight.add(eventsPane).left().top().width(330).height(192).row();
        setPosition(getClosedPosition());
    }

    /**
     * Opens the bar and shows the given failure details.
     * 
     * @param details
     *            the details
     */
    public final void open(String details) {
        // Opens first, then sets the text. An empty details string leaves a blank details line
        // under the description.
        open();
        detailsLabel.setText(details);
    }

    @Override
    protected final Float getClosedPosition() {
        // Same offsets as the event log bar: -168 closed and 168 open for the fixed size of 240.
        return -getSize() / 2 - 48;
    }

    @Override
    protected final Edge getEdge() {
        return Edge.TOP;
    }

    @Override
    protected Float getOpenedPosition(Type type) {
        return getSize() / 2 + 48;
    }

    @Override
    protected Float getSize(Type type) {
        return 240F;
    }

}

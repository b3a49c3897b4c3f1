/*
 * Shows a top-edge panel of checkboxes that switch individual notification types on or off, and
 * saves each choice through the World bridge's preference store. The constructor only creates a
 * vertically scrolling container sized to the screen. The header and the checkboxes are rebuilt
 * from the stored preferences on every opening, so they show the current values. Each checkbox
 * writes its own preference key as the string "true" or "false" when it is clicked.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;

/**
 * Notification settings Bar view.
 */
public class NotificationSettingsBar extends AbstractBar {

    /** Table container. */
    final Table container;

    /**
     * Creates a new notification settings bar.
     */
    public NotificationSettingsBar() {
        super();

        // The width is the screen width minus a 10 pixel margin, capped at 480. A 400 wide screen
        // gives 390, and an 800 wide screen gives 480.
        final Float sizeW = (Screen.w - 10 > 480 ? 480f : Screen.w - 10);
        // The scroll pane leaves 10 pixels of the bar's size unused.
        final Float sizeH = getSize() - 10;

        container = new Table().pad(5);
        final ScrollPane bar = new ScrollPane(container, Textures.getSkin());
        // Only vertical scrolling is allowed, so the list of options can grow downward while its
        // width stays fixed.
        bar.setScrollingDisabled(true, false);

        add(bar).left().top().width(sizeW).height(sizeH).row();

        setPosition(getClosedPosition());
    }

    @Override
    public void opened(final Type type) {
        // The widgets from the previous opening are removed first. Without this, each opening
        // would append another header and another full set of checkboxes.
        container.clearChildren();

        // The width uses the same rule as the constructor, so the header fits the width of the
        // scroll pane.
        final Float sizeW = (Screen.w - 10 > 480 ? 480f : Screen.w - 10);

        final Label title = new Label("Notification settings", Textures.getSkin(), "default-font-32", Color.YELLOW);

        final ImageButton close = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();
        close.addListener(new ClickListener(this, "close") {
            @Override
            public final void clicked(final InputEvent event) {
                NotificationSettingsBar.this.close();
            }
        });

        final Table header = new Table();
        // The title takes the width minus 70. That leaves room for the 30 pixel close button and
        // its 30 pixel right padding, plus 10 pixels to spare.
        header.add(title).left().top().width(sizeW - 70).height(48);
        header.add(close).left().top().width(30).height(30).padTop(9).padBottom(9).padRight(30).row();

        final CheckBox messageEvent = new CheckBox("General message event", Textures.getSkin());
        // Each preference defaults to "true", so a notification type that was never stored starts
        // checked. Any stored value other than exactly "true" leaves the box unchecked.
        messageEvent.setChecked(World.getBridge().getPreference("Notification-MessageEvent", "true").equals("true"));
        final CheckBox attackedUnitEvent = new CheckBox("Attacked unit event", Textures.getSkin());
        attackedUnitEvent.setChecked(World.getBridge().getPreference("Notification-AttackUnitEvent", "true").equals("true"));
        final CheckBox occupiedCityEvent = new CheckBox("Occupied city event", Textures.getSkin());
        occupiedCityEvent.setChecked(World.getBridge().getPreference("Notification-OccupyCityEvent", "true").equals("true"));
        final CheckBox populationChangeEvent = new CheckBox("Population change event", Textures.getSkin());
        populationChangeEvent.setChecked(World.getBridge().getPreference("Notification-PopulationChangeEvent", "true").equals("true"));
        final CheckBox workCompletedEvent = new CheckBox("Work completed event", Textures.getSkin());
        workCompletedEvent.setChecked(World.getBridge().getPreference("Notification-WorkCompletedEvent", "true").equals("true"));
        final CheckBox unitReadyEvent = new CheckBox("Unit ready event", Textures.getSkin());
        unitReadyEvent.setChecked(World.getBridge().getPreference("Notification-UnitReadyEvent", "true").equals("true"));
        final CheckBox workQueueItemFinishedEvent = new CheckBox("Item finished event", Textures.getSkin());
        workQueueItemFinishedEvent.setChecked(World.getBridge().getPreference("Notification-WorkQueueItemFinishedEvent", "true").equals("true"));

        // Each listener writes the checkbox's checked state back as "true" or "false" under the
        // same key that was read above. The read and write keys must stay identical, or a setting
        // will not survive a reopening.
        messageEvent.addListener(new ClickListener(this, "messageToggle") {
            @Override
            public final void clicked(final InputEvent event) {
                World.getBridge().setPreference("Notification-MessageEvent", "" + messageEvent.isChecked());
            }
        });
        attackedUnitEvent.addListener(new ClickListener(this, "attackedToggle") {
            @Override
            public final void clicked(final InputEvent event) {
                World.getBridge().setPreference("Notification-AttackUnitEvent", "" + attackedUnitEvent.isChecked());
            }
        });
        occupiedCityEvent.addListener(new ClickListener(this, "occupiedToggle") {
            @Override
            public final void clicked(final InputEvent event) {
                World.getBridge().setPreference("Notification-OccupyCityEvent", "" + occupiedCityEvent.isChecked());
            }
        });
        populationChangeEvent.addListener(new ClickListener(this, "populationToggle") {
            @Override
            public final void clicked(final InputEvent event) {
                World.getBridge().setPreference("Notification-PopulationChangeEvent", "" + populationChangeEvent.isChecked());
            }
        });
        workCompletedEvent.addListener(new ClickListener(this, "workCompletedToggle") {
            @Override
            public final void clicked(final InputEvent event) {
                World.getBridge().setPreference("Notification-WorkCompletedEvent", "" + workCompletedEvent.isChecked());
            }
        });
        unitReadyEvent.addListener(new ClickListener(this, "unitReadyToggle") {
            @Override
            public final void clicked(final InputEvent event) {
                World.getBridge().setPreference("Notification-UnitReadyEvent", "" + unitReadyEvent.isChecked());
            }
        });
        workQueueItemFinishedEvent.addListener(new ClickListener(this, "workqueueItemFinishedToggle") {
            @Override
            public final void clicked(final InputEvent event) {
                World.getBridge().setPreference("Notification-WorkQueueItemFinishedEvent", "" + workQueueItemFinishedEvent.isChecked());
            }
        });

        // The header comes first. Each option then follows in creation order, indented by 10
        // pixels with 10 pixels of space above it.
        container.add(header).left().top().row();
        container.add(messageEvent).left().padLeft(10).padTop(10).top().row();
        container.add(attackedUnitEvent).left().padLeft(10).padTop(10).top().row();
        container.add(occupiedCityEvent).left().padLeft(10).padTop(10).top().row();
        container.add(populationChangeEvent).left().padLeft(10).padTop(10).top().row();
        container.add(workCompletedEvent).left().padLeft(10).padTop(10).top().row();
        container.add(unitReadyEvent).left().padLeft(10).padTop(10).top().row();
        container.add(workQueueItemFinishedEvent).left().padLeft(10).padTop(10).top().row();
    }

    @Override
    protected final Float getClosedPosition() {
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
        // The height is the screen height minus 10, capped at 240. For example, a screen height of
        // 200 gives 190 and 600 gives 240. The opened and closed positions are plus and minus half
        // of this size plus 48.
        return (Screen.h - 10 > 240 ? 240f : Screen.h - 10);
    }
}

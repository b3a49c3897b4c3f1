/*
 * Bottom sidebar with a toggle button above a panel holding map, treasury and science widgets,
 * plus an empty container table that getContainer hands out for other code to fill. The button
 * toggles the small stage, and the opened and closed hooks swap its image between down and up. The
 * constructor starts the bar at its closed position and calls open, so it slides in over its first
 * frames.
 */
package info.lanralor.gdx.core.view.sidebar;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.view.widget.MapWidget;
import info.lanralor.gdx.core.view.widget.ScienceWidget;
import info.lanralor.gdx.core.view.widget.TreasuryWidget;

public class BottomBar extends AbstractBar {

    private final Table container;

    private final ImageButton toggleButton;

    public BottomBar() {

        final LayoutUtils toggleUtils = new LayoutUtils(48, 48);
        // The 48-unit button row is added first, so it sits above the 104-unit panel row.
        add(toggleUtils.build()).top().height(48f).width(Screen.w).row();
        toggleButton = DrawUtils.get(Textures.getTiles(), "buttons", "up").imageButton();
        toggleUtils.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").alpha(0.7f).spriteDrawable(), 0, 0, 48, 48);
        toggleUtils.add(toggleButton, 12, 12, 24, 24);

        final LayoutUtils panelUtils = new LayoutUtils(854, 104);
        add(panelUtils.build()).top().height(104f).width(Screen.w).row();

        panelUtils.add(DrawUtils.get(Textures.getUI(), "bronze", "background").spriteDrawable(), 0, 0, 854, 480);

        panelUtils.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 2, 2, 100, 102);
        panelUtils.add(MapWidget.MAP_WIDGET, 2, 2, 96, 96);

        panelUtils.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 102, 2, 196, 28);
        panelUtils.add(new TreasuryWidget(), 104, 0, 96, 24);
        panelUtils.add(new ScienceWidget(), 200, 0, 96, 24);

        panelUtils.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 102, 30, 196, 74);

        container = new Table().top().left();
        panelUtils.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 298, 2, 556, 102);
        panelUtils.add(container, 104, 4, 748, 96);

        setToggle(toggleButton);

        // Position must be set before act first runs; open then starts the small slide from that
        // point.
        setPosition(getClosedPosition());
        open();

    }

    public Table getContainer() {
        return container;
    }

    @Override
    public void closed(final Type type) {
        // Called for both SMALL and FULL when the bar closes, so the same image is set twice.
        toggleButton.getStyle().imageUp = DrawUtils.get(Textures.getTiles(), "buttons", "up").spriteDrawable();
    }

    @Override
    public void opened(final Type type) {
        toggleButton.getStyle().imageUp = DrawUtils.get(Textures.getTiles(), "buttons", "down").spriteDrawable();
    }

    /**
     * With size 104 this is -52 + 24 + 28 = 0, so the closed bar's y is 0.
     */
    @Override
    protected final Float getClosedPosition() {
        return -(getSize()) / 2f + 24f + 28f;
    }

    @Override
    protected final Edge getEdge() {
        return Edge.BOTTOM;
    }

    /**
     * Ignores the stage: both stages give 104 / 2 + 24 = 76, so the small slide covers 76 units
     * from the closed position.
     */
    @Override
    protected Float getOpenedPosition(final Type type) {
        return getSize() / 2f + 24f;
    }

    /**
     * Same size for both stages; act also uses it as the speed factor of each slide.
     */
    @Override
    protected Float getSize(final Type type) {
        return 104f;
    }
}

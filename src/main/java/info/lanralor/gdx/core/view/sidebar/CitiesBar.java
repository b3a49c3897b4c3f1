/*
 * Right-edge sidebar listing the cities held in Cities, each with its first queued work item, in a
 * vertically scrolling pane 854 wide. Each time the small stage finishes opening, the list is
 * rebuilt. Clicking a city centres the map on it, opens CityOverviewBar and closes this bar. The
 * full stage widens the bar, hides the close and expand buttons and retitles the header, and
 * closing restores them. The constructor wires the buttons to the small and full toggles and
 * leaves the bar closed.
 */
package info.lanralor.gdx.core.view.sidebar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.City;
import info.lanralor.gdx.core.control.CityBackendCall;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.MapUtils;
import info.lanralor.gdx.core.view.widget.CityWidget;
import info.lanralor.gdx.core.view.widget.WorkQueueItemWidget;

import java.util.ArrayList;

public class CitiesBar extends AbstractBar {

    private final ImageButton closeBtn;

    private final ImageButton closeFullyBtn;

    private final ImageButton openFullyBtn;

    private final Table selectorContent = new Table(Textures.getSkin()).top();

    private final Label titleLabel = new Label("Select city", Textures.getSkin(), "default-font-32", Color.YELLOW);

    public CitiesBar() {
        titleLabel.setAlignment(Align.center);

        closeBtn = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();
        closeFullyBtn = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();
        openFullyBtn = DrawUtils.get(Textures.getTiles(), "commands", "left").imageButton();

        final Table headerTable = new Table();
        // Header widths add up to 30 + 180 + 30 + 584 + 30 = 854, the full size, so closeFullyBtn
        // sits at the far end of the full-width bar.
        headerTable.add(openFullyBtn).left().top().width(30f).height(30f).padTop(9f).padBottom(9f);
        headerTable.add(titleLabel).left().top().width(180f).height(48f);
        headerTable.add(closeBtn).left().top().width(30f).height(30f).padTop(9f).padBottom(9f);
        headerTable.add(closeFullyBtn).left().top().width(30f).height(30f).padLeft(584f).padTop(9f).padBottom(9f).row();

        final Table contentTable = new Table();
        final ScrollPane pane = new ScrollPane(contentTable, Textures.getSkin());
        // Horizontal scrolling is off and vertical scrolling on; with the right flag false, the
        // vertical scroll bar is drawn on the left side.
        pane.setScrollingDisabled(true, false);
        pane.setScrollBarPositions(true, false);
        add(pane).top().width(getSize(Type.FULL)).height(Screen.h).row();

        contentTable.top().left();
        contentTable.defaults().pad(2f).left();
        contentTable.add(headerTable).left().top().pad(0f).row();
        contentTable.add(selectorContent).left().top().row();

        // closeBtn toggles the small stage, while closeFullyBtn and openFullyBtn both toggle the
        // full stage, so each moves it in whichever direction it is not already in.
        setToggle(Type.SMALL, closeBtn);
        setToggle(Type.FULL, closeFullyBtn);
        setToggle(Type.FULL, openFullyBtn);

        // The bar starts closed without calling open, so it stays off screen until something opens
        // it.
        setPosition(getClosedPosition());
    }

    @Override
    public void closed(Type type) {
        closeBtn.setVisible(true);
        openFullyBtn.setVisible(true);
        titleLabel.setText("Select city");
    }

    @Override
    public void opened(final Type type) {
        switch (type) {
            case FULL:
                closeBtn.setVisible(false);
                openFullyBtn.setVisible(false);
                titleLabel.setText("Overview");
                break;

            case SMALL:
                CityBackendCall.list(null, "Loading the list of the cities");

                // Cleared first because this runs on every small opening, and the rows would
                // otherwise pile up.
                selectorContent.clearChildren();
                for (final City city : Cities.getCities()) {
                    final CityWidget widget = new CityWidget(city);
                    selectorContent.add(widget);
                    // Overviews are looked up by city id; a city with no overview or an empty
                    // queue gets only its CityWidget on its row.
                    final CityOverview overview = Cities.getCityOverviews().get(city.getId());
                    if (overview != null && overview.getWorkQueueItems().length > 0) {
                        // The four event hooks are left empty, so this first-item preview takes no
                        // action when they fire.
                        final WorkQueueItemWidget workItem = new WorkQueueItemWidget(city, overview.getWorkQueueItems()[0]) {
                            @Override
                            protected void moveDownItemEvent() {
                            }

                            @Override
                            protected void moveUpItemEvent() {
                            }

                            @Override
                            protected void purchaseItemEvent() {
                            }

                            @Override
                            protected void removeItemEvent() {
                            }
                        };
                        selectorContent.add(workItem);
                    }
                    selectorContent.row();

                    widget.addListener(new ClickListener(this, "select") {

                        @Override
                        public final void clicked(final InputEvent event) {
                            MapUtils.centerTile(city.getX(), city.getY());
                            // The city is passed with an empty list, and then this bar's small
                            // stage is closed, which also ends the full stage.
                            Sidebars.get(CityOverviewBar.class).open(city, new ArrayList());
                            CitiesBar.this.close(Type.SMALL);
                        }

                    });
                }
                break;

            default:
                break;

        }
    }

    /**
     * -854 / 2 = -427; on the RIGHT edge this puts the closed table's x at Screen.w + 427.
     */
    @Override
    protected final Float getClosedPosition() {
        return -getSize(Type.FULL) / 2f;
    }

    @Override
    protected final Edge getEdge() {
        return Edge.RIGHT;
    }

    /**
     * SMALL gives -427 + 240 = -187, a 240-unit slide from closed; FULL gives 427, so the full
     * stage travels 614 units from the small position.
     */
    @Override
    protected Float getOpenedPosition(final Type type) {
        switch (type) {
            case FULL:
                return getSize(Type.FULL) / 2f;
            case SMALL:
                return -getSize(Type.FULL) / 2f + getSize(Type.SMALL);
            default:
                return getSize(Type.FULL) / 2f;
        }
    }

    /**
     * act also uses the size as the speed factor, so the full slide speeds up 854 / 240, about
     * 3.6, times faster than the small one.
     */
    @Override
    protected Float getSize(final Type type) {
        switch (type) {
            case FULL:
                return 854f;
            case SMALL:
                return 240f;
            default:
                return 854f;
        }
    }
}

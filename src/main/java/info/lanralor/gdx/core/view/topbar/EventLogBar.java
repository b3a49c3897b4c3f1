/*
 * Shows the player's event log as a panel that slides in from the top edge. reload opens the bar
 * and asks the backend for the log, then refresh parses the JSON reply into EventLog entries and
 * rebuilds one row per entry. Each row is built by a helper chosen from the entry's type name. The
 * helper parses the entry's payload into its event class and adds a result line, a relative time,
 * and widgets that center the map on the unit or city involved when clicked. The panel's closed
 * and open offsets are derived from its size.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.entities.City;
import info.lanralor.common.entities.EventLog;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.entities.log.AttackUnitEvent;
import info.lanralor.common.entities.log.BuildingSellEvent;
import info.lanralor.common.entities.log.OccupyCityEvent;
import info.lanralor.common.entities.log.UnitSellEvent;
import info.lanralor.common.enums.Buildings;
import info.lanralor.gdx.core.control.EventLogBackendCall;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.MapUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;
import info.lanralor.gdx.core.view.widget.BuildingWidget;
import info.lanralor.gdx.core.view.widget.CityWidget;
import info.lanralor.gdx.core.view.widget.UnitWidget;

import java.util.List;

/**
 * Event log bar.
 */
public class EventLogBar extends AbstractBar {

    /**
     * Rows of the log. refresh clears and refills them, and the pane built in the constructor
     * scrolls them vertically.
     */
    final Table eventLogTable;

    /**
     * Lays out a header (a 400-wide title plus a 30-wide close button, 430 in all) above a
     * 192-tall scrolling log. 48 + 192 gives 240, the height that getSize(Type) returns.
     */
    public EventLogBar() {
        Label titleLabel = new Label("Event log", Textures.getSkin(), "default-font-32", Color.YELLOW);
        ImageButton ibNoOrders = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();
        ibNoOrders.addListener(new ClickListener(this, "close") {
            @Override
            public void clicked(InputEvent event) {
                close();
            }
        });
        Table table = new Table();
        table.add(titleLabel).left().top().width(400).height(48);
        table.add(ibNoOrders).center().width(30).height(30).padTop(9).padBottom(9).row();
        eventLogTable = new Table();
        ScrollPane scrollPane = new ScrollPane(eventLogTable, Textures.getSkin());
        // Horizontal scrolling is off and vertical is on, so long logs scroll but rows never shift
        // sideways.
        scrollPane.setScrollingDisabled(true, false);
        Table tableHoldRight = new Table().pad(5);
        ScrollPane scrollPaneRight = new ScrollPane(tableHoldRight, Textures.getSkin());
        // The outer pane scrolls in neither direction; it only frames the fixed-size content.
        scrollPaneRight.setScrollingDisabled(true, true);
        add(scrollPaneRight).left().top().width(440).height(getSize()).row();
        tableHoldRight.add(table).left().top().width(430).height(48).row();
        tableHoldRight.add(scrollPane).left().top().width(430).height(192).row();
        // The bar starts off screen at its closed position until reload opens it.
        setPosition(getClosedPosition());
    }

    /**
     * Opens the bar before the request, so rows from any earlier load stay visible until the reply
     * arrives and replaces them.
     */
    public final void reload() {
        open();
        EventLogBackendCall.list(new ResponseRunner() {
            @Override
            public void jsonResponse(String jsonResponse) {
                List<EventLog> logs = World.getJsonUtils().listFromJson(EventLog.class, jsonResponse);
                // A null parse result leaves the current rows untouched rather than clearing the
                // table.
                if (logs == null) {
                    return;
                }
                refresh(logs);
            }
        }, "Loading the event log entries");
    }

    /**
     * Replaces all rows with one row per log entry, in list order. An empty list leaves the table
     * empty.
     */
    private void refresh(List<EventLog> logs) {
        eventLogTable.clearChildren();
        for (EventLog el : logs) {
            Table eventTable = new Table();
            // The entry's type string is compared with the simple class names of the four event
            // classes. An entry of any other type still gets a row, but an empty one.
            if (AttackUnitEvent.class.getSimpleName().equals(el.getType())) {
                attackUnitEvent(eventTable, el);
            } else if (OccupyCityEvent.class.getSimpleName().equals(el.getType())) {
                occupyCityEvent(eventTable, el);
            } else if (BuildingSellEvent.class.getSimpleName().equals(el.getType())) {
                buildingSellEvent(eventTable, el);
            } else if (UnitSellEvent.class.getSimpleName().equals(el.getType())) {
                unitSellEvent(eventTable, el);
            }
            // Each row is 420 wide inside the 430-wide pane, which leaves a small margin.
            eventLogTable.add(eventTable).left().top().width(420).row();
        }
    }

    /**
     * Builds an attack row: a result line with the relative time, then the attacker and the
     * attacked unit side by side.
     */
    private void attackUnitEvent(final Table eventTable, EventLog el) {
        final AttackUnitEvent event = World.getJsonUtils().objectFromJson(AttackUnitEvent.class, el.getPayload());
        final Unit attackedBy = event.getAttackedBy();
        final Unit attacked = event.getAttacked();
        // The first duration call turns the event timestamp into a span as a long. The second
        // formats that span as the text shown on the right.
        long time = CommonUtils.duration(event.getTimestamp());
        String timeAgo = CommonUtils.duration(time);
        Label timeAgoLabel = new Label(timeAgo, Textures.getSkin(), "default-font-12", Color.GRAY);
        timeAgoLabel.setAlignment(Align.right);
        UnitWidget wAttacked = new UnitWidget(attacked, false);
        // Only the attacked unit's widget is clickable. Clicking it centers the map on that unit's
        // tile, taken from the parsed payload.
        wAttacked.addListener(new ClickListener(this, "selectAttacked") {
            @Override
            public void clicked(InputEvent event) {
                MapUtils.centerTile(attacked.getX(), attacked.getY());
            }
        });
        Table unitsTable = new Table();
        unitsTable.add(new UnitWidget(attackedBy, false));
        unitsTable.add(wAttacked).row();
        Table resultTable = new Table();
        // Only the exact result "lost" gives the red message. Any other value, null included,
        // gives the green one.
        if ("lost".equals(event.getResult())) {
            resultTable.add(new Label("Your unit lost!!!", Textures.getSkin(), "default-font-16", Color.RED)).left()
                    .top().width(300);
        } else {
            resultTable.add(new Label("Your unit survived!", Textures.getSkin(), "default-font-16", Color.GREEN)).left()
                    .top().width(300);
        }
        // 300 for the message plus 80 for the time keeps the line at 380, inside the 420-wide row.
        resultTable.add(timeAgoLabel).left().top().width(80).row();
        eventTable.add(resultTable).left().top().row();
        eventTable.add(unitsTable).left().top().row();
    }

    /**
     * Builds a city occupation row with the attacking unit beside the city. The city's widget
     * centers the map on the city when clicked.
     */
    private void occupyCityEvent(final Table eventTable, EventLog el) {
        final OccupyCityEvent event = World.getJsonUtils().objectFromJson(OccupyCityEvent.class, el.getPayload());
        final Unit attackedBy = event.getAttackedBy();
        final City occupied = event.getCity();
        long time = CommonUtils.duration(event.getTimestamp());
        String timeAgo = CommonUtils.duration(time);
        Label timeAgoLabel = new Label(timeAgo, Textures.getSkin(), "default-font-12", Color.GRAY);
        timeAgoLabel.setAlignment(Align.right);
        CityWidget wOccupied = new CityWidget(occupied);
        wOccupied.addListener(new ClickListener(this, "selectOccupied") {
            @Override
            public void clicked(InputEvent event) {
                MapUtils.centerTile(occupied.getX(), occupied.getY());
            }
        });
        Table unitsTable = new Table();
        unitsTable.add(new UnitWidget(attackedBy, false));
        unitsTable.add(wOccupied).row();
        Table resultTable = new Table();
        // Both outcomes are shown in red. The result "notOccupied" selects the rebellion text, and
        // any other value selects the city-lost text.
        if ("notOccupied".equals(event.getResult())) {
            resultTable.add(new Label("Rebellion in your town!", Textures.getSkin(), "default-font-16", Color.RED))
                    .left().top().width(300);
        } else {
            resultTable.add(new Label("Your city lost!!!", Textures.getSkin(), "default-font-16", Color.RED)).left()
                    .top().width(300);
        }
        resultTable.add(timeAgoLabel).left().top().width(80).row();
        eventTable.add(resultTable).left().top().row();
        eventTable.add(unitsTable).left().top().row();
    }

    /**
     * Builds a building sale row. Clicking the building widget centers the map on the coordinates
     * of the city given in the payload.
     */
    private void buildingSellEvent(Table eventTable, EventLog el) {
        final BuildingSellEvent event = World.getJsonUtils().objectFromJson(BuildingSellEvent.class, el.getPayload());
        final Buildings building = event.getBuilding();
        final City city = event.getCity();
        long time = CommonUtils.duration(event.getTimestamp());
        String timeAgo = CommonUtils.duration(time);
        Label timeAgoLabel = new Label(timeAgo, Textures.getSkin(), "default-font-12", Color.GRAY);
        timeAgoLabel.setAlignment(Align.right);
        // sellEvent is overridden with an empty body, so that hook does nothing on this widget.
        BuildingWidget bW = new BuildingWidget(building) {
            @Override
            protected void sellEvent() {
            }
        };
        bW.addListener(new ClickListener(this, "selectBuildingSold") {
            @Override
            public void clicked(InputEvent event) {
                MapUtils.centerTile(city.getX(), city.getY());
            }
        });
        Table buildingTable = new Table();
        buildingTable.add(bW).row();
        Table resultTable = new Table();
        resultTable.add(new Label("Your building sold!!!", Textures.getSkin(), "default-font-16", Color.RED)).left()
                .top().width(300);
        resultTable.add(timeAgoLabel).left().top().width(80).row();
        eventTable.add(resultTable).left().top().row();
        eventTable.add(buildingTable).left().top().row();
    }

    /**
     * Builds a unit sale row. Clicking the sold unit's widget centers the map on the tile stored
     * for that unit in the payload.
     */
    private void unitSellEvent(Table eventTable, EventLog el) {
        final UnitSellEvent event = World.getJsonUtils().objectFromJson(UnitSellEvent.class, el.getPayload());
        final Unit sold = event.getUnit();
        long time = CommonUtils.duration(event.getTimestamp());
        String timeAgo = CommonUtils.duration(time);
        Label timeAgoLabel = new Label(timeAgo, Textures.getSkin(), "default-font-12", Color.GRAY);
        timeAgoLabel.setAlignment(Align.right);
        UnitWidget uW = new UnitWidget(sold, false);
        uW.addListener(new ClickListener(this, "selectUnitSold") {
            @Override
            public void clicked(InputEvent event) {
                MapUtils.centerTile(sold.getX(), sold.getY());
            }
        });
        Table unitTable = new Table();
        unitTable.add(uW).row();
        Table resultTable = new Table();
        resultTable.add(new Label("Your unit sold!!!", Textures.getSkin(), "default-font-16", Color.RED)).left()
                .top().width(300);
        resultTable.add(timeAgoLabel).left().top().width(80).row();
        eventTable.add(resultTable).left().top().row();
        eventTable.add(unitTable).left().top().row();
    }

    @Override
    protected final Float getClosedPosition() {
        // The closed position is minus half the size minus the 48-pixel header. For a size of 240
        // that is -168, and the opened position is the mirror value 168.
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

    /**
     * The height is fixed at 240 whatever the type argument.
     */
    @Override
    protected Float getSize(Type type) {
        return 240F;
    }
}

/*
 * Builds the right-edge city overview sidebar, with a column of six icon buttons and a toggle
 * beside a scrollable content area. Each button swaps which sub-bar from Sidebars is shown,
 * tracked in openedBar, by closing the current one and then refreshing and opening the chosen one.
 * open(City, List) clears the overview that COCommonBar holds statically and requests fresh data
 * from the backend. When the JSON arrives, it caches the overview per city id, publishes it, and
 * redraws whichever sub-bar is current. Closing this bar also closes that sub-bar.
 */
package info.lanralor.gdx.core.view.sidebar;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Unit;
import info.lanralor.gdx.core.control.CityBackendCall;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COBuildingsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COCommonBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.CODetailsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COEconomyBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COTradeRouteBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COUnitsBar;
import info.lanralor.gdx.core.view.sidebar.cityoverview.COWorkqueueBar;
import info.lanralor.gdx.core.view.ui.Loader;

import java.util.List;

public class CityOverviewBar extends AbstractBar {

    /**
     * Sub-bar currently shown. Every button switch goes through close, reassign, refresh and open,
     * so the bar held here is the one these handlers leave open.
     */
    private COCommonBar openedBar;

    public CityOverviewBar() {
        // The column is 64 wide and 448 tall, giving seven 64-pixel slots: six sub-bar buttons at
        // y 0 to 320 and the toggle at 384. Each slot gets a 64x64 background with a 40x40 icon
        // inset by 12, so the economy icon sits at 12, 76 inside the slot at 64.
        LayoutUtils lu = new LayoutUtils(64, 448);
        add(lu.build()).top().width(64f);

        // Details
        CODetailsBar detailsBar = Sidebars.get(CODetailsBar.class);
        // The click handlers compare names rather than references, so each sub-bar needs a
        // distinct name set before any click. Clicking the button of the sub-bar already shown
        // then does nothing.
        detailsBar.setName("detailsBar");
        ImageButton detailsButton = DrawUtils.get(Textures.getTiles(), "buttons", "details").imageButton();
        lu.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(), 0, 0, 64, 64);
        lu.add(detailsButton, 12, 12, 40, 40);
        detailsButton.addListener(new ClickListener(this, "details") {
            @Override
            public void clicked(InputEvent event) {
                if (openedBar.getName().equals(detailsBar.getName())) {
                    return;
                }
                openedBar.close();
                openedBar = detailsBar;
                // Refresh comes before open so the sub-bar rebuilds from the current COCommonBar
                // overview before it becomes visible.
                openedBar.refresh();
                openedBar.open();
            }
        });

        // Economy
        COEconomyBar economyBar = Sidebars.get(COEconomyBar.class);
        economyBar.setName("economyBar");
        lu.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(), 0, 64, 64, 64);
        ImageButton economyButton = DrawUtils.get(Textures.getTiles(), "buttons", "treasury").imageButton();
        lu.add(economyButton, 12, 76, 40, 40);
        economyButton.addListener(new ClickListener(this, "economy") {
            @Override
            public void clicked(InputEvent event) {
                if (openedBar.getName().equals(economyBar.getName())) {
                    return;
                }
                openedBar.close();
                openedBar = economyBar;
                openedBar.refresh();
                openedBar.open();
            }
        });

        // Trade routes
        COTradeRouteBar tradeRouteBar = Sidebars.get(COTradeRouteBar.class);
        tradeRouteBar.setName("tradeRouteBar");
        lu.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(), 0, 128, 64, 64);
        ImageButton tradeRouteButton = DrawUtils.get(Textures.getTiles(), "buttons", "traderoutes").imageButton();
        lu.add(tradeRouteButton, 12, 140, 40, 40);
        tradeRouteButton.addListener(new ClickListener(this, "trade") {
            @Override
            public void clicked(InputEvent event) {
                if (openedBar.getName().equals(tradeRouteBar.getName())) {
                    return;
                }
                openedBar.close();
                openedBar = tradeRouteBar;
                openedBar.refresh();
                openedBar.open();
            }
        });

        // Work queue
        COWorkqueueBar workqueueBar = Sidebars.get(COWorkqueueBar.class);
        workqueueBar.setName("workqueueBar");
        lu.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(), 0, 192, 64, 64);
        ImageButton workqueueButton = DrawUtils.get(Textures.getTiles(), "buttons", "workqueue").imageButton();
        lu.add(workqueueButton, 12, 204, 40, 40);
        workqueueButton.addListener(new ClickListener(this, "workqueue") {
            @Override
            public void clicked(InputEvent event) {
                if (openedBar.getName().equals(workqueueBar.getName())) {
                    return;
                }
                openedBar.close();
                openedBar = workqueueBar;
                openedBar.refresh();
                openedBar.open();
            }
        });

        // Buildings
        COBuildingsBar buildingsBar = Sidebars.get(COBuildingsBar.class);
        buildingsBar.setName("buildingsBar");
        lu.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(), 0, 256, 64, 64);
        ImageButton buildingsButton = DrawUtils.get(Textures.getTiles(), "buttons",  "buildings").imageButton();
        lu.add(buildingsButton, 12, 268, 40, 40);
        buildingsButton.addListener(new ClickListener(this, "buildings") {
            @Override
            public void clicked(InputEvent event) {
                if (openedBar.getName().equals(buildingsBar.getName())) {
                    return;
                }
                openedBar.close();
                openedBar = buildingsBar;
                openedBar.refresh();
                openedBar.open();
            }
        });

        // Units
        COUnitsBar unitsBar = Sidebars.get(COUnitsBar.class);
        unitsBar.setName("unitsBar");
        lu.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(), 0, 320, 64, 64);
        ImageButton unitsButton = DrawUtils.get(Textures.getTiles(), "buttons",  "units").imageButton();
        lu.add(unitsButton, 12, 332, 40, 40);
        unitsButton.addListener(new ClickListener(this, "units") {
            @Override
            public void clicked(InputEvent event) {
                if (openedBar.getName().equals(unitsBar.getName())) {
                    return;
                }
                openedBar.close();
                openedBar = unitsBar;
                openedBar.refresh();
                openedBar.open();
            }
        });

        ImageButton toggle = DrawUtils.get(Textures.getTiles(), "buttons", "right").imageButton();
        lu.add(DrawUtils.get(Textures.getTiles(), "buttons", "button_background").imageButton(), 0, 384, 64, 64);
        lu.add(toggle, 12, 396, 40, 40);

        Table table = new Table(Textures.getSkin());
        ScrollPane scrollPane = new ScrollPane(table, Textures.getSkin());
        // The content area sits to the right of the button column, as wide as the bar and as tall
        // as the screen.
        add(scrollPane).top().width(getSize()).height(Screen.h.intValue()).row();

        Loader loader = new Loader();
        // The scroll table holds only a 236x8 loader strip, just under the 240 content width.
        table.add(loader).width(236f).height(8f).center().top().row();

        // Gives openedBar its starting sub-bar, so the click handlers, closed and open have a bar
        // to act on. closeBar and refresh still guard against null.
        openedBar = Sidebars.get(CODetailsBar.class);

        // The toggle button is wired through AbstractBar, and the bar starts at its closed
        // position.
        setToggle(toggle);
        setPosition(getClosedPosition());
    }

    @Override
    public void closed(Type type) {
        // The sub-bar is closed first so it does not stay visible once this bar itself closes.
        openedBar.close();
        close();
    }

    // Public

    public final void closeBar() {
        if (openedBar == null) {
            return;
        }
        openedBar.close();
    }

    public final void open(City city, List<Unit> selectableUnits) {
        // Clearing the shared overview first keeps sub-bars from reading the previous city's
        // overview while the request for this one is pending.
        COCommonBar.setCityOverview(null);
        open();
        // The callback handles the JSON response. The message text and the city are handed to the
        // backend call with it.
        CityBackendCall.overview(new ResponseRunner() {

            @Override
            public void jsonResponse(String success) {
                CityOverview cityOverview = World.getJsonUtils().objectFromJson(CityOverview.class, success);
                // The parsed overview is cached under its city's id, replacing any earlier entry
                // for that city. Only then is it published as the shared overview, together with
                // the units captured from the open call.
                Cities.getCityOverviews().put(cityOverview.getCity().getId(), cityOverview);
                COCommonBar.setCityOverview(cityOverview);
                COCommonBar.setSelectableUnits(selectableUnits);
                // Redraws whichever sub-bar is current when the response arrives. This may differ
                // from the one open at request time if the user switched in between.
                CityOverviewBar.this.openedBar.refresh();
                CityOverviewBar.this.openedBar.open();
            }
        }, "Loading overview of the city: " + city.getName(), city);
    }

    public final void refresh() {
        if (openedBar == null) {
            return;
        }
        openedBar.refresh();
    }

    public final CityOverview getCityOverview() {
        // Returns null from the start of open until its response has been handled.
        return COCommonBar.getCityOverview();
    }

    // Attributes

    @Override
    protected final Float getClosedPosition() {
        // For a size of 240 this is -240/2 - 48 = -168. It is the position set at the end of the
        // constructor.
        return -getSize() / 2f - 48f;
    }

    @Override
    protected final Edge getEdge() {
        return Edge.RIGHT;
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

}

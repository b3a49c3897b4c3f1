/*
 * Builds the work queue page of the city overview sidebar and sends queue changes to the backend.
 * It first derives a production rate from population, corruption and production. That rate
 * estimates the build times shown in select boxes for units, buildings and, only while the city
 * has no wonder, wonders. Adding and moving items go to the backend with a RefreshListener, which
 * replaces the shared city overview with the response and rebuilds the bar; removing and
 * purchasing open WorkQueueItemRemoveBar or WorkQueueItemHalfBuyBar instead. The page also shows
 * the next purchase timer, available settlers, a half-buy assistant toggle kept in the governor
 * string, and a subscription prompt.
 */
package info.lanralor.gdx.core.view.sidebar.cityoverview;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.dtos.Building;
import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Governments;
import info.lanralor.common.enums.Units;
import info.lanralor.common.enums.Wonders;
import info.lanralor.common.utils.CityUtils;
import info.lanralor.common.utils.TechnologyUtils;
import info.lanralor.gdx.core.control.CityBackendCall;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.topbar.cityoverview.WorkQueueItemHalfBuyBar;
import info.lanralor.gdx.core.view.topbar.cityoverview.WorkQueueItemRemoveBar;
import info.lanralor.gdx.core.view.widget.CitySelectorWidget;
import info.lanralor.gdx.core.view.widget.WorkQueueItemWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class COWorkqueueBar extends COCommonBar {

    /**
     * Enum constant names of the unit, building and wonder added last. They are static, so they
     * survive the rebuild after each add and are shared by every instance. While null or not
     * offered, nothing is preselected and the box keeps its default selection.
     */
    private static String lastBuilding;
    private static String lastUnit;
    private static String lastWonder;

    @Override
    public final void refresh(Table table, CityOverview cityOverview) {
        /* CONTENT SETTINGS */
        Skill skill = World.getSkill();
        final City city = cityOverview.getCity();
        List<Buildings> buildings = new ArrayList<>();
        for (Building cityBuilding : cityOverview.getBuildings()) {
            // Buildings.valueOf throws IllegalArgumentException if a building name from the
            // overview matches no enum constant.
            buildings.add(Buildings.valueOf(cityBuilding.getName()));
        }
        // Without a known capital, the city itself is passed as the capital to the production
        // formula.
        City capital = Cities.getCapital() == null ? city : Cities.getCapital();
        Governments government = World.getAccount().getGovernment();
        // Population enters squared: population 10 gives 1 + 100/100 = 2.0, and population 5 gives
        // 1.25.
        Float populationBonus = 1.0f + city.getPopulation() * city.getPopulation() / 100.0f;
        Float corruption = CityUtils.corruption(city, government, buildings, World.getWonders());
        Float effect = CityUtils.production(city, capital, skill, government, buildings, World.getWonders());
        // The leading 1.0 keeps progress at 1.0 when the product is zero, so the duration
        // estimates that divide by it stay finite. Example: effect 2.0, populationBonus 2.0 and
        // corruption 0.5 give 3.0.
        Float progress = 1.0f + effect * populationBonus * corruption;

        /* CONTENT ITEMS */
        CitySelectorWidget citySelector = new CitySelectorWidget(cityOverview.getCity());
        Label title = new Label("Work queue", Textures.getSkin(), "default-font-32", Color.YELLOW);
        Table unitsTable = this.addSelectBoxUnits(cityOverview, progress);
        Table buildingsTable = this.addSelectBoxBuildings(cityOverview, progress);
        Table wondersTable = new Table();
        if(city.getWonder() == null) {
            this.addSelectBoxWonders(wondersTable, cityOverview, progress);
        }
        Label settlersLabel = new Label("Available settlers ", Textures.getSkin(), "default-16");
        Label settlers = new Label("-", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        settlers.setAlignment(Align.right);
        Label settlersNote = new Label("One settlers on every 10 population!", Textures.getSkin(), "default-12");
        // Each queued settlers item counts as -1. Then the allowance of one per full 10
        // population, minus settlers already made, is added. Example: population 25, 1 settlers
        // made and one queued give -1 + (2 - 1) = 0, shown as a dash.
        Integer settlersCount = 0;
        for(WorkQueueItem item : cityOverview.getWorkQueueItems()) {
            if(Units.SETTLERS.name().equals(item.getName())) {
                settlersCount -= 1;
            }
        }
        settlersCount += (city.getPopulation() / 10 - city.getSettlers());
        if(settlersCount > 0) {
            settlers.setText("" + settlersCount);
        } else {
            settlers.setText("-");
        }
        Label purchaseLabel = new Label("Next purchase", Textures.getSkin(), "default-16");
        final Label purchase = new Label("-", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        purchase.setAlignment(Align.right);
        // Negative values turn the label green and zero or positive values red. Below -28,800,000
        // the text is replaced by 8h, so the shown wait never goes past that.
        Long duration = CommonUtils.duration(city.getNextWorkQueuePurchase());
        purchase.setText(CommonUtils.duration(duration));
        if(duration < 0) {
            purchase.setColor(Color.GREEN);
            if(duration < -8 * 3600 * 1000) {
                purchase.setText("8h");
            }
        } else {
            purchase.setColor(Color.RED);
        }
        Label queueLabel = new Label("In the queue", Textures.getSkin(), "default-font-26", Color.GREEN);

        // the fifth character of the governor string holds the half-buy assistant flag
        Boolean halfBuyAssistant = city.getGovernor().length() > 4 ? city.getGovernor().charAt(4) != ' ' : Boolean.FALSE;
        Label halfBuyLabel = new Label("Half-buy assistant", Textures.getSkin(), "default-12");
        final TextButton halfBuyButton = new TextButton("On", Textures.getSkin(), halfBuyAssistant ? "blue" : "gray");
        halfBuyButton.setText(halfBuyAssistant ? "On" : "Off");

        halfBuyButton.addListener(new ClickListener(this, "halfBuyAssistant") {
            @Override
            public void clicked(InputEvent event) {
                // Flips character 4 from the state captured when the bar was built. A shorter
                // governor string is first padded with spaces (off). The local city is changed
                // before the backend call; the response then replaces the overview.
                StringBuilder builder = new StringBuilder(String.format("%-5s", city.getGovernor()));
                builder.setCharAt(4, halfBuyAssistant ? ' ' : 'X');
                city.setGovernor(builder.toString());

                CityBackendCall.governor(new ResponseRunner() {
                    @Override
                    public final void jsonResponse(String response) {
                        // Replaces the shared overview with the server's answer and rebuilds, so
                        // the button is redrawn from the stored governor string.
                        setCityOverview(World.getJsonUtils().objectFromJson(CityOverview.class, response));
                        COWorkqueueBar.this.refresh();
                    }
                }, "Set governor state of the city: " + city.getName(), city);
            }
        });

        Table workQueueTable = new Table();
        // One widget per queued item. Moving up or down calls the backend directly, while removing
        // and purchasing open top bars with the widget's item name and its progress or purchase
        // cost.
        for(final WorkQueueItem item : cityOverview.getWorkQueueItems()) {
            WorkQueueItemWidget workQueueItemWidget = new WorkQueueItemWidget(city, item) {
                @Override
                protected void moveUpItemEvent() {
                    CityBackendCall.workqueueMoveUp(new RefreshListener(), "Move up the item: " + item.getName(), city, item.getId());
                }

                @Override
                protected void moveDownItemEvent() {
                    CityBackendCall.workqueueMoveDown(new RefreshListener(), "Move down the item: " + item.getName(), city, item.getId());
                }

                @Override
                protected void removeItemEvent() {
                    Sidebars.get(WorkQueueItemRemoveBar.class).open(city, item.getId(), getItemName(), getProgress());
                }

                @Override
                protected void purchaseItemEvent() {
                    Sidebars.get(WorkQueueItemHalfBuyBar.class).open(city, item.getId(), getItemName(), getPurchaseCost());
                }
            };
            workQueueTable.add(workQueueItemWidget).width(230).height(70).padLeft(4).padTop(4).row();
        }

        // Two columns, 138 for labels and 90 for values, total 228; full-width rows span both with
        // colspan(2).
        Table detailsTable = new Table().left().top();
        detailsTable.defaults().height(16);
        detailsTable.add(purchaseLabel).width(138);
        detailsTable.add(purchase).width(90).right().row();
        detailsTable.add(settlersLabel).width(138);
        detailsTable.add(settlers).width(90).right().row();
        detailsTable.add(settlersNote).width(228).colspan(2).row();
        detailsTable.add(queueLabel).width(228).colspan(2).height(32).row();
        detailsTable.add(halfBuyLabel).height(16).width(138).left();
        detailsTable.add(halfBuyButton).height(16).width(30).right().row();
        // Empty full-width row used as bottom spacing.
        detailsTable.add().colspan(2).height(16).width(228).row();

        /* DRAW */
        table.add(citySelector).top().row();
        table.add(title).left().top().height(48).row();
        table.add(unitsTable).left().top().row();
        table.add(buildingsTable).left().top().row();
        // Same condition as when the wonder box was built, so the empty wondersTable is not added
        // for a city that already has a wonder.
        if(city.getWonder() == null) {
            table.add(wondersTable).left().top().row();
        }
        table.add(detailsTable).left().top().row();

        // The prompt shows with more than 2 cities, at least 3 queued items and no recorded
        // unlimited work queue purchase. It sits between the details and the queue list.
        if(Cities.getCities().size() > 2 && cityOverview.getWorkQueueItems().length >= 3 && World.getPurchase("unlimited_work_queue_v1") == null) {
            Label unlimited = new Label("Unlimited work queue is available only with subscription in case of the number of the cities more than 2!", Textures.getSkin(), "default-font-12", Color.GOLDENROD);
            unlimited.setAlignment(Align.center);
            unlimited.setWrap(true);
            table.add(unlimited).left().bottom().width(230).height(48).row();
            TextButton subscribe = new TextButton("Subscribe! :)", Textures.getSkin(), "blue");
            table.add(subscribe).center().top().width(100).height(20).padBottom(10).row();
            subscribe.addListener(new ClickListener(this, "subsUnlimitedWorkqueue") {
                @Override
                public void clicked(InputEvent event) {
                    World.getBridge().openPurchase();
                }
            });
        }

        // The queue list is added last, below the optional prompt.
        table.add(workQueueTable).left().top().width(230).row();
    }

    /**
     * Builds a select box of enabled units with estimated build times and a plus button that
     * queues the selected one. Sea units are left out for cities without a sea connection.
     */
    private Table addSelectBoxUnits(CityOverview cityOverview, Float progress) {
        City city = cityOverview.getCity();
        List<WorkQueueItemValue> items = new ArrayList<>();
        for(Units unit : TechnologyUtils.getEnabledUnits(World.getTechnologies())) {
            if(unit.getKind().equals(Units.Kind.SEA) && !cityOverview.getCity().isSeaConnect()) {
                continue;
            }
            if(unit.equals(Units.SETTLERS)) {
                // Settlers are offered only while one per full 10 population is still unused and
                // none is queued. Example: population 19 with 1 settlers made gives 1 - 1 = 0, so
                // they are skipped.
                if((city.getPopulation() / 10 - city.getSettlers()) < 1) {
                    continue;
                }
                Boolean hasSettlersInQueue = Boolean.FALSE;
                for(WorkQueueItem item : cityOverview.getWorkQueueItems()) {
                    if(Units.SETTLERS.name().equals(item.getName())) {
                        hasSettlersInQueue = Boolean.TRUE;
                        break;
                    }
                }
                if(hasSettlersInQueue) {
                    continue;
                }
            }
            items.add(new WorkQueueItemValue(unit.name(), unit.getName(), unit.getProductionPoints(), progress));
        }
        // Sorted by estimated duration, shortest first.
        Collections.sort(items);

        Table table = new Table();
        final SelectBox<WorkQueueItemValue> box = new SelectBox<>(Textures.getSkin());
        // The box gets the items in the same order as the list, so its selected index maps
        // straight into items in the click handler.
        box.setItems(items.toArray(new WorkQueueItemValue[0]));
        table.add(box).width(200);

        for(WorkQueueItemValue item : items) {
            if(item.getType().equals(lastUnit)) {
                box.setSelected(item);
                break;
            }
        }

        ImageButton button = DrawUtils.get(Textures.getTiles(), "buttons", "plus").imageButton();
        table.add(button).right().top().width(32).height(32).row();

        button.addListener(new ClickListener(this, "addUnit") {
            @Override
            public final void clicked(InputEvent event) {
                // Both guards stop the click when nothing is selected or the index falls outside
                // the list, as with an empty box.
                if (box.getSelectedIndex() < 0) {
                    return;
                }

                if (box.getSelectedIndex() >= items.size()) {
                    return;
                }

                // Stored before the request, so the choice is preselected on the next rebuild
                // whether or not the backend call succeeds.
                lastUnit = items.get(box.getSelectedIndex()).getType();
                Units unit = Units.valueOf(lastUnit);
                CityBackendCall.workqueueAddUnit(new RefreshListener(), "Add unit to the work queue: " + unit.getName(), cityOverview.getCity(), unit);
            }
        });

        // Wrapped in a fixed 232-wide table so the box and button line up with the other sections.
        Table wrapper = new Table();
        wrapper.add(table).width(232).row();
        return wrapper;
    }

    /**
     * Offers enabled buildings the city does not have yet, leaving out sea buildings for cities
     * without a sea connection and buildings already queued. Selection and queuing then work as
     * for units.
     */
    private Table addSelectBoxBuildings(CityOverview cityOverview, Float progress) {
        List<WorkQueueItemValue> items = new ArrayList<>();
        Set<Buildings> buildings = TechnologyUtils.getEnabledBuildings(World.getTechnologies());

        for(Building building : cityOverview.getBuildings()) {
            // Removes from the set returned by getEnabledBuildings itself. valueOf throws on a
            // name with no matching constant.
            buildings.remove(Buildings.valueOf(building.getName()));
        }

        for(Buildings building : buildings) {
            if(building.isSeaConnect() && !cityOverview.getCity().isSeaConnect()) {
                continue;
            }
            Boolean hasInQueue = Boolean.FALSE;
            for(WorkQueueItem item : cityOverview.getWorkQueueItems()) {
                if(building.name().equals(item.getName())) {
                    hasInQueue = Boolean.TRUE;
                    break;
                }
            }
            if(!hasInQueue) {
                items.add(new WorkQueueItemValue(building.name(), building.getName(), building.getProductionPoints(), progress));
            }
        }
        Collections.sort(items);

        Table table = new Table();
        final SelectBox<WorkQueueItemValue> box = new SelectBox<>(Textures.getSkin());
        box.setItems(items.toArray(new WorkQueueItemValue[0]));
        table.add(box).width(200);

        for(WorkQueueItemValue item : items) {
            if(item.getType().equals(lastBuilding)) {
                box.setSelected(item);
                break;
            }
        }

        ImageButton button = DrawUtils.get(Textures.getTiles(), "buttons", "plus").imageButton();
        table.add(button).right().top().width(32).height(32).row();

        button.addListener(new ClickListener(this, "addBuilding") {
            @Override
            public final void clicked(InputEvent event) {
                if (box.getSelectedIndex() < 0) {
                    return;
                }

                if (box.getSelectedIndex() >= items.size()) {
                    return;
                }

                lastBuilding = items.get(box.getSelectedIndex()).getType();
                Buildings building = Buildings.valueOf(lastBuilding);
                CityBackendCall.workqueueAddBuilding(new RefreshListener(), "Add building to the work queue: " + building.getName(), cityOverview.getCity(), building);
            }
        });

        Table wrapper = new Table();
        wrapper.add(table).width(232).row();
        return wrapper;
    }

    /**
     * Fills the given table instead of returning one. Wonders listed by World.getWonders() and
     * those already in this city's queue are left out of the enabled set; the rest works as for
     * units.
     */
    private void addSelectBoxWonders(Table wonders, CityOverview cityOverview, Float progress) {
        List<WorkQueueItemValue> items = new ArrayList<>();
        Set<Wonders> enabled = TechnologyUtils.getEnabledWonders(World.getTechnologies());

        for(Wonder wonder : World.getWonders()) {
            enabled.remove(Wonders.valueOf(wonder.getName()));
        }

        for(Wonders wonder : enabled) {
            Boolean hasInList = Boolean.FALSE;
            for(Wonder w : World.getWonders()) {
                if(wonder.getName().equals(w.getName())) {
                    hasInList = Boolean.TRUE;
                    break;
                }
            }
            for(WorkQueueItem queued : cityOverview.getWorkQueueItems()) {
                if(wonder.name().equals(queued.getName())) {
                    hasInList = Boolean.TRUE;
                    break;
                }
            }

            if(!hasInList) {
                items.add(new WorkQueueItemValue(wonder.name(), wonder.getName(), wonder.getProductionPoints(), progress));
            }
        }
        Collections.sort(items);

        Table table = new Table();
        final SelectBox<WorkQueueItemValue> box = new SelectBox<>(Textures.getSkin());
        box.setItems(items.toArray(new WorkQueueItemValue[0]));
        table.add(box).width(200);

        for(WorkQueueItemValue item : items) {
            if(item.getType().equals(lastWonder)) {
                box.setSelected(item);
                break;
            }
        }

        ImageButton button = DrawUtils.get(Textures.getTiles(), "buttons", "plus").imageButton();
        table.add(button).right().top().width(32).height(32).row();

        button.addListener(new ClickListener(this, "addWonder") {
            @Override
            public final void clicked(InputEvent event) {
                if (box.getSelectedIndex() < 0) {
                    return;
                }

                if (box.getSelectedIndex() >= items.size()) {
                    return;
                }

                lastWonder = items.get(box.getSelectedIndex()).getType();
                Wonders wonder = Wonders.valueOf(lastWonder);
                CityBackendCall.workqueueAddWonder(new RefreshListener(), "Add wonder to the work queue: " + wonder.getName(), cityOverview.getCity(), wonder);
            }
        });


        wonders.add(table).width(232).row();
    }

    /**
     * Select box entry: type is the enum constant name used for backend calls and preselection,
     * name is the display name, and duration is the estimate from production points and progress.
     */
    private class WorkQueueItemValue implements Comparable<WorkQueueItemValue> {
        private final String name;
        private final Long duration;
        private final String type;

        public WorkQueueItemValue(String type, String name, Float productionPoints, Float progress) {
            // Example: 120 production points at progress 2.0 give round(3600 * 120 / 2.0) =
            // 216000, times 1000 = 216,000,000.
            this.duration = Math.round(3600.0 * productionPoints / progress) * 1000L;
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public Long getDuration() {
            return duration;
        }

        /**
         * The select box draws each entry through toString, as display name followed by formatted
         * duration.
         */
        public String toString() {
            return this.name + " - " + CommonUtils.duration(this.duration);
        }

        @Override
        public int compareTo(WorkQueueItemValue another) {
            // Ties compare equal, and Collections.sort is stable, so entries with the same
            // duration keep the order they were added in.
            return this.getDuration().compareTo(another.getDuration());
        }
    }

    /**
     * Used for every backend call from this bar except the governor toggle. Success replaces the
     * shared overview and rebuilds; an error rebuilds from the unchanged overview.
     */
    private class RefreshListener extends ResponseRunner {

        @Override
        public final void jsonResponse(String response) {
            setCityOverview(World.getJsonUtils().objectFromJson(CityOverview.class, response));
            COWorkqueueBar.this.refresh();
        }

        @Override
        public final void errorResponse(String response) {
            COWorkqueueBar.this.refresh();
        }
    }
}

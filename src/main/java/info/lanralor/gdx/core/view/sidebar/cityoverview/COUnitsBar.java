/*
 * Builds the units page of the city overview sidebar into the given table. It shows a city
 * selector, the units returned by getSelectableUnits, and the units this city supports with their
 * total support cost. The supported list is drawn at once from the local unit model. It is drawn
 * again when the backend's list for the city arrives, or from the local model again if that call
 * fails. Clicking a unit widget closes the city overview sidebar and selects the unit; selling or
 * upgrading rebuilds the whole bar.
 */
package info.lanralor.gdx.core.view.sidebar.cityoverview;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.utils.GovernmentRules;
import info.lanralor.gdx.core.control.UnitBackendCall;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.utils.UnitUtils;
import info.lanralor.gdx.core.view.sidebar.CityOverviewBar;
import info.lanralor.gdx.core.view.widget.CitySelectorWidget;
import info.lanralor.gdx.core.view.widget.UnitWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class COUnitsBar extends COCommonBar {

    /**
     * Reassigned on every refresh. refreshSupportedUnits writes into whichever label is current,
     * so refresh creates it before that method's first call.
     */
    private Label supportCostLabel;

    @Override
    public final void refresh(Table table, CityOverview cityOverview) {
        /* CONTENT SETTINGS */
        final City city = cityOverview.getCity();

        /* CONTENT ITEMS */
        CitySelectorWidget citySelectorWidget = new CitySelectorWidget(cityOverview.getCity());
        Label titleLabel = new Label("Units", Textures.getSkin(), "default-font-32", Color.YELLOW);
        Label existingLabel = new Label("In the city", Textures.getSkin(), "default-font-26", Color.GREEN);
        Label supportedLabel = new Label("Supported", Textures.getSkin(), "default-font-26", Color.GREEN);
        supportCostLabel = new Label("Support cost:", Textures.getSkin(), "default-font-16", Color.WHITE);

        final Table supportedTable = new Table();
        // Fills the table from the local model first, so it is not empty while the backend request
        // is pending.
        this.refreshSupportedUnits(supportedTable, Units.unitsSupportedByCity(city.getId()));

        UnitBackendCall.listByCity(new ResponseRunner() {
            @Override
            public final void jsonResponse(String response) {
                final List<Unit> units = World.getJsonUtils().listFromJson(Unit.class, response);
                // Rebuilds with the backend's list. refreshSupportedUnits clears the table first,
                // so the earlier local rows are not duplicated.
                COUnitsBar.this.refreshSupportedUnits(supportedTable, units);
            }

            @Override
            public final void errorResponse(String response) {
                // Keeps the list from the local unit model, without sending the request again.
                COUnitsBar.this.refreshSupportedUnits(supportedTable, Units.unitsSupportedByCity(city.getId()));
            }

        }, "Loading the list of the units of the city: " + city.getName(), city);

        final Table existingTable = new Table();
        // Collections.sort below reorders this returned list itself, not a copy.
        List<Unit> units = COCommonBar.getSelectableUnits();
        Collections.sort(units, new Comparator<Unit>() {
            @Override
            public final int compare(Unit unit1, Unit unit2) {
                // Orders units alphabetically by type name, then by next move ascending. Units of
                // one type are grouped with the earliest next move first.
                Integer compareTo = unit1.getType().name().compareTo(unit2.getType().name());
                if(compareTo == 0) {
                    compareTo = unit1.getNextMove().compareTo(unit2.getNextMove());
                }
                return compareTo;
            }
        });

        for(Unit unit : units) {
            UnitWidget widget = new UnitWidget(unit, true) {
                @Override
                public void sellCallback() {
                    // Selling or upgrading changes the city's units, so the whole bar is rebuilt
                    // through the inherited no-argument refresh.
                    COUnitsBar.this.refresh();
                }

                @Override
                public void upgradeCallback() {
                    COUnitsBar.this.refresh();
                }
            };

            existingTable.add(widget).row();

            widget.addListener(new ClickListener(this, "select") {
                @Override
                public void clicked(InputEvent event) {
                    Sidebars.get(CityOverviewBar.class).close();
                    UnitUtils.setSelected(unit, true);
                }
            });
        }

        /* DRAW */
        table.add(citySelectorWidget).top().row();
        table.add(titleLabel).left().top().height(64).row();
        table.add(existingLabel).left().top().row();
        table.add(existingTable).left().top().width(232).row();
        table.add(supportedLabel).left().top().height(48).row();
        table.add(supportedTable).left().top().width(232).row();
        table.add(supportCostLabel).left().top().width(232).row();
    }

    /**
     * Redraws the supported-units table from the given list and recomputes the support cost; the
     * list is sorted in place. It runs up to twice per refresh: once with local data and once with
     * the backend result or the local fallback.
     */
    private void refreshSupportedUnits(Table supportedTable, final List<Unit> units) {
        Float supportCost = 0.0f;
        // Drops the rows of the previous call, so every call redraws the table from scratch.
        supportedTable.clearChildren();

        Collections.sort(units, new Comparator<Unit>() {
            @Override
            public final int compare(Unit unit1, Unit unit2) {
                Integer compareTo = unit1.getType().name().compareTo(unit2.getType().name());
                if(compareTo == 0) {
                    compareTo = unit1.getNextMove().compareTo(unit2.getNextMove());
                }
                return compareTo;
            }
        });

        // costBonus multiplies each charged unit's support cost. The two free counts are
        // per-category allowances; all three depend on the account's current government.
        Float costBonus = GovernmentRules.costBonusOfUnits(World.getAccount().getGovernment());
        int freeAggressiveUnits = GovernmentRules.numberOfFreeAggressiveUnits(World.getAccount().getGovernment());
        int freeNonAggressiveUnits = GovernmentRules.numberOfFreeNonAggressiveUnits(World.getAccount().getGovernment());
        List<Unit> aggressiveUnits = new ArrayList<>();
        List<Unit> nonAggressiveUnits = new ArrayList<>();

        // Splitting keeps the sorted order, so the free allowance covers the first units by type
        // name and next move.
        for (Unit unit : units) {
            if (unit.getType().isAggressive()) {
                aggressiveUnits.add(unit);
            } else {
                nonAggressiveUnits.add(unit);
            }
        }

        // units beyond the free allowance of the government cost support
        for (int i = freeAggressiveUnits; i < aggressiveUnits.size(); i++) {
            // Example: 2 free aggressive units and 3 aggressive units of support cost 1.0 with
            // costBonus 1.5 give 1.5, from the third unit only. When the free count is at least
            // the list size, the loop adds nothing.
            supportCost += (costBonus * aggressiveUnits.get(i).getType().getSupportCost());
        }

        for (int i = freeNonAggressiveUnits; i < nonAggressiveUnits.size(); i++) {
            supportCost += (costBonus * nonAggressiveUnits.get(i).getType().getSupportCost());
        }

        for (final Unit unit : units) {
            UnitWidget widget = new UnitWidget(unit, true) {
                @Override
                public void sellCallback() {
                    COUnitsBar.this.refresh();
                }

                @Override
                public void upgradeCallback() {
                    COUnitsBar.this.refresh();
                }
            };

            widget.addListener(new ClickListener(this, "select") {
                @Override
                public void clicked(InputEvent event) {
                    Sidebars.get(CityOverviewBar.class).close();
                    UnitUtils.setSelected(unit, true);
                }
            });

            // Widgets are 224 wide inside the 232-wide column set in refresh.
            supportedTable.add(widget).width(224).row();
        }

        // The float sum is rounded by round100 before display.
        supportCostLabel.setText("Support cost: " + CommonUtils.round100(supportCost));
    }
}

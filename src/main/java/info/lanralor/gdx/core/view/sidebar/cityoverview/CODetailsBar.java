/*
 * Builds the city details panel of the city overview sidebar from a CityOverview plus global game
 * state read through World, Cities and Units. refresh computes breakdowns for food, production and
 * mood, then appends labels, a rename row, governor toggles and a grid of bound tiles to the given
 * table in a fixed top-to-bottom order. Each button sends a request through CityBackendCall.
 * Governor, bind and unbind responses replace the shared city overview via
 * CODetailsBar.setCityOverview and call the bar's no-argument refresh to rebuild. A rename
 * response only reloads the map around the city. getBoundTileByNo links each citizen index to the
 * bound tile carrying that number.
 */
package info.lanralor.gdx.core.view.sidebar.cityoverview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.Building;
import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.BoundTile;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Governments;
import info.lanralor.common.utils.BuildingRules;
import info.lanralor.common.utils.CityUpdateUtils;
import info.lanralor.common.utils.CityUtils;
import info.lanralor.common.utils.GovernmentRules;
import info.lanralor.common.utils.WonderRules;
import info.lanralor.gdx.core.control.CityBackendCall;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.MapUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.ui.ProgressBar;
import info.lanralor.gdx.core.view.widget.CitySelectorWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * City details bar.
 */
public class CODetailsBar extends COCommonBar {
    /**
     * Only appends rows to the given table; nothing here clears it. Every value is recomputed on
     * each call from the overview and the current World state, so rebuilding after a server
     * response picks up the new data.
     */
    @Override
    @SuppressWarnings({"OverlyComplexMethod", "OverlyLongMethod"})
    public final void refresh(final Table table, final CityOverview cityOverview) {
        final City city     = cityOverview.getCity();
        // When no capital is known the city counts as its own capital, so capitalMultiplier
        // becomes 2 and isCapital becomes true in that case.
        final City capital = Cities.getCapital() == null ? city : Cities.getCapital();
        final Skill skill   = World.getSkill();
        // Each building name must match a Buildings constant exactly; Enum.valueOf throws
        // IllegalArgumentException otherwise, which aborts the whole refresh.
        final List<Buildings> list = new ArrayList<>();
        for (final Building building : cityOverview.getBuildings()) {
            list.add(Buildings.valueOf(building.getName()));
        }

        final CitySelectorWidget citySelector = new CitySelectorWidget(cityOverview.getCity());
        final Governments         government  = World.getAccount().getGovernment();
        // The corruption factor is multiplied into the food, production and luxury figures below.
        final Float              corruption  = CityUtils.corruption(city, government, list, World.getWonders());

        final Label  detailsHeader = new Label("Details", Textures.getSkin(), "default-font-32", Color.YELLOW);
        final TextField renameField  = new TextField(city.getName(), Textures.getSkin());
        final TextButton renameButton = new TextButton("OK", Textures.getSkin());

        // Skill values are whole percents turned into fractions, e.g. 25 becomes 0.25.
        final Float skillFood     = (float) skill.getFood() / 100.0f;
        final Float buildingsFood = BuildingRules.foodBonus(list);
        final Float wondersFood   = WonderRules.foodBonus(city, World.getWonders());
        // Example: food 4, skill 0.25, buildings 0.5, wonders 0, capital city gives (4 + 1) *
        // (0.25 + 1 + 0.5 + 0) * 2 = 17.5. This total is only displayed; the hourly income comes
        // separately from CityUpdateUtils.foodPerHour.
        final Integer capitalMultiplier  = capital.getId().equals(city.getId()) ? 2 : 1;
        final Float totalFood     = (city.getFood() + 1.0f) * (skillFood + 1.0f + buildingsFood + wondersFood) * capitalMultiplier;
        final Float foodIncome      = CityUpdateUtils.foodPerHour(city, capital, skill, list, World.getWonders());
        // Corrupted income is floored at 1 per hour, e.g. 0.5 * 0.8 = 0.4 is shown as 1.
        final Float foodIncomeCorrupted = Math.max(foodIncome * corruption, 1.0f);
        final Label  foodHeader        = new Label("Food", Textures.getSkin(), "default-font", Color.GREEN);
        final Label  foodName          = new Label("Food", Textures.getSkin(), "default-16");
        // The "+ 1" mirrors the (food + 1) term in the total food formula.
        final Label  foodValue         = new Label(CommonUtils.round100(city.getFood()) + " + 1", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        foodValue.setAlignment(Align.right);
        final Label  skillFoodName     = new Label("Skill", Textures.getSkin(), "default-16");
        final Label  skillFoodValue    = new Label("+" + CommonUtils.round100P(skillFood), Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        skillFoodValue.setAlignment(Align.right);
        final Label  buildingsFoodName = new Label("Buildings", Textures.getSkin(), "default-16");
        final Label  buildingsFoodValue  = new Label("+" + CommonUtils.round100P(buildingsFood), Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        buildingsFoodValue.setAlignment(Align.right);
        final Label  wondersFoodName   = new Label("Wonders", Textures.getSkin(), "default-16");
        final Label  wondersFoodValue  = new Label("+" + CommonUtils.round100P(wondersFood), Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        wondersFoodValue.setAlignment(Align.right);
        final Label  capitalName       = new Label("Capital", Textures.getSkin(), "default-16");
        final Label  capitalValue = new Label("x" + capitalMultiplier, Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        capitalValue.setAlignment(Align.right);
        final Label  totalFoodName     = new Label("Total food", Textures.getSkin(), "default-16");
        final Label  totalFoodValue    = new Label(CommonUtils.round100(totalFood), Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        totalFoodValue.setAlignment(Align.right);
        final Label consumptionName    = new Label("Consumption", Textures.getSkin(), "default-16");
        // Consumption is shown as one unit per citizen, negated, e.g. population 6 shows -6.
        final Label consumptionValue = new Label(CommonUtils.round100(-1.0f * city.getPopulation()), Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        consumptionValue.setAlignment(Align.right);
        final Label foodIncomeName       = new Label("Total income", Textures.getSkin(), "default-16");
        final Label foodIncomeValue  = new Label(CommonUtils.round100(foodIncome) + "/h", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        foodIncomeValue.setAlignment(Align.right);
        final Label foodIncomeCorruptedName = new Label("Total (w/ corrptn)", Textures.getSkin(), "default-16");
        final Label  foodIncomeCorruptedValue    = new Label(CommonUtils.round100(foodIncomeCorrupted) + "/h", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        foodIncomeCorruptedValue.setAlignment(Align.right);
        final String granaryText         = CommonUtils.round100(city.getGranary()) + " / " + CommonUtils.round100(city.getGranaryCapacity());
        final Label  granaryName = new Label("Granary", Textures.getSkin(), "default-16");
        final Label  granaryValue    = new Label(granaryText, Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        granaryValue.setAlignment(Align.right);
        final ProgressBar granaryBar = new ProgressBar();
        // Fill level in percent, e.g. granary 30 of capacity 120 gives 25.
        granaryBar.setPercent(city.getGranary() * 100.0f / city.getGranaryCapacity());
        final Label  nextChangeName    = new Label("Next change", Textures.getSkin(), "default-16");
        final Label  nextChangeValue   = new Label("", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        // Incomes within 0.01 of zero show "never" instead of being used as a divisor.
        if (Math.abs(foodIncomeCorrupted) < 0.01f) {
            nextChangeValue.setText("never");
        } else {
            // Remaining space divided by hourly income gives hours, and multiplying by 3600 gives
            // seconds: (120 - 30) / 4.5 = 20 h = 72000 s.
            nextChangeValue.setText(CommonUtils.duration(
                    (city.getGranaryCapacity() - city.getGranary()) / foodIncomeCorrupted * 3600.0f
            ));
        }
        nextChangeValue.setAlignment(Align.right);

        final Label  productionHeader       = new Label("Production", Textures.getSkin(), "default-font", Color.GREEN);
        // Same capital test as capitalMultiplier, kept as a Boolean for GovernmentRules.
        final Boolean isCapital            = city.getId().equals(capital.getId());
        final Float productionSkill    = (float) skill.getProduction() / 100.0f;
        final Float productionBuildings    = BuildingRules.productionBonus(list);
        final Float productionWonders      = WonderRules.productionBonus(city, World.getWonders());
        final Float governmentBonus     = GovernmentRules.capitalProductionBonus(World.getAccount().getGovernment(), isCapital);
        // Grows with the square of population: population 5 gives 25 / 100 + 1 = 1.25, population
        // 10 gives 2.
        final Float populationMultiplier = city.getPopulation() * city.getPopulation() / 100.0f + 1.0f;
        // Unlike food, the population multiplier is applied to the income from
        // CityUtils.production here.
        final Float productionIncome   = CityUtils.production(city, capital, skill, World.getAccount().getGovernment(), list, World.getWonders()) * populationMultiplier;
        // Production adds a flat 1 after corruption instead of clamping, e.g. 10 * 0.9 + 1 = 10.
        final Float productionIncomeCorrupted = corruption * productionIncome + 1.0f;
        
        final Label  productionName              = new Label("Production", Textures.getSkin(), "default-16");
        final Label  productionValue       = new Label(CommonUtils.round100(city.getProduction()) + " + 1", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        productionValue.setAlignment(Align.right);
        final Label  productionSkillName           = new Label("Skill", Textures.getSkin(), "default-16");
        final Label  productionSkillValue          = new Label("+" + CommonUtils.round100P(productionSkill), Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        productionSkillValue.setAlignment(Align.right);
        final Label  productionBuildingsName       = new Label("Buildings", Textures.getSkin(), "default-16");
        final Label  productionBuildingsValue      = new Label("+" + CommonUtils.round100P(productionBuildings), Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        productionBuildingsValue.setAlignment(Align.right);
        final Label  productionWondersName         = new Label("Wonders", Textures.getSkin(), "default-16");
        final Label  productionWondersValue        = new Label("+" + CommonUtils.round100P(productionWonders), Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        productionWondersValue.setAlignment(Align.right);
        final Label  governmentName             = new Label("Government", Textures.getSkin(), "default-16");
        final Label  governmentValue            = new Label("+" + CommonUtils.round100P(governmentBonus), Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        governmentValue.setAlignment(Align.right);
        final Label  populationMultiplierName = new Label("Population multiplier", Textures.getSkin(), "default-16");
        final Label  populationMultiplierValue    = new Label(CommonUtils.round100(populationMultiplier) + "x", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        populationMultiplierValue.setAlignment(Align.right);
        final Label  productionIncomeName           = new Label("Total income", Textures.getSkin(), "default-16");
        final Label  productionIncomeValue      = new Label(CommonUtils.round100(productionIncome) + "/h", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        productionIncomeValue.setAlignment(Align.right);
        final Label  productionIncomeCorruptedName  = new Label("Total (w/ corrptn)", Textures.getSkin(), "default-16");
        final Label  productionIncomeCorruptedValue     = new Label(CommonUtils.round100(productionIncomeCorrupted) + "/h", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        productionIncomeCorruptedValue.setAlignment(Align.right);

        // Luxury is the part of the corrupted trade that the city's luxury rate assigns to it.
        final Float luxury              = CityUtils.trade(city, capital, skill, government, World.getWonders()) * corruption * city.getLuxuryRate();
        final Float luxuryBuildings    = BuildingRules.luxuryBonus(list);
        final Float luxuryWonders      = WonderRules.luxuryBonus(city, World.getWonders());
        final Float luxuryGovernment = GovernmentRules.luxuryBonus(World.getAccount().getGovernment());
        // Floor of boosted luxury per citizen, e.g. luxury 6, buildings 0.5, wonders 0, government
        // 1, population 3 gives 6 * 1.5 * 1 / 3 = 3.
        final Integer happinessByLuxury = (int) Math.round(Math.floor(
                luxury * (luxuryBuildings + 1.0f + luxuryWonders) * luxuryGovernment / city.getPopulation()));
        final Integer happinessByUnits = GovernmentRules.happinessByNumberOfUnits(World.getAccount().getGovernment(), Units.unitsInCity(city.getId()));
        // The angriness terms are negated so every term can be summed straight into moodTotal.
        final Integer angrinessByCities     = -GovernmentRules.angrinessByNumberOfCities(government, Cities.getCities().size());
        final Integer angrinessByUnits     = -GovernmentRules.angrinessByNumberOfUnits(government, Units.unitsSupportedByCity(city.getId()));
        // Rebellion is rounded to the nearest whole citizen before it counts against mood.
        final Integer angrinessByRebellion = -Math.round(city.getRebellion());
        final Integer moodTotal           = happinessByLuxury + happinessByUnits + angrinessByCities
                + angrinessByUnits + angrinessByRebellion;
        // Below population 5 the need equals the population; from 5 on it is 2 * population - 4,
        // so 4 needs 4, 5 needs 6 and 8 needs 12.
        final Integer needHappiness       = city.getPopulation() < 5 ? city.getPopulation() : city.getPopulation() * 2 - 4;
        final Label moodHeader                                     = new Label("Mood", Textures.getSkin(), "default-font", Color.GREEN);
        final Label   happinessByLuxuryName    = new Label("Happiness by luxury", Textures.getSkin(), "default-16");
        final Label   happinessByLuxuryValue   = new Label("" + happinessByLuxury, Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        happinessByLuxuryValue.setAlignment(Align.right);
        final Label   happinessByUnitsName      = new Label("Happiness by units", Textures.getSkin(), "default-16");
        final Label   happinessByUnitsValue     = new Label("" + happinessByUnits, Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        happinessByUnitsValue.setAlignment(Align.right);
        final Label   angrinessByCitiesName     = new Label("Angriness by cities", Textures.getSkin(), "default-16");
        final Label   angrinessByCitiesValue    = new Label("" + angrinessByCities, Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        angrinessByCitiesValue.setAlignment(Align.right);
        final Label   angrinessByUnitsName     = new Label("Angriness by units", Textures.getSkin(), "default-16");
        final Label   angrinessByUnitsValue    = new Label("" + angrinessByUnits, Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        angrinessByUnitsValue.setAlignment(Align.right);
        final Label   angrinessByRebellionName  = new Label("Angriness by rebellion", Textures.getSkin(), "default-16");
        final Label   angrinessByRebellionValue = new Label("" + angrinessByRebellion, Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        angrinessByRebellionValue.setAlignment(Align.right);
        final Label   moodTotalName            = new Label("Total", Textures.getSkin(), "default-16");
        final Label   moodTotalValue           = new Label("" + moodTotal, Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        moodTotalValue.setAlignment(Align.right);
        final Label   needName                 = new Label("Need to happiness", Textures.getSkin(), "default-16");
        final Label   needValue                = new Label("" + needHappiness, Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        needValue.setAlignment(Align.right);

        Boolean foodGoverned       = false;
        Boolean productionGoverned = false;
        Boolean tradeGoverned      = false;
        // The governor string holds one flag per position: 'F' at 0, 'P' at 1 and 'T' at 2. Any
        // other character means off, and a null or shorter string leaves all three off, e.g. "F T"
        // turns on food and trade.
        if (city.getGovernor() != null && city.getGovernor().length() >= 3) {
            foodGoverned       = city.getGovernor().charAt(0) == 'F';
            productionGoverned = city.getGovernor().charAt(1) == 'P';
            tradeGoverned      = city.getGovernor().charAt(2) == 'T';
        }
        // Final copies are needed because the anonymous click listeners below can only capture
        // effectively final locals.
        final Boolean optimizeFood = foodGoverned;
        final Boolean optimizeProduction = productionGoverned;
        final Boolean optimizeTrade = tradeGoverned;

        final Label boundTilesHeader = new Label("Bound tiles", Textures.getSkin(), "default-font", Color.GREEN);
        // Header row of the tiles grid: morale column, coordinates and the F/P/T buttons, which
        // double as governor toggles, blue when active and gray when off.
        final Table  tilesTable        = new Table().top();
        tilesTable.defaults().height(16);

        Label     mHeader = new Label("M", Textures.getSkin(), "default-font-16", Color.GRAY);
        mHeader.setAlignment(Align.center);
        tilesTable.add(mHeader).center().width(25);

        Label xyHeader = new Label("X/Y", Textures.getSkin(), "default-font-16", Color.GRAY);
        xyHeader.setAlignment(Align.center);
        tilesTable.add(xyHeader).center().width(69);

        final Button foodButton       = new TextButton("F", Textures.getSkin(), optimizeFood    ? "blue" : "gray");
        tilesTable.add(foodButton).width(30).center();
        final Button productionButton = new TextButton("P", Textures.getSkin(), optimizeProduction  ? "blue" : "gray");
        tilesTable.add(productionButton).width(30).center();
        final Button tradeButton    = new TextButton("T", Textures.getSkin(), optimizeTrade ? "blue" : "gray");
        tilesTable.add(tradeButton).width(30).center().row();
        foodButton.addListener(new ClickListener(this, "foodGovernor") {
            @Override
            public final void clicked(final InputEvent event) {
                // A missing or shorter governor string is first padded with spaces (off) to the
                // three flags. The toggle uses optimizeFood from when the bar was built, so a
                // second click before the response sets the same value again.
                final StringBuilder builder = new StringBuilder(String.format("%-3s", city.getGovernor() == null ? "" : city.getGovernor()));
                builder.setCharAt(0, optimizeFood ? ' ' : 'F');
                // The city object is changed before the call, so the city passed to
                // CityBackendCall.governor already carries the new flags.
                city.setGovernor(builder.toString());
                CityBackendCall.governor(new ResponseRunner() {
                    @Override
                    public final void jsonResponse(final String json) {
                        // The server's answer becomes the shared overview, and the no-argument
                        // refresh rebuilds the bar from it, so the button colours follow the
                        // stored governor state.
                        CODetailsBar.setCityOverview(World.getJsonUtils().objectFromJson(CityOverview.class, json));
                        CODetailsBar.this.refresh();
                    }
                }, "Set governor state of the city: " + city.getName(), city);
            }
        });
        // Same flow as the food toggle, but for the production flag at position 1.
        productionButton.addListener(new ClickListener(this, "productionGovernor") {
            @Override
            public final void clicked(final InputEvent event) {
                final StringBuilder builder = new StringBuilder(String.format("%-3s", city.getGovernor() == null ? "" : city.getGovernor()));
                builder.setCharAt(1, optimizeProduction ? ' ' : 'P');
                city.setGovernor(builder.toString());
                CityBackendCall.governor(new ResponseRunner() {
                    @Override
                    public final void jsonResponse(final String json) {
                        CODetailsBar.setCityOverview(World.getJsonUtils().objectFromJson(CityOverview.class, json));
                        CODetailsBar.this.refresh();
                    }
                }, "Set governor state of the city: " + city.getName(), city);
            }
        });
        // Same flow as the food toggle, but for the trade flag at position 2.
        tradeButton.addListener(new ClickListener(this, "tradeGovernor") {
            @Override
            public final void clicked(final InputEvent event) {
                final StringBuilder builder = new StringBuilder(String.format("%-3s", city.getGovernor() == null ? "" : city.getGovernor()));
                builder.setCharAt(2, optimizeTrade ? ' ' : 'T');
                city.setGovernor(builder.toString());
                CityBackendCall.governor(new ResponseRunner() {
                    @Override
                    public final void jsonResponse(final String json) {
                        CODetailsBar.setCityOverview(World.getJsonUtils().objectFromJson(CityOverview.class, json));
                        CODetailsBar.this.refresh();
                    }
                }, "Set governor state of the city: " + city.getName(), city);
            }
        });

        // Sums include only citizens that have a bound tile; unbound rows add nothing.
        Float sumFood = 0.0f;
        Float sumProduction = 0.0f;
        Float sumTrade = 0.0f;
        // One row per character of the morale string; the index i is the citizen number matched
        // against each BoundTile's no.
        for (int i = 0; i < city.getCitizensMorale().length(); i++) {
            // Upper-casing with a fixed locale lets lowercase letters match too, without depending
            // on the device locale.
            final String moraleLetter = ("" + city.getCitizensMorale().charAt(i)).toUpperCase(Locale.ENGLISH);
            final Color  color;
            // H shows green, C white, U yellow, and any other letter red.
            if ("H".equals(moraleLetter)) {
                color = Color.GREEN;
            } else if ("C".equals(moraleLetter)) {
                color = Color.WHITE;
            } else if ("U".equals(moraleLetter)) {
                color = Color.YELLOW;
            } else {
                color = Color.RED;
            }
            tilesTable.add(new Label(moraleLetter, Textures.getSkin(), "default-font-12", color)).center();
            BoundTile boundTile = getBoundTileByNo(cityOverview.getBoundTiles(), i);
            // A citizen without a tile gets one button spanning five cells, the width of a bound
            // row's coordinates, three yields and unbind button.
            if (null == boundTile) {
                // The loop index is copied to a final local so the listener can send this citizen
                // number.
                final Integer no = i;
                final TextButton selectBindButton = new TextButton("Select tile and bind", Textures.getSkin(), "default-12");
                tilesTable.add(selectBindButton).colspan(5).center().row();
                selectBindButton.addListener(new ClickListener(this, "bind") {
                    @Override
                    public final void clicked(final InputEvent event) {
                        // The selection is read when the button is clicked, not when the bar is
                        // built, so the player can pick a tile on the map first.
                        final Point2D selected = Maps.getSelected();
                        CityBackendCall.bind(new ResponseRunner() {
                            @Override
                            public final void jsonResponse(final String json) {
                                CODetailsBar.setCityOverview(World.getJsonUtils().objectFromJson(CityOverview.class, json));
                                CODetailsBar.this.refresh();
                                // After binding, the map is reloaded at the chosen point,
                                // converted with MasterMap.toMapX/toMapY, so the map reflects the
                                // new binding.
                                MapUtils.reload(MasterMap.toMapX(selected.getX()), MasterMap.toMapY(selected.getY()));
                            }
                        }, "Binding the selected tile to the city: " + city.getName(), city, selected, no);
                    }
                });
            } else {
                String tileCoords = boundTile.getX() + "/" + boundTile.getY();
                tilesTable.add(new Label(tileCoords, Textures.getSkin(), "default-font-12", color)).center();
                // Each yield is shown multiplied by the tile bonus, e.g. food 2 with bonus 1.5
                // shows 3. The sums below use the same products, so the Sum row matches the
                // columns.
                tilesTable.add(new Label(CommonUtils.round100(boundTile.getFood() * boundTile.getBonus()), Textures.getSkin(), "default-font-12", color)).center();
                tilesTable.add(new Label(CommonUtils.round100(boundTile.getProduction() * boundTile.getBonus()), Textures.getSkin(), "default-font-12", color)).center();
                tilesTable.add(new Label(CommonUtils.round100(boundTile.getTrade() * boundTile.getBonus()), Textures.getSkin(), "default-font-12", color)).center();
                sumFood += boundTile.getFood() * boundTile.getBonus();
                sumProduction += boundTile.getProduction() * boundTile.getBonus();
                sumTrade += boundTile.getTrade() * boundTile.getBonus();
                // The tile under the city itself gets no unbind button, and its row ends after the
                // yields.
                if (boundTile.getX().equals(city.getX())
                        && boundTile.getY().equals(city.getY())) {
                    tilesTable.row();
                } else {
                    final ImageButton unbindButton = DrawUtils.get(Textures.getTiles(), "buttons", "delete").imageButton();
                    tilesTable.add(unbindButton).right().width(16).height(16).row();
                    unbindButton.addListener(new ClickListener(this, "unbind") {
                        @Override
                        public final void clicked(final InputEvent event) {
                            // The coordinates are captured so the same map spot can be reloaded
                            // once the unbind response arrives.
                            final Point2D tilePoint = new Point2D(boundTile.getX(), boundTile.getY());
                            CityBackendCall.unbind(new ResponseRunner() {
                                @Override
                                public final void jsonResponse(final String json) {
                                    CODetailsBar.setCityOverview(World.getJsonUtils().objectFromJson(CityOverview.class, json));
                                    CODetailsBar.this.refresh();
                                    MapUtils.reload(MasterMap.toMapX(tilePoint.getX()), MasterMap.toMapY(tilePoint.getY()));
                                }
                            }, "Unbinding the selected tile from the city: " + city.getName(), city, tilePoint);
                        }
                    });
                }
            }
        }
        // Sum row: empty under the morale column, the label under X/Y, and the totals under F, P
        // and T. As the last row it is not closed with row().
        tilesTable.add().center();
        tilesTable.add(new Label("Sum", Textures.getSkin(), "default-16")).center();
        tilesTable.add(new Label(CommonUtils.round100(sumFood), Textures.getSkin(), "default-font-12", Color.GREEN)).center();
        tilesTable.add(new Label(CommonUtils.round100(sumProduction), Textures.getSkin(), "default-font-12", Color.GREEN)).center();
        tilesTable.add(new Label(CommonUtils.round100(sumTrade), Textures.getSkin(), "default-font-12", Color.GREEN)).center();

        // A trimmed name shorter than City.NAME_MIN_LENGTH or longer than 255 characters tints the
        // field translucent red and sends nothing; a valid name restores the normal tint before
        // the request.
        renameButton.addListener(new ClickListener(this, "rename") {
            @Override
            public final void clicked(final InputEvent event) {
                Boolean valid   = true;
                final String newName = renameField.getText().trim();
                if (newName.length() < City.NAME_MIN_LENGTH) {
                    valid = false;
                    renameField.setColor(1.0f, 0.0f, 0.0f, 0.5f);
                } else if (newName.length() > 255) {
                    valid = false;
                    renameField.setColor(1.0f, 0.0f, 0.0f, 0.5f);
                } else {
                    renameField.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
                if (valid) {
                    CityBackendCall.rename(new ResponseRunner() {
                        @Override
                        public final void jsonResponse(final String json) {
                            // The rename response does not refresh this bar. It hides the
                            // on-screen keyboard and reloads the map at the city's position.
                            final Integer   mapX    = MasterMap.toMapX(city.getX());
                            final Integer   mapY    = MasterMap.toMapY(city.getY());
                            Gdx.input.setOnscreenKeyboardVisible(false);
                            MapUtils.reload(mapX, mapY);
                        }
                    }, "Renaming the city to " + newName, cityOverview.getCity(), newName);
                }
            }
        });

        // Field and button are 190 + 38 = 228 wide, which fits the 236-wide column used below.
        final Table renameTable = new Table().left().top();
        renameTable.add(renameField).width(190);
        renameTable.add(renameButton).width(38).row();

        // Two columns of 138 + 90 = 228. Empty full-width rows of height 4 or 2 act as spacers,
        // and section headers are 32 high and aligned to the bottom.
        final Table statsTable = new Table().left().top();
        statsTable.defaults().height(16);
        statsTable.add(foodHeader).colspan(2).height(32).width(138).left().bottom().row();
        statsTable.add(foodName).width(138);
        statsTable.add(foodValue).width(90).right().row();
        statsTable.add().colspan(2).height(4).width(228).left().row();
        statsTable.add(skillFoodName).width(138);
        statsTable.add(skillFoodValue).width(90).right().row();
        statsTable.add(buildingsFoodName).width(138);
        statsTable.add(buildingsFoodValue).width(90).right().row();
        statsTable.add(wondersFoodName).width(138);
        statsTable.add(wondersFoodValue).width(90).right().row();
        statsTable.add(capitalName).width(138);
        statsTable.add(capitalValue).width(90).right().row();
        statsTable.add(totalFoodName).width(138);
        statsTable.add(totalFoodValue).width(90).right().row();
        statsTable.add(consumptionName).width(138);
        statsTable.add(consumptionValue).width(90).right().row();
        statsTable.add(foodIncomeName).width(138);
        statsTable.add(foodIncomeValue).width(90).right().row();
        statsTable.add(foodIncomeCorruptedName).width(138);
        statsTable.add(foodIncomeCorruptedValue).width(90).right().row();
        statsTable.add().colspan(2).height(4).width(228).left().row();
        statsTable.add(granaryName).width(138);
        statsTable.add(granaryValue).width(90).right().row();
        statsTable.add().colspan(2).height(2).width(228).left().row();
        // The granary bar spans both columns under the granary figures.
        statsTable.add(granaryBar).height(9).colspan(2).width(228).left().row();
        statsTable.add(nextChangeName).width(138);
        statsTable.add(nextChangeValue).width(90).right().row();
        statsTable.add(productionHeader).colspan(2).height(32).width(138).left().bottom().row();
        statsTable.add(productionName).width(138);
        statsTable.add(productionValue).width(90).right().row();
        statsTable.add().colspan(2).height(4).width(228).left().row();
        statsTable.add(productionSkillName).width(138);
        statsTable.add(productionSkillValue).width(90).right().row();
        statsTable.add(productionBuildingsName).width(138);
        statsTable.add(productionBuildingsValue).width(90).right().row();
        statsTable.add(productionWondersName).width(138);
        statsTable.add(productionWondersValue).width(90).right().row();
        statsTable.add(governmentName).width(138);
        statsTable.add(governmentValue).width(90).right().row();
        statsTable.add(populationMultiplierName).width(138);
        statsTable.add(populationMultiplierValue).width(90).right().row();
        statsTable.add(productionIncomeName).width(138);
        statsTable.add(productionIncomeValue).width(90).right().row();
        statsTable.add(productionIncomeCorruptedName).width(138);
        statsTable.add(productionIncomeCorruptedValue).width(90).right().row();
        statsTable.add(moodHeader).colspan(2).height(32).width(138).left().bottom().row();
        statsTable.add(happinessByLuxuryName).width(138);
        statsTable.add(happinessByLuxuryValue).width(90).right().row();
        statsTable.add(happinessByUnitsName).width(138);
        statsTable.add(happinessByUnitsValue).width(90).right().row();
        statsTable.add(angrinessByCitiesName).width(138);
        statsTable.add(angrinessByCitiesValue).width(90).right().row();
        statsTable.add(angrinessByUnitsName).width(138);
        statsTable.add(angrinessByUnitsValue).width(90).right().row();
        statsTable.add(angrinessByRebellionName).width(138);
        statsTable.add(angrinessByRebellionValue).width(90).right().row();
        statsTable.add(moodTotalName).width(138);
        statsTable.add(moodTotalValue).width(90).right().row();
        statsTable.add(needName).width(138);
        statsTable.add(needValue).width(90).right().row();

        // Order of the sections: city selector, header, rename row, stats, bound-tiles header,
        // optional subscription notice, then the tiles grid.
        table.add(citySelector).top().row();
        table.add(detailsHeader).left().top().height(48).row();
        table.add(renameTable).left().top().width(236).row();
        table.add(statsTable).left().top().width(236).row();
        table.add(boundTilesHeader).left().bottom().height(32).row();
        // The notice appears when population exceeds 5 and no "city_governor_v1" purchase is
        // recorded. The F/P/T buttons above are built the same way either way.
        if (city.getPopulation() > 5 && World.getPurchase("city_governor_v1") == null) {
            final Label subsValue    = new Label("Automated city governor is available only" +
                    " with subscription in case of popupation of the city more than 5!",
                    Textures.getSkin(), "default-font-12", Color.GOLDENROD);
            subsValue.setAlignment(Align.center);
            subsValue.setWrap(true);
            table.add(subsValue).left().bottom().width(230).height(48).row();
            final Button  subsButton = new TextButton("Subscribe! :)", Textures.getSkin(), "blue");
            table.add(subsButton).center().top().width(100).height(20).padBottom(10).row();
            subsButton.addListener(new ClickListener(this, "subsCityGovernor") {
                @Override
                public final void clicked(final InputEvent event) {
                    // Hands off to the platform purchase flow through the World bridge.
                    World.getBridge().openPurchase();
                }
            });
        }
        table.add(tilesTable).left().top().width(236).row();
    }

    /**
     * Linear scan returning the first tile whose no equals the given index, or null when none
     * does. equals is used because comparing boxed Integers with == only works reliably for small
     * cached values.
     */
    private BoundTile getBoundTileByNo(BoundTile[] tiles, Integer no) {
        for (BoundTile tile : tiles) {
            if (tile.getNo().equals(no)) {
                return tile;
            }
        }
        return null;
    }
}

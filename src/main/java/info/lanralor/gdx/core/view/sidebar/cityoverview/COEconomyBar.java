/*
 * Builds the economy panel of the city overview sidebar and keeps its numbers in step with the
 * rate sliders and the backend. refresh reads the account, skill, wonders and city from World and
 * the given CityOverview, then builds four tables: corruption and trade, science, tax and luxury.
 * Each table's figures come from CityUtils and the BuildingRules, WonderRules and GovernmentRules
 * helpers. The three PercentSpinner fields and the luxury, science and tax labels are created in
 * refresh and later rewritten by updateRates whenever a slider moves. addBalance adds an
 * income-versus-upkeep table that is filled once from local unit data and again after two chained
 * backend responses.
 */
package info.lanralor.gdx.core.view.sidebar.cityoverview;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.dtos.Building;
import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.entities.SpaceShipPart;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Governments;
import info.lanralor.common.enums.Wonders;
import info.lanralor.common.utils.BuildingRules;
import info.lanralor.common.utils.CityUtils;
import info.lanralor.common.utils.GovernmentRules;
import info.lanralor.common.utils.WonderRules;
import info.lanralor.gdx.core.control.CityBackendCall;
import info.lanralor.gdx.core.control.SpaceShipBackendCall;
import info.lanralor.gdx.core.control.UnitBackendCall;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.topbar.FailureBar;
import info.lanralor.gdx.core.view.ui.PercentSpinner;
import info.lanralor.gdx.core.view.widget.CitySelectorWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the economy section in the city overview sidebar.
 */
public class COEconomyBar extends COCommonBar {

    // labels and buttons for sliders
    private Label luxuryPerHourLabel;
    private Label luxuryHappinessLabel;
    private Label sciencePerHourLabel;
    private Label taxPerHourLabel;

    /**
     * These labels show the amounts before building and wonder bonuses, while the per-hour labels
     * above show the totals after bonuses. All of them are replaced on each refresh and then
     * rewritten in place by updateRates.
     */
    private Label scienceLabel;
    private Label taxLabel;
    private Label luxuryLabel;

    // sliders
    private PercentSpinner luxurySpinner;
    /**
     * updateRates returns without doing anything until all three spinner fields are non-null. Its
     * label writes also need the label fields to be assigned first, which is why refresh calls it
     * only after building every section.
     */
    private PercentSpinner scienceSpinner;
    private PercentSpinner taxSpinner;

    // if the user has changed the rates manually by the sliders, then update the rates on the backend
    private Boolean rateChanged = false;

    /**
     * The load and refresh method of the economy section. Don't call this method directly.
     *
     * @param uiTable the table of this section
     * @param cityOverview with the information of the current city
     */
    @Override
    public final void refresh(Table uiTable, CityOverview cityOverview) {
        // The skill, the government and World.getWonders() are passed into every trade and
        // corruption formula below, so all sections share the same inputs.
        final Skill skill = World.getSkill();
        final City city = cityOverview.getCity();
        City capital;
        final List<Buildings> buildingList;

        // When no account is loaded, refresh shows the failure bar and returns before adding
        // anything to uiTable, so the section stays empty. updateRates and updateSupportCosts read
        // World.getAccount() without their own check.
        if (World.getAccount() == null) {
            FailureBar failureBar = Sidebars.get(FailureBar.class);
            failureBar.open("Cannot load your account! Sorry... :(");
            return;
        }

        // Without a known capital, the city itself is passed as the capital to CityUtils.trade, so
        // the trade formula always receives a non-null capital.
        if (Cities.getCapital() == null) {
            capital = city;
        } else {
            capital = Cities.getCapital();
        }

        // Turns the overview's building names into Buildings constants for the rule helpers. Enum
        // valueOf throws IllegalArgumentException for a name that has no matching constant, which
        // would abort the whole refresh.
        buildingList = new ArrayList<>();
        for (Building building : cityOverview.getBuildings()) {
            buildingList.add(Buildings.valueOf(building.getName()));
        }

        // The selector is placed as the first row of uiTable at the end of refresh.
        CitySelectorWidget citySelectorWidget = new CitySelectorWidget(cityOverview.getCity());

        // corruption section //////////////////////////////////////////////////////////////////////
        Label corruptionLabel = new Label("Economy", Textures.getSkin(), "default-font-32",
            Color.YELLOW);

        // corruption section header
        Label corruptionHeaderLabel = new Label("Corruption",
            Textures.getSkin(), "default-font", Color.GREEN);

        // corruption section data
        // basic data used in table
        final Float localCorruption = city.getCorruption();
        // The government is read only after the null-account check above has passed. The
        // corruption, trade, luxury and rate-limit lookups all use it.
        final Governments government = World.getAccount().getGovernment();
        final Float buildingCorruptionBonus = BuildingRules.corruptionBonus(buildingList);
        final Float wondersCorruptionBonus = WonderRules.corruptionBonus(city, World.getWonders());
        final Float governmentCorruptionBonus = GovernmentRules.corruptionBonus(government);
        // CityUtils.corruption returns the share that is kept, and it is used as
        // corruptionMultiplier on trade. The displayed "Total" is one minus that share. For
        // example, a multiplier of 0.8 keeps 80% of trade and shows a total of 0.2.
        final Float total = 1 - CityUtils.corruption(city, government, buildingList, World.getWonders());
        final Float corruptionMultiplier = CityUtils.corruption(city, government, buildingList, World.getWonders());

        // corruption section data
        // labels, table rows
        Label corruption = new Label("Corruption", Textures.getSkin(), "default-16");
        // The city's own corruption value is shown on its own row. The rows below show the
        // building, wonder and government factors that CityUtils.corruption combines internally.
        Label localCorruptionLabel = new Label(CommonUtils.round100P(localCorruption),
            Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        localCorruptionLabel.setAlignment(Align.right);

        // labels, buildingList
        Label buildingCorruptionBonusLabel = new Label("Buildings",
            Textures.getSkin(), "default-16");
        // The leading "*" here, and the "+" used in the trade rows, are only label text. How each
        // factor affects the result is decided inside the rule and CityUtils methods.
        Label buildingCorruptionPercentageLabel = new Label(
            "*" + CommonUtils.round100P(buildingCorruptionBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        buildingCorruptionPercentageLabel.setAlignment(Align.right);

        // labels, wonders
        Label wondersCorruptionBonusLabel = new Label("Wonders",
            Textures.getSkin(), "default-16");
        Label wondersCorruptionPercentageLabel = new Label(
            "*" + CommonUtils.round100P(wondersCorruptionBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        wondersCorruptionPercentageLabel.setAlignment(Align.right);

        // labels, government
        Label governmentLabel = new Label("Government",
            Textures.getSkin(), "default-16");
        Label governmentCorruptionPercentageLabel = new Label(
            "*" + CommonUtils.round100P(governmentCorruptionBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        governmentCorruptionPercentageLabel.setAlignment(Align.right);

        // labels, total
        Label totalLabel = new Label("Total", Textures.getSkin(), "default-16");
        Label totalPercentageLabel = new Label(CommonUtils.round100P(total),
            Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        totalPercentageLabel.setAlignment(Align.right);

        // the total corruption has different color according to the percentage of the corruption
        if (total < 0.25f) {
            totalPercentageLabel.setColor(Color.GREEN);
        } else if (total < 0.5f) {
            totalPercentageLabel.setColor(Color.YELLOW);
        } else {
            totalPercentageLabel.setColor(Color.RED);
        }

        // corruption section trade
        Label tradeLabel = new Label("Trade", Textures.getSkin(), "default-font", Color.GREEN);

        // corruption section header
        // basic data used in table, same headers as corruption (global bonus)
        final Float skillBonus = skill.getTrade() / 100f;
        final Float wondersTradeBonus = WonderRules.tradeBonus(city, World.getWonders());
        final Float governmentTradeBonus = GovernmentRules.tradeBonus(government);

        // The population factor grows with the square of the population: 5 people give 1 + 25/100
        // = 1.25, and 10 people give 2.0. The same formula is repeated in updateRates and
        // updateSupportCosts, so all three must change together.
        final Float populationTradeBonus = 1f
            + city.getPopulation() * city.getPopulation() / 100f;

        // Worked example: a base trade of 10 from CityUtils.trade, a population of 10 (factor 2.0)
        // and a multiplier of 0.8 give 10 × 2.0 × 0.8 = 16 per hour.
        final Float localTrade = CityUtils.trade(city, capital, skill, government, World.getWonders()) * populationTradeBonus * corruptionMultiplier;
        // Trade-route income is reduced by the same corruption share but gets no population
        // factor. A route of 5 with a multiplier of 0.8 adds 4, so the grand total in the example
        // is 20.
        final Float tradeRoute = city.getTradeRoute() * corruptionMultiplier;
        final Float totalTrade = localTrade + tradeRoute;

        // corruption section trade data
        // labels
        Label tradeCorruption = new Label("Trade", Textures.getSkin(), "default-16");
        // This row shows the city's stored trade value followed by the fixed text " + 1". It is
        // not the localTrade figure computed above.
        Label localTradeLabel = new Label(CommonUtils.round100(city.getTrade()) + " + 1",
            Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        localTradeLabel.setAlignment(Align.right);

        // labels, skill
        Label skillBonusLabel = new Label("Skill", Textures.getSkin(), "default-16");
        Label skillBonusPercentageLabel = new Label(
            "+" + CommonUtils.round100P(skillBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        skillBonusPercentageLabel.setAlignment(Align.right);

        // labels, wonders
        Label wondersTradeBonusLabel = new Label("Wonders",
            Textures.getSkin(), "default-16");
        Label wondersTradePercentageLabel = new Label(
            "+" + CommonUtils.round100P(wondersTradeBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        wondersTradePercentageLabel.setAlignment(Align.right);

        // labels, government
        Label governmentTradeLabel = new Label("Government",
            Textures.getSkin(), "default-16");
        Label governmentTradePercentageLabel = new Label(
            "+" + CommonUtils.round100P(governmentTradeBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        governmentTradePercentageLabel.setAlignment(Align.right);

        // Shown with an "x" suffix because it scales the base trade. With 10 people the label
        // reads 2 and "x", after rounding through round100.
        Label populationTradeBonusLabel = new Label("Population multiplier",
            Textures.getSkin(), "default-16");
        Label populationTradePercentageLabel = new Label(
            CommonUtils.round100(populationTradeBonus) + "x", Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        populationTradePercentageLabel.setAlignment(Align.right);

        Label totalTradeLabel = new Label("Trade", Textures.getSkin(), "default-16");
        // The "Trade" total row shows localTrade only. The route amount gets its own row, and
        // "Grand total" shows their sum, which is the amount the science and tax rates are applied
        // to.
        Label totalTradePercentageLabel = new Label(CommonUtils.round100(localTrade) + "/h",
            Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        totalTradePercentageLabel.setAlignment(Align.right);
        totalTradePercentageLabel.setColor(Color.GREEN);

        Label tradeRouteLabel = new Label("Trade route", Textures.getSkin(), "default-16");
        Label tradeRoutePercentageLabel = new Label(CommonUtils.round100(tradeRoute) + "/h",
            Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        tradeRoutePercentageLabel.setAlignment(Align.right);
        tradeRoutePercentageLabel.setColor(Color.GREEN);

        Label totalWithRouteLabel = new Label("Grand total", Textures.getSkin(), "default-16");
        Label totalWithRoutePercentageLabel = new Label(CommonUtils.round100(totalTrade) + "/h",
            Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        totalWithRoutePercentageLabel.setAlignment(Align.right);
        totalWithRoutePercentageLabel.setColor(Color.GREEN);

        // corruption section data
        Table corruptionTable = new Table().left().top();
        // Every row is 16 pixels high by default. Section headers override this to 32 and the
        // empty spacer rows to 4.
        corruptionTable.defaults().height(16f);

        // The two columns are 138 and 90 pixels wide, which is why full-width spans and spacers
        // use 228.
        corruptionTable.add(corruptionHeaderLabel).colspan(2).height(32f).width(138f).left().bottom().row();

        corruptionTable.add(corruption).width(138f);
        corruptionTable.add(localCorruptionLabel).width(90f).right().row();

        // An empty cell spanning both columns works as a 4-pixel gap between groups of rows.
        corruptionTable.add().colspan(2).height(4f).width(228f).left().row();

        corruptionTable.add(buildingCorruptionBonusLabel).width(138f);
        corruptionTable.add(buildingCorruptionPercentageLabel).width(90f).right().row();

        corruptionTable.add(wondersCorruptionBonusLabel).width(138f);
        corruptionTable.add(wondersCorruptionPercentageLabel).width(90f).right().row();

        corruptionTable.add(governmentLabel).width(138f);
        corruptionTable.add(governmentCorruptionPercentageLabel).width(90f).right().row();

        corruptionTable.add().colspan(2).height(4f).width(228f).left().row();

        corruptionTable.add(totalLabel).width(138f);
        corruptionTable.add(totalPercentageLabel).width(90f).right().row();

        corruptionTable.add(tradeLabel).colspan(2).height(32f).width(138f).left().bottom().row();

        corruptionTable.add(tradeCorruption).width(138f);
        corruptionTable.add(localTradeLabel).width(90f).right().row();

        corruptionTable.add().colspan(2).height(4f).width(228f).left().row();

        corruptionTable.add(skillBonusLabel).width(138f);
        corruptionTable.add(skillBonusPercentageLabel).width(90f).right().row();

        corruptionTable.add(wondersTradeBonusLabel).width(138f);
        corruptionTable.add(wondersTradePercentageLabel).width(90f).right().row();

        corruptionTable.add(governmentTradeLabel).width(138f);
        corruptionTable.add(governmentTradePercentageLabel).width(90f).right().row();

        corruptionTable.add(populationTradeBonusLabel).width(138f);
        corruptionTable.add(populationTradePercentageLabel).width(90f).right().row();

        corruptionTable.add().colspan(2).height(4f).width(228f).left().row();

        corruptionTable.add(totalTradeLabel).width(138f);
        corruptionTable.add(totalTradePercentageLabel).width(90f).right().row();

        corruptionTable.add(tradeRouteLabel).width(138f);
        corruptionTable.add(tradeRoutePercentageLabel).width(90f).right().row();

        corruptionTable.add().colspan(2).height(4f).width(228f).left().row();

        corruptionTable.add(totalWithRouteLabel).width(138f);
        corruptionTable.add(totalWithRoutePercentageLabel).width(90f).right().row();
        //////////////////////////////////////////////////////////////////////////// corruption section

        // luxury section //////////////////////////////////////////////////////////////////////////
        // luxury label
        Label luxuryHeaderLabel = new Label("Luxury", Textures.getSkin(), "default-font", Color.GREEN);

        // luxury assistant
        Boolean isActiveAssistant = city.getGovernor().length() > 3 ? city.getGovernor().charAt(3) != ' ' : Boolean.FALSE;
        Label luxurySetterLabel = new Label("Luxury setter assistant", Textures.getSkin(), "default-12");
        // The button's style and text both follow the same captured flag: blue and "On" when
        // active, gray and "Off" otherwise.
        TextButton luxurySetterButton = new TextButton("On", Textures.getSkin(), isActiveAssistant ? "blue" : "gray");
        luxurySetterButton.setText(isActiveAssistant ? "On" : "Off");
        luxurySetterButton.addListener(new ClickListener(this, "luxurySetterAssistant") {
            @Override
            public void clicked(InputEvent event) {
                StringBuilder newString = new StringBuilder(String.format("%-4s", city.getGovernor()));
                // A shorter governor string is padded with spaces (off), so index 3 exists. It
                // flips relative to the state captured when this view was built, not the city's
                // current value.
                newString.setCharAt(3, isActiveAssistant ? ' ' : 'X');
                // The city object is changed locally first, and that same object is then handed to
                // CityBackendCall.governor.
                city.setGovernor(newString.toString());
                CityBackendCall.governor(new ResponseRunner() {
                    @Override
                    public void jsonResponse(final String json) {
                        // The backend reply is parsed as a new CityOverview and stored through
                        // COCommonBar.setCityOverview. The inherited no-argument refresh() is then
                        // called, so the button state is rebuilt from the reply rather than from
                        // the local change.
                        CityOverview cityOverview = World
                            .getJsonUtils()
                            .objectFromJson(CityOverview.class, json);
                        COCommonBar.setCityOverview(cityOverview);
                        COEconomyBar.this.refresh();
                    }
                }, "Set governor state of the city: " + city.getName(), city);
            }
        });

        // luxury section header
        // basic data
        final List<Wonder> wonders = World.getWonders();

        // The luxury base uses only the corrupted base trade times the luxury rate. It leaves out
        // the population factor and the trade route, unlike science and tax. Example: 10 × 0.8 ×
        // 0.2 = 1.6 per hour.
        final Float localLuxuryWithoutBonus = CityUtils.trade(city, capital, skill,
            government, wonders) * corruptionMultiplier * city.getLuxuryRate();

        final Float buildingLuxuryBonus = BuildingRules.luxuryBonus(buildingList);
        final Float wonderLuxuryBonus = WonderRules.luxuryBonus(city, World.getWonders());
        final Float governmentLuxuryBonus = GovernmentRules.luxuryBonus(government);

        // localLuxuryWithoutBonus * (1 + wonderLuxuryBonus + buildingLuxuryBonus) * governmentLuxuryBonus
        final Float luxuryPerHour = localLuxuryWithoutBonus *
            (1 + buildingLuxuryBonus + wonderLuxuryBonus) * governmentLuxuryBonus;

        // Luxury per hour is spread over the population. Continuing the example with a building
        // bonus of 0.5, no wonder bonus and a government factor of 1: 1.6 × 1.5 × 1 = 2.4, divided
        // by 10 people gives 0.24. Float division by a population of zero gives infinity or NaN
        // rather than an exception.
        final Float localLuxuryHappiness = luxuryPerHour / city.getPopulation();

        // labels
        Label luxuryTradeLabel = new Label("Luxury", Textures.getSkin(), "default-16");
        // Assigned to the field rather than a local variable so that updateRates can rewrite it
        // when a slider moves.
        luxuryLabel = new Label(CommonUtils.round100(localLuxuryWithoutBonus) + "/h",
            Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        luxuryLabel.setAlignment(Align.right);

        // labels, buildingList
        Label buildingLuxuryBonusLabel = new Label("Buildings",
            Textures.getSkin(), "default-16");
        Label buildingLuxuryPercentageLabel = new Label(
            "+" + CommonUtils.round100P(buildingLuxuryBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        buildingLuxuryPercentageLabel.setAlignment(Align.right);

        // labels, wonders
        Label wondersLuxuryBonusLabel = new Label("Wonders",
            Textures.getSkin(), "default-16");
        Label wondersLuxuryPercentageLabel = new Label(
            "+" + CommonUtils.round100P(wonderLuxuryBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        wondersLuxuryPercentageLabel.setAlignment(Align.right);

        // labels, government
        Label governmentLuxuryLabel = new Label("Government",
            Textures.getSkin(), "default-16");
        Label governmentLuxuryPercentageLabel = new Label(
            "*" + CommonUtils.round100P(governmentLuxuryBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        governmentLuxuryPercentageLabel.setAlignment(Align.right);

        // labels, happiness
        Label totalLuxuryLabel = new Label("Total", Textures.getSkin(), "default-16");
        luxuryPerHourLabel = new Label(
            CommonUtils.round100(luxuryPerHour) + "/h", Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        luxuryPerHourLabel.setAlignment(Align.right);

        Label populationLuxuryLabel = new Label("Population", Textures.getSkin(), "default-16");
        // The population row shows the divisor used for the happiness figure below it.
        Label populationLuxuryPercentageLabel = new Label("/" + city.getPopulation(),
            Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        populationLuxuryPercentageLabel.setAlignment(Align.right);

        Label happinessPointLuxuryLabel = new Label("Happiness point", Textures.getSkin(), "default-16");
        luxuryHappinessLabel = new Label(
            CommonUtils.round100(localLuxuryHappiness), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        luxuryHappinessLabel.setAlignment(Align.right);

        // luxury section data
        Table luxuryTable = new Table().left().top();
        luxuryTable.defaults().height(16f);

        luxuryTable.add(luxuryHeaderLabel).height(32f).width(228f).left().colspan(2).row();

        // The assistant toggle sits in a 30-pixel cell aligned right on the same row as its
        // caption. An empty 16-pixel row follows it.
        luxuryTable.add(luxurySetterLabel).height(16f).width(138f).left();
        luxuryTable.add(luxurySetterButton).height(16f).width(30f).right().row();
        luxuryTable.add().colspan(2).height(16f).width(228f).row();

        // Each slider runs from 0 to the government's maximum rate in steps of 0.0025. On change
        // it flags rateChanged, writes the new rate into the city, and calls updateRates to
        // recompute every figure from the city's three rates.
        luxurySpinner = new PercentSpinner(0f, GovernmentRules.maxRates(government), 0.0025f) {
            @Override
            public final void changed(Float value) {
                COEconomyBar.this.rateChanged = Boolean.TRUE;
                // This writes into the same City object that came from the CityOverview, so the
                // balance table and later calls read the new rate.
                city.setLuxuryRate(value);
                COEconomyBar.this.updateRates(city, capital, buildingList);
            }
        };
        // The slider starts at the city's current luxury rate.
        luxurySpinner.setPercent(city.getLuxuryRate());
        luxuryTable.add(luxurySpinner).colspan(2).width(228f).height(24f).left().row();

        luxuryTable.add().colspan(2).height(4f).width(228f).left().row();

        luxuryTable.add(luxuryTradeLabel).width(138f);
        luxuryTable.add(luxuryLabel).width(90f).right().row();

        luxuryTable.add().colspan(2).height(4f).width(228f).left().row();

        luxuryTable.add(buildingLuxuryBonusLabel).width(138f);
        luxuryTable.add(buildingLuxuryPercentageLabel).width(90f).right().row();

        luxuryTable.add(wondersLuxuryBonusLabel).width(138f);
        luxuryTable.add(wondersLuxuryPercentageLabel).width(90f).right().row();

        luxuryTable.add(governmentLuxuryLabel).width(138f);
        luxuryTable.add(governmentLuxuryPercentageLabel).width(90f).right().row();

        luxuryTable.add().colspan(2).height(4f).width(228f).left().row();

        luxuryTable.add(totalLuxuryLabel).width(138f);
        luxuryTable.add(luxuryPerHourLabel).width(90f).right().row();

        luxuryTable.add(populationLuxuryLabel).width(138f);
        luxuryTable.add(populationLuxuryPercentageLabel).width(90f).right().row();

        luxuryTable.add(happinessPointLuxuryLabel).width(138f);
        luxuryTable.add(luxuryHappinessLabel).width(90f).right().row();
        ///////////////////////////////////////////////////////////////////////////// luxury section

        // science section /////////////////////////////////////////////////////////////////////////
        // science label
        Label scienceHeaderLabel = new Label("Science", Textures.getSkin(), "default-font", Color.GREEN);

        // basic data
        final Float science = totalTrade * city.getScienceRate();
        // Science is taken from the grand total, including the trade route, times the science
        // rate. In the running example, 20 × 0.5 = 10 per hour.
        final Float buildingScienceBonus = BuildingRules.scienceBonus(buildingList);

        final Float wonderScienceBonus = WonderRules.scienceBonus(city, World.getWonders());

        // Building and wonder bonuses are added before multiplying. With bonuses of 0.5 and 0.25:
        // 10 × 1.75 = 17.5 per hour.
        final Float scienceWithBonus = science * (1 + buildingScienceBonus + wonderScienceBonus);

        // labels
        Label scienceCorruptionLabel = new Label("Science", Textures.getSkin(), "default-16");
        // Kept as a field, like the tax and luxury raw labels, for updateRates to update.
        scienceLabel = new Label(CommonUtils.round100(science) + "/h",
            Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        scienceLabel.setAlignment(Align.right);

        // labels, buildingList
        Label buildingScienceBonusLabel = new Label("Buildings",
            Textures.getSkin(), "default-16");
        Label buildingSciencePercentageLabel = new Label(
            "+" + CommonUtils.round100P(buildingScienceBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        buildingSciencePercentageLabel.setAlignment(Align.right);

        // labels, wonders
        Label wondersScienceBonusLabel = new Label("Wonders",
            Textures.getSkin(), "default-16");
        Label wondersSciencePercentageLabel = new Label(
            "+" + CommonUtils.round100P(wonderScienceBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        wondersSciencePercentageLabel.setAlignment(Align.right);

        Label totalScienceLabel = new Label("Total", Textures.getSkin(), "default-16");
        sciencePerHourLabel = new Label(CommonUtils.round100(scienceWithBonus) + "/h",
            Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        sciencePerHourLabel.setAlignment(Align.right);

        // science section data
        Table scienceTable = new Table().left().top();
        scienceTable.defaults().height(16f);

        scienceTable.add(scienceHeaderLabel).colspan(2).height(32f).width(138f).left().bottom().row();

        // Same range, step and callback flow as the luxury slider, but it writes the science rate.
        scienceSpinner = new PercentSpinner(0f, GovernmentRules.maxRates(government), 0.0025f) {
            @Override
            public final void changed(Float value) {
                COEconomyBar.this.rateChanged = Boolean.TRUE;
                city.setScienceRate(value);
                COEconomyBar.this.updateRates(city, capital, buildingList);
            }
        };
        scienceSpinner.setPercent(city.getScienceRate());
        scienceTable.add(scienceSpinner).colspan(2).width(228f).left().row();

        scienceTable.add().colspan(2).height(4f).width(228f).left().row();

        scienceTable.add(scienceCorruptionLabel).width(138f);
        scienceTable.add(scienceLabel).width(90f).right().row();

        scienceTable.add().colspan(2).height(4f).width(228f).left().row();

        scienceTable.add(buildingScienceBonusLabel).width(138f);
        scienceTable.add(buildingSciencePercentageLabel).width(90f).right().row();

        scienceTable.add(wondersScienceBonusLabel).width(138f);
        scienceTable.add(wondersSciencePercentageLabel).width(90f).right().row();

        scienceTable.add().colspan(2).height(4f).width(228f).left().row();

        scienceTable.add(totalScienceLabel).width(138f);
        scienceTable.add(sciencePerHourLabel).width(90f).right().row();
        /////////////////////////////////////////////////////////////////////////// science section

        // tax section /////////////////////////////////////////////////////////////////////////////
        // tax label
        Label taxHeaderLabel = new Label("Tax", Textures.getSkin(), "default-font", Color.GREEN);

        // tax section headers
        // basic data
        final Float totalTax = totalTrade * city.getTaxRate();
        // Tax has only a building bonus, with no wonder or government factor.
        final Float buildingTaxBonus = BuildingRules.taxBonus(buildingList);
        // Example: grand total 20 × tax rate 0.3 = 6, and with a building bonus of 0.5 that
        // becomes 6 × 1.5 = 9 per hour.
        final Float taxWithBonus = totalTax * (1 + buildingTaxBonus);

        // labels
        Label taxScienceLabel = new Label("Tax", Textures.getSkin(), "default-16");
        taxLabel = new Label(CommonUtils.round100(totalTax) + "/h",
            Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        taxLabel.setAlignment(Align.right);

        // labels, buildingList
        Label taxBuildingLabel = new Label("Buildings", Textures.getSkin(), "default-16");
        Label taxBuildingPercentageLabel = new Label(
            "+" + CommonUtils.round100P(buildingTaxBonus), Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        taxBuildingPercentageLabel.setAlignment(Align.right);

        Label totalTaxLabel = new Label("Total", Textures.getSkin(), "default-16");
        taxPerHourLabel = new Label(
            CommonUtils.round100(taxWithBonus) + "/h", Textures.getSkin(),
            "default-font-16", Color.LIGHT_GRAY);
        taxPerHourLabel.setAlignment(Align.right);

        // tax section data
        Table taxTable = new Table().left().top();
        taxTable.defaults().height(16f);

        taxTable.add(taxHeaderLabel).colspan(2).height(32f).width(138f).left().bottom().row();

        // Same range, step and callback flow as the other sliders, but it writes the tax rate.
        taxSpinner = new PercentSpinner(0f, GovernmentRules.maxRates(government), 0.0025f) {
            @Override
            public final void changed(Float value) {
                COEconomyBar.this.rateChanged = Boolean.TRUE;
                city.setTaxRate(value);
                COEconomyBar.this.updateRates(city, capital, buildingList);
            }
        };
        // Sets the initial position from the city's stored tax rate. The sum check that colors the
        // sliders runs in the updateRates call below.
        taxSpinner.setPercent(city.getTaxRate());
        taxTable.add(taxSpinner).colspan(2).width(228f).left().row();

        taxTable.add().colspan(2).height(4f).width(228f).left().row();

        taxTable.add(taxScienceLabel).width(138f);
        taxTable.add(taxLabel).width(90f).right().row();

        taxTable.add().colspan(2).height(4f).width(228f).left().row();

        taxTable.add(taxBuildingLabel).width(138f);
        taxTable.add(taxBuildingPercentageLabel).width(90f).right().row();

        taxTable.add().colspan(2).height(4f).width(228f).left().row();

        taxTable.add(totalTaxLabel).width(138f);
        taxTable.add(taxPerHourLabel).width(90f).right().row();
        ///////////////////////////////////////////////////////////////////////////////// tax section

        updateRates(city, capital, buildingList);

        // The rows are added in a different order from how they were built. Luxury comes after
        // science and tax on screen, and the balance table is appended last by addBalance.
        uiTable.add(citySelectorWidget).top().row();
        uiTable.add(corruptionLabel).left().top().height(48f).row();
        uiTable.add(corruptionTable).left().top().width(236f).row();
        uiTable.add(scienceTable).left().top().width(236f).row();
        uiTable.add(taxTable).left().top().width(236f).row();
        uiTable.add(luxuryTable).left().top().width(236f).row();

        // Receives the same city, capital and building list used above, so the balance income
        // matches the tax total shown in the tax table.
        addBalance(uiTable, city, capital, buildingList);
    }

    /**
     * This method fills up the "Balance" part in the economy section.
     *
     * @param uiTable the table object of the economy section
     * @param city related city object
     * @param capital the capital
     * @param buildingList the list of constructed buildings
     */
    public void addBalance(Table uiTable, City city, City capital, List<Buildings> buildingList) {
        // The header is wrapped in its own table so it gets a fixed 236-pixel width, independent
        // of the data table below it.
        final Table headerTable = new Table();

        headerTable.add(new Label("Balance", Textures.getSkin(), "default-font", Color.GREEN)).left().top().width(236f).row();

        uiTable.add(headerTable).row();

        final Table dataTable = new Table();

        // Fills the data table straight away from the locally known supported units, with an empty
        // space-ship list, so the balance appears before any backend reply arrives.
        updateSupportCosts(dataTable, city, capital, buildingList,
                Units.unitsSupportedByCity(city.getId()),
                new ArrayList<>()); // init temp


        // The requests are chained. The space-ship part list is requested only after the unit list
        // has arrived, so the final update always has both lists.
        UnitBackendCall.listByCity(new ResponseRunner() {
            @Override
            public void jsonResponse(String jsonResponse) {
                final List<Unit> units = World.getJsonUtils()
                        .listFromJson(Unit.class, jsonResponse);
                // The parts are requested for the whole account. updateSupportCosts keeps only the
                // ones whose city id matches this city.
                SpaceShipBackendCall.listByPlayer(new ResponseRunner() {
                    @Override
                    public void jsonResponse(String jsonResponse) {
                        final List<SpaceShipPart> spaceShipParts = World.getJsonUtils()
                                .listFromJson(SpaceShipPart.class, jsonResponse);

                        // This second call clears and refills the same dataTable that is already
                        // in the layout, replacing the provisional figures.
                        COEconomyBar.this.updateSupportCosts(dataTable, city, capital, buildingList, units, spaceShipParts);

                    }
                }, "Loading the space ship parts: " + city.getName(), World.getAccount().getId());

            }
        }, "Loading the list of the units of the city: " + city.getName(), city);

        // The data table is added to the layout at once. The asynchronous replies only change its
        // contents, never its place in uiTable.
        uiTable.add(dataTable).row();
    }

    /**
     * This method updates the rates. If the total of the rates not equal 100% then the colors will be changed to red.
     *
     * @param city related city object
     * @param capital the capital
     * @param buildings is the list of constructed buildings
     */
    private void updateRates(City city, City capital, List<Buildings> buildings) {
        // Guards against calls made before all three sliders exist.
        if (luxurySpinner == null || scienceSpinner == null || taxSpinner == null) {
            return;
        }

        // The rates are read back from the city, which the slider callbacks have just written to.
        // This means a single slider change is judged against the other two stored rates.
        final Float luxuryRate = city.getLuxuryRate();
        final Float scienceRate = city.getScienceRate();
        final Float taxRate = city.getTaxRate();

        // if the total of the rates not equal 100% then the colors on the spinner will be red
        if (luxuryRate + scienceRate + taxRate > 0.99f &&
                luxuryRate + scienceRate + taxRate < 1.01f) {
            // A sum counts as complete when it lies strictly between 0.99 and 1.01. For example,
            // 0.3 + 0.3 + 0.4 turns all three labels green, while 0.3 + 0.3 + 0.3 = 0.9 turns them
            // red.
            luxurySpinner
                    .getPercentLabel()
                    .setColor(Color.GREEN);
            scienceSpinner
                    .getPercentLabel()
                    .setColor(Color.GREEN);
            taxSpinner
                    .getPercentLabel()
                    .setColor(Color.GREEN);

            // Rates are sent to the backend only after a slider has set rateChanged, and only when
            // the sum is in range. An incomplete split is shown in red but not sent.
            if (rateChanged) {
                // No response runner is passed here, so nothing on this screen reacts to the
                // reply.
                CityBackendCall.updateRates(null, "Update the rates of the city: " + city.getName(), city);
            }
        } else {
            luxurySpinner
                    .getPercentLabel()
                    .setColor(Color.RED);
            scienceSpinner
                    .getPercentLabel()
                    .setColor(Color.RED);
            taxSpinner
                    .getPercentLabel()
                    .setColor(Color.RED);
        }

        // Repeats the trade and corruption formulas from refresh, so the numbers shown after a
        // slider change match a fresh refresh.
        final Skill skill = World.getSkill();
        final Governments government = World.getAccount().getGovernment();

        final Float corruptionMultiplier = CityUtils
                .corruption(city, government, buildings, World.getWonders());

        final Float populationTradeBonus = 1 + city.getPopulation() * city.getPopulation() / 100f;

        final Float localTrade = CityUtils
                .trade(city, capital, skill, government, World.getWonders())
                * populationTradeBonus
                * corruptionMultiplier;

        final Float tradeRoute = city.getTradeRoute() * corruptionMultiplier;
        final Float totalTrade = localTrade + tradeRoute;

        // formulas
        final Float localLuxuryWithoutBonus = CityUtils
                .trade(city, capital, skill, government, World.getWonders())
                * corruptionMultiplier
                * luxuryRate;

        // Science and tax use the grand total including the trade route. Luxury above does not.
        final Float science = totalTrade * scienceRate;
        final Float totalTax = totalTrade * taxRate;

        final Float governmentLuxuryBonus = GovernmentRules.luxuryBonus(government);

        // The government luxury factor multiplies the sum of the building and wonder bonuses,
        // matching luxuryPerHour in refresh. Science and tax have no government factor.
        final Float luxuryBonus = (1 + BuildingRules.luxuryBonus(buildings) +
                WonderRules.luxuryBonus(city, World.getWonders())) * governmentLuxuryBonus;
        final Float scienceBonus = 1 + BuildingRules.scienceBonus(buildings) +
                WonderRules.scienceBonus(city, World.getWonders());
        final Float taxBonus = 1 + BuildingRules.taxBonus(buildings);

        // The raw labels get the amounts before bonuses. The lines below rewrite the after-bonus
        // totals and the happiness value.
        luxuryLabel.setText(CommonUtils.round100(localLuxuryWithoutBonus) + "/h");
        scienceLabel.setText(CommonUtils.round100(science) + "/h");
        taxLabel.setText(CommonUtils.round100(totalTax) + "/h");

        final Float luxuryPerHour = localLuxuryWithoutBonus * luxuryBonus;

        // As in refresh, a population of zero gives an infinite or NaN happiness figure from Float
        // division.
        final Float happiness = luxuryPerHour / city.getPopulation();

        luxuryPerHourLabel.setText(CommonUtils.round100(luxuryPerHour) + "/h");
        luxuryHappinessLabel.setText(CommonUtils.round100(happiness));
        // Example: a science amount of 10 with a bonus factor of 1.75 is written as 17.5 per hour.
        sciencePerHourLabel.setText(CommonUtils.round100(science * scienceBonus) + "/h");
        taxPerHourLabel.setText(CommonUtils.round100(totalTax * taxBonus) + "/h");
    }

    /**
     * Updates and recreates the support cost related things like current balance and others informations.
     *
     * @param uiTable The table with the data, which will be updated after this method.
     * @param city the current city
     * @param capital the capital
     * @param buildings the list of constructed buildings
     * @param units list of the units
     * @param spaceShipParts the list of the space ship parts
     */
    private void updateSupportCosts(Table uiTable, City city, City capital,
                                    List<Buildings> buildings,
                                    List<Unit> units,
                                    List<SpaceShipPart> spaceShipParts) {

        // income
        final Skill skill = World.getSkill();
        // Like updateRates, this reads the account without a null check.
        final Governments government = World.getAccount().getGovernment();

        final Float corruptionMultiplier = CityUtils
                .corruption(city, government, buildings, World.getWonders());

        final Float populationTradeBonus = 1 + city.getPopulation() * city.getPopulation() / 100f;

        final Float localTrade = CityUtils
                .trade(city, capital, skill, government, World.getWonders())
                * populationTradeBonus
                * corruptionMultiplier;

        final Float tradeRoute = city.getTradeRoute() * corruptionMultiplier;
        final Float totalWithRoute = localTrade + tradeRoute;
        // Income is worked out the same way as the tax total in refresh, from the city's current
        // tax rate. A slider change does not reach this table until updateSupportCosts runs again.
        final Float totalTax = totalWithRoute * city.getTaxRate();

        final Float buildingTaxBonus = BuildingRules.taxBonus(buildings);

        final Float income = totalTax * (1 + buildingTaxBonus);

        // support cost
        Float buildingsSupport = 0f;
        // Every entry in the building list adds its full support cost, and duplicates are counted
        // each time.
        for (Buildings building : buildings) {
            buildingsSupport += building.getSupportCost();
        }

        Float spaceShipSupport = 0f;
        // Ids are compared as strings, so parts from other cities are skipped. Each matching part
        // is costed through the Buildings constant named by its type.
        for (SpaceShipPart spaceShipPart : spaceShipParts) {
            if (!city.getId().toString().equals(spaceShipPart.getCityId().toString())) {
                continue;
            }

            spaceShipSupport += Buildings.valueOf(spaceShipPart.getType()).getSupportCost();
        }

        Float unitSupport = 0f;
        // The government sets a cost factor applied to every unit that is not free, and separate
        // free counts for aggressive and non-aggressive units.
        final Float unitSupportBonus = GovernmentRules.costBonusOfUnits(government);
        final Integer freeAggressiveUnits = GovernmentRules.numberOfFreeAggressiveUnits(government);
        final Integer freeNonAggressiveUnits = GovernmentRules.numberOfFreeNonAggressiveUnits(government);

        final List<Unit> aggressiveUnits = new ArrayList<>();
        final List<Unit> nonAggressiveUnits = new ArrayList<>();

        // Units are split by whether their type is aggressive, keeping list order, so the first
        // units in each list are the ones that are free.
        for (Unit unit : units) {
            if (unit.getType().isAggressive()) {
                aggressiveUnits.add(unit);
            } else {
                nonAggressiveUnits.add(unit);
            }
        }

        // the first units of each kind are free of support cost
        for (int i = freeAggressiveUnits; i < aggressiveUnits.size(); i++) {
            unitSupport += aggressiveUnits
                    .get(i)
                    .getType()
                    .getSupportCost() * unitSupportBonus;
        }

        // Example: with 2 free aggressive units, 5 aggressive units costing 1 each and a factor of
        // 1.5, the last three are charged: 3 × 1 × 1.5 = 4.5. When the free count is at least the
        // list size, the loop does not run and adds nothing.
        for (int i = freeNonAggressiveUnits; i < nonAggressiveUnits.size(); i++) {
            unitSupport += nonAggressiveUnits
                    .get(i)
                    .getType()
                    .getSupportCost() * unitSupportBonus;
        }

        // A city with no wonder has zero wonder upkeep. Otherwise the cost comes from the Wonders
        // constant named by the city's wonder.
        final Float wonderSupport = city.getWonder() == null ? 0f :
                Wonders.valueOf(city.getWonder()).getSupportCost();

        // The table is emptied first, so the second call after the backend replies replaces the
        // provisional rows instead of appending to them.
        uiTable.clearChildren();

        final Label incomeLabel = new Label("Income", Textures.getSkin(), "default-font-16", Color.WHITE);
        final Label incomeValueLabel = new Label(CommonUtils
                .roundMetric100(income), Textures.getSkin(), "default-font-16", Color.GRAY);
        incomeValueLabel.setAlignment(Align.right);

        final Label buildingsSupportLabel = new Label("Buildings", Textures.getSkin(), "default-font-16", Color.WHITE);
        // Costs are shown negated so they read as deductions from income.
        final Label buildingsSupportValueLabel = new Label(CommonUtils
                .roundMetric100(-buildingsSupport), Textures.getSkin(), "default-font-16", Color.GRAY);
        buildingsSupportValueLabel.setAlignment(Align.right);

        final Label spaceShipSupportLabel = new Label("Space ship parts", Textures.getSkin(), "default-font-16", Color.WHITE);
        final Label spaceShipSupportValueLabel = new Label(CommonUtils
                .roundMetric100(-spaceShipSupport), Textures.getSkin(), "default-font-16", Color.GRAY);
        spaceShipSupportValueLabel.setAlignment(Align.right);

        final Label wonderSupportLabel = new Label("Wonder", Textures.getSkin(), "default-font-16", Color.WHITE);
        final Label wonderSupportValueLabel = new Label(CommonUtils
                .roundMetric100(-wonderSupport), Textures.getSkin(), "default-font-16", Color.GRAY);
        wonderSupportValueLabel.setAlignment(Align.right);

        final Label unitSupportLabel = new Label("Units", Textures.getSkin(), "default-font-16", Color.WHITE);
        final Label unitSupportValueLabel = new Label(CommonUtils
                .roundMetric100(-unitSupport), Textures.getSkin(), "default-font-16", Color.GRAY);
        unitSupportValueLabel.setAlignment(Align.right);

        // Example: an income of 9 minus building 3, space-ship 0, wonder 1 and unit 4.5 leaves
        // 0.5.
        final Float totalSupport = income - buildingsSupport - spaceShipSupport - wonderSupport - unitSupport;

        final Label totalSupportLabel = new Label("Total", Textures.getSkin(), "default-font-16", Color.WHITE);
        final Label totalSupportValueLabel = new Label(CommonUtils
                .roundMetric100(totalSupport), Textures.getSkin(), "default-16");
        totalSupportValueLabel.setAlignment(Align.right);
        // A negative total is shown red. Zero or more is shown green.
        totalSupportValueLabel.setColor(totalSupport < 0f ? Color.RED : Color.GREEN);

        // These columns are 126 and 100 pixels wide, slightly narrower than the 138 and 90 used in
        // the rate tables.
        uiTable.add(incomeLabel).left().top().width(126f);
        uiTable.add(incomeValueLabel).left().top().width(100f).row();
        uiTable.add(buildingsSupportLabel).left().top().width(126f);
        uiTable.add(buildingsSupportValueLabel).left().top().width(100f).row();
        uiTable.add(spaceShipSupportLabel).left().top().width(126f);
        uiTable.add(spaceShipSupportValueLabel).left().top().width(100f).row();

        uiTable.add(unitSupportLabel).left().top().width(126f);
        uiTable.add(unitSupportValueLabel).left().top().width(100f).row();

        uiTable.add(wonderSupportLabel).left().top().width(126f);
        uiTable.add(wonderSupportValueLabel).left().top().width(100f).row();

        uiTable.add(totalSupportLabel).left().top().width(126f);
        uiTable.add(totalSupportValueLabel).left().top().width(100f).row();
    }
}

/*
 * Fills the city overview side bar with a city's buildings, its wonder and its spaceship parts,
 * each with a summed support cost. Buildings and the wonder come straight from the CityOverview
 * and are laid out at once. Spaceship parts are fetched for the whole account by an asynchronous
 * backend call and filtered to this city when the reply arrives. Selling a building goes to the
 * backend, whose reply replaces the shared static overview held by COCommonBar and triggers the
 * no-argument refresh(), which clears the content table and calls this method again.
 */
package info.lanralor.gdx.core.view.sidebar.cityoverview;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.dtos.Building;
import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.SpaceShipPart;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Wonders;
import info.lanralor.gdx.core.control.CityBackendCall;
import info.lanralor.gdx.core.control.SpaceShipBackendCall;
import info.lanralor.gdx.core.model.Bundle;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.widget.BuildingWidget;
import info.lanralor.gdx.core.view.widget.CitySelectorWidget;
import info.lanralor.gdx.core.view.widget.WonderWidget;

import java.util.List;

/**
 * Item of the side bar of the city overview view. Shows the constructed buildings and wonders.
 */
public class COBuildingsBar extends COCommonBar {

  @Override
  public final void refresh(final Table parent, final CityOverview cityOverview) {
    CitySelectorWidget cityWidget = new CitySelectorWidget(cityOverview.getCity());
    final Label buildingsLabel = new Label(Bundle.get("view.sidebar.cityoverview."
        + "COBuildingsBar_titleLabel"), Textures.getSkin(), "default-font-32", Color.YELLOW);
    // The label starts at a cost of 0 and is rewritten once the loop below has summed the real
    // cost.
    final Label buildingCostLabel = new Label(Bundle.format("view.sidebar.cityoverview."
        + "COBuildingsBar_supportCostLabel", CommonUtils.roundMetric100(0F)), Textures.getSkin(),
        "default-font-16", Color.WHITE);
    Float buildingSupport = 0F;

    // Set up building table
    final Table buildingsTable = new Table();
    for (Building building : cityOverview.getBuildings()) {
      // The building name must match a Buildings constant exactly, because valueOf otherwise
      // throws IllegalArgumentException and stops the whole build.
      final Buildings type = Buildings.valueOf(building.getName());
      buildingsTable.add(new BuildingWidget(type) {
        @Override
        protected final void sellEvent() {
          final City city = cityOverview.getCity();
          CityBackendCall.sellBuilding(new ResponseRunner() {
            @Override
            protected final void jsonResponse(String response) {
              // The reply must be stored as the shared overview before refresh() runs, because
              // refresh() reads it back through getCityOverview() to rebuild the bar.
              setCityOverview(World.getJsonUtils().objectFromJson(CityOverview.class, response));
              COBuildingsBar.this.refresh();
            }
          }, Bundle.format("view.sidebar.cityoverview.COBuildingsBar_citySellBuildingMessage",
              Bundle.get("common.enums.Buildings_" + type.toString()), city.getName()), city, type);
        }
      }).width(232f).row();
      // For example, two buildings costing 1.5 and 2 give a support of 3.5 before rounding.
      buildingSupport += type.getSupportCost();
    }
    buildingCostLabel.setText(Bundle.format("view.sidebar.cityoverview."
        + "COBuildingsBar_supportCostLabel", CommonUtils.roundMetric100(buildingSupport)));

    // Set up wonder table
    Float wonderSupport = 0F;
    final Label wondersLabel = new Label(Bundle.get("view.sidebar.cityoverview."
        + "COBuildingsBar_wonderTitleLabel"), Textures.getSkin(), "default-font-26", Color.YELLOW);
    final Label wonderCostLabel = new Label(Bundle.format("view.sidebar.cityoverview."
        + "COBuildingsBar_wonderCostLabel", CommonUtils.roundMetric100(0F)), Textures.getSkin(),
        "default-font-16", Color.WHITE);
    final Table wonderTable = new Table();
    // A city holds at most one wonder, so this table has at most one row, and the whole section is
    // skipped below when there is none.
    if (cityOverview.getCity().getWonder() != null) {
      Wonders wonder = Wonders.valueOf(cityOverview.getCity().getWonder());
      wonderTable.add(new WonderWidget(wonder)).width(232f).row();
      wonderSupport += wonder.getSupportCost();
    }
    wonderCostLabel.setText(Bundle.format("view.sidebar.cityoverview."
        + "COBuildingsBar_wonderCostLabel", CommonUtils.roundMetric100(wonderSupport)));

    // Set up spaceship parts table
    final Label spaceShipLabel = new Label(Bundle.get("view.sidebar.cityoverview."
        + "COBuildingsBar_spaceShipsTitleLabel"), Textures.getSkin(), "default-font-26",
        Color.YELLOW);
    final Label spaceshipCostLabel = new Label(Bundle.format("view.sidebar.cityoverview."
        + "COBuildingsBar_spaceShipsCostLabel", CommonUtils.roundMetric100(0F)), Textures.getSkin(),
        "default-font-16", Color.WHITE);
    final Table spaceshipTable = new Table();
    // Parts are listed for the whole account rather than for this city, so the reply is filtered
    // part by part below.
    SpaceShipBackendCall.listByPlayer(new ResponseRunner() {
      @Override
      public final void jsonResponse(String response) {
        List<SpaceShipPart> parts = World.getJsonUtils().listFromJson(SpaceShipPart.class,
            response);
        Float spaceShipSupport = 0F;
        for (SpaceShipPart part : parts) {
          // IDs are compared by their string form, so a part matches whenever both IDs print the
          // same text.
          if (!cityOverview.getCity().getId().toString().equals(part.getCityId().toString())) {
            continue;
          }
          final Buildings type = Buildings.valueOf(part.getType());
          // Because the sell event is empty, a sell action on a part widget does nothing.
          spaceshipTable.add(new BuildingWidget(type) {
            @Override
            protected final void sellEvent() {
            }
          }).width(232f).row();
          spaceShipSupport += Buildings.valueOf(part.getType()).getSupportCost();
        }
        spaceshipCostLabel.setText(Bundle.format("view.sidebar.cityoverview."
            + "COBuildingsBar_spaceShipsCostLabel", CommonUtils.roundMetric100(spaceShipSupport)));

        // The section is shown only when the total is not zero; a city whose parts all cost 0 gets
        // no spaceship section. A reply to an earlier build of the bar adds nothing.
        if (spaceShipSupport != 0 && cityWidget.getParent() == parent) {
          parent.add(spaceShipLabel).top().height(64f).row();
          parent.add(spaceshipTable).top().width(232f).row();
          parent.add(spaceshipCostLabel).width(232f).row();
        }
      }
    }, Bundle.format("view.sidebar.cityoverview."
        + "COBuildingsBar_spaceShipListByPlayerMessage", cityOverview.getCity().getName()),
        World.getAccount().getId());

    // These rows are added synchronously. Unless the spaceship reply is handled before this point,
    // the spaceship section lands below the buildings and wonder sections. A reply handled before
    // cityWidget is added here fails the parent check and adds nothing.
    parent.add(cityWidget).top().row();
    parent.add(buildingsLabel).top().height(64f).row();
    parent.add(buildingsTable).top().width(232f).row();
    parent.add(buildingCostLabel).top().width(232f).row();
    if (cityOverview.getCity().getWonder() != null) {
      parent.add(wondersLabel).top().height(64f).row();
      parent.add(wonderTable).top().width(232f).row();
      parent.add(wonderCostLabel).width(232f).row();
    }
  }

}

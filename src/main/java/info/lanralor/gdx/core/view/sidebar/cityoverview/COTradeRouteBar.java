/*
 * Fills the city overview side bar with the trade routes of the selected city and their summed
 * value. The header rows and a table holding a Loader are added at once. An asynchronous backend
 * call then replaces the loader with one widget per route and writes the total into the label that
 * read "calculating". Renewing a route from its widget calls the backend and, on reply, the
 * no-argument refresh() inherited from COCommonBar, which clears the content and rebuilds it with
 * a fresh list request.
 */
package info.lanralor.gdx.core.view.sidebar.cityoverview;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.TradeRoute;
import info.lanralor.gdx.core.control.TradeRouteBackendCall;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.ui.Loader;
import info.lanralor.gdx.core.view.widget.CitySelectorWidget;
import info.lanralor.gdx.core.view.widget.TradeRouteWidget;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Item of the side bar of the city overview view. Shows the list of the trade routes where the
 * actual selected city participate. The routes can be renewed from the list.
 */
public class COTradeRouteBar extends COCommonBar {

  @Override
  public final void refresh(final Table table, final CityOverview cityOverview) {
    final City city = cityOverview.getCity();
    CitySelectorWidget cityWidget = new CitySelectorWidget(cityOverview.getCity());
    final Label routesLabel = new Label("Trade routes", Textures.getSkin(), "default-font-32",
        Color.YELLOW);
    final Label totalLabel = new Label("Total: calculating", Textures.getSkin(),
        "default-font-16", Color.WHITE);
    table.add(cityWidget).top().row();
    table.add(totalLabel).left().top().height(20f).row();
    table.add(routesLabel).left().top().height(48f).row();

    // Set up trade routes table
    final Table tradeRoutesTable = new Table();
    // The loader is the table's only row until the reply clears it.
    tradeRoutesTable.add(new Loader()).width(236f).height(8f).center().top().row();
    TradeRouteBackendCall.list(new ResponseRunner() {
      @Override
      public final void jsonResponse(String response) {
        List<TradeRoute> tradeRoutes = World.getJsonUtils().listFromJson(TradeRoute.class,
            response);
        // Routes are ordered by getUpdated() ascending, so the route with the smallest updated
        // value is listed first.
        Collections.sort(tradeRoutes, new Comparator<TradeRoute>() {
          @Override
          public final int compare(TradeRoute o1, TradeRoute o2) {
            return o1.getUpdated().compareTo(o2.getUpdated());
          }
        });
        tradeRoutesTable.clearChildren();
        Float total = 0F;
        for (final TradeRoute tradeRoute : tradeRoutes) {
          tradeRoutesTable.add(new TradeRouteWidget(city, tradeRoute) {
            @Override
            protected void refreshEvent() {
              TradeRouteBackendCall.renew(new ResponseRunner() {
                @Override
                protected void jsonResponse(String response) {
                  COTradeRouteBar.this.refresh();
                }
              }, "Renew trade route between " + tradeRoute.getInitiatorCityName() + " and "
                  + tradeRoute.getPartnerCityName(), tradeRoute.getInitiatorCityId(),
                  tradeRoute.getPartnerCityId());
            }
          }).top().left().row();
          // For example, routes worth 10 and 2.5 set the label to the rounded form of 12.5, and an
          // empty reply leaves it at 0.
          total += tradeRoute.getValue();
        }
        totalLabel.setText("Total: " + CommonUtils.roundMetric100(total));
      }
    }, "Loading the list of the trade routes of the city: " + city.getName(), city);

    // The table is added before the reply fills it. Because the callback fills this same object,
    // its rows appear in place whenever the reply is handled.
    table.add(tradeRoutesTable).row();
  }

}

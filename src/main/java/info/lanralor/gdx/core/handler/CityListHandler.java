/*
 * Handles the city-list response. After the base handler runs, the rest is posted to the libGDX
 * render thread. There it parses the cities and sorts them by name, ignoring case. If the unit
 * list is loaded but empty, it moves the map view onto the first city in that order. Finally it
 * stores the list in Cities, which also sets the capital.
 */
package info.lanralor.gdx.core.handler;

import com.badlogic.gdx.Gdx;

import info.lanralor.common.Point2D;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Unit;
import info.lanralor.gdx.core.base.BaseHandler;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.MapUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CityListHandler extends BaseHandler {

    public CityListHandler(final ResponseListener responseListener) {
        super(responseListener);
    }

    @Override
    public void jsonResponse(final String url, final String id, final String json) {
        super.jsonResponse(url, id, json);
        // Runs on the render thread through postRunnable, so the model and map fields change on
        // the thread that draws them.
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public final void run() {
                List<City> cities = World.getJsonUtils().listFromJson(City.class, json);
                // An empty list is stored as is, with no sorting and no change to the map view.
                if (cities.isEmpty()) {
                    Cities.setCities(cities);
                    return;
                }
                Collections.sort(cities, new Comparator<City>() {

                    @Override
                    public int compare(City o1, City o2) {
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                });
                List<Unit> units = Units.getUnits();
                // A null unit list or one with units skips centering. Only a loaded, empty list
                // makes the first city the focus.
                if (units != null && units.isEmpty()) {
                    City firstCity = cities.get(0);
                    Maps.setSelected(new Point2D(firstCity.getX(), firstCity.getY()));
                    Integer mapX = MasterMap.toMapX(firstCity.getX());
                    Integer mapY = MasterMap.toMapY(firstCity.getY());
                    Maps.setMapTile(new Point2D(mapX, mapY));
                    MapUtils.reload(mapX, mapY);
                    // Gives the city's position inside its map tile. For example, if toMapX gives
                    // 2 and X_SIZE is 32, a city at x 70 gets local x 70 - 64 = 6.
                    Integer x = firstCity.getX() - mapX * MasterMap.X_SIZE;
                    Integer y = firstCity.getY() - mapY * MasterMap.Y_SIZE;
                    Maps.setCenter(new Point2D(x, y));
                    if (Maps.getMapOffset() == null) {
                        // Set only when no offset exists yet. It computes ((x - y) * htw, (x + y -
                        // 1) * hth); with x 6, y 4, htw 32 and hth 16 this gives (64, 144).
                        // Screen.htw and Screen.hth must already be assigned.
                        Maps.setMapOffset(new Point2D(x * Screen.htw - y * Screen.htw, x * Screen.hth + (y - 1) * Screen.hth));
                    }
                }
                // Stored last, so the capital lookup in setCities runs on the sorted list.
                Cities.setCities(cities);
            }
        });
    }
}

/*
 * Draws the cities of the map tile currently in view. It uses the same projection, ownership
 * colors and edge frame as MapBoundTilesActor, then adds a city sprite chosen by population,
 * labels for the name and the owner, and the population count. That count turns red when it
 * differs from the number of bound tiles in the city's loaded overview. Nothing is drawn until an
 * account, a current map tile and its loaded data exist.
 */
package info.lanralor.gdx.core.view.map;

import com.badlogic.gdx.graphics.g2d.Batch;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.MapUtils;
import info.lanralor.gdx.core.view.BaseActor;

public class MapCitiesActor extends BaseActor {
    @Override
    public final void draw(final Batch batch) {
        if (World.getAccount() == null) {
            return;
        }
        final Point2D mapTile = Maps.getMapTile();
        if (mapTile == null) {
            return;
        }
        final MapTile map = Maps.getTiles().get(mapTile.toString());
        if (map == null) {
            return;
        }
        // The current map tile's origin in world cells; city positions are made relative to it
        // before projection.
        final Integer xCurrentPoint = mapTile.getX() * MasterMap.X_SIZE;
        final Integer yCurrentPoint = mapTile.getY() * MasterMap.Y_SIZE;
        final Integer offsetX = Maps.getMapOffset().getX();
        final Integer offsetY = Maps.getMapOffset().getY();
        for (final City city : MapUtils.getCities(mapTile)) {
            final Integer xCell = city.getX() - xCurrentPoint;
            final Integer yCell = city.getY() - yCurrentPoint;
            final Integer x = xCell * Screen.htw - yCell * Screen.htw - offsetX - Screen.htw;
            final Integer y = xCell * Screen.hth + yCell * Screen.hth - offsetY;
            if (DrawUtils.outOfBounds(x, y)) {
                continue;
            }
            final String colorTile;
            // Same ownership colors as the bound tiles: own green, war red, peace blue, otherwise
            // yellow.
            if (CommonUtils.checkPlayerId(city.getPlayerId())) {
                colorTile = "grids_color_green";
            } else if ("war".equals(World.getContactStateMap().get(city.getPlayerId()))) {
                colorTile = "grids_color_red";
            } else if ("peace".equals(World.getContactStateMap().get(city.getPlayerId()))) {
                colorTile = "grids_color_blue";
            } else {
                colorTile = "grids_color_yellow";
            }
            DrawUtils.get(Textures.getTiles(), "tiles", colorTile).alpha(0.25F).draw(batch, x, y);
            DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_ns").draw(batch, x + Screen.qtw, y - Screen.qth);
            DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_we").draw(batch, x + Screen.qtw, y + Screen.qth);
            DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_ns").draw(batch, x - Screen.qtw, y + Screen.qth);
            DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_we").draw(batch, x - Screen.qtw, y - Screen.qth);
            // The sprite index is population divided by 10 using integer division, capped at 4,
            // e.g. 25 gives 2, and both 40 and 95 give 4.
            final Integer level = city.getPopulation() > 40 ? 4 : city.getPopulation() / 10;
            DrawUtils.get(Textures.getTiles(), "cities", city.getType()).index(level).noCache().draw(batch, x, y);
            // The city name is wrapped in yellow color markup, and the owner name goes 22 units
            // further down in the small font.
            DrawUtils.textBg(batch, Textures.getFont(), "[YELLOW]" + city.getName() + "[]", Screen.tw, true, x + Screen.htw, y - Screen.qth + 12);
            DrawUtils.textBg(batch, Textures.getFontS(), city.getPlayerName(), Screen.tw, true, x + Screen.htw, y - Screen.qth + 34);
            final CityOverview overview = Cities.getCityOverviews().get(city.getId());
            // A value of -1 means no overview is loaded for this city, and that case counts as
            // consistent.
            final Integer populationCellSize = overview == null ? -1 : overview.getBoundTiles().length;
            // For example, population 5 with 4 bound tiles prints a red "5", while a missing
            // overview prints it in white.
            final Boolean ok = populationCellSize == -1 || populationCellSize.equals(city.getPopulation());
            final String cityPopulation = (ok ? "[WHITE]" : "[RED]") + city.getPopulation() + "[]";
            // The width argument grows with the markup string's length, e.g. "[WHITE]5[]" has 10
            // characters and gives 240.
            DrawUtils.textBg(batch, Textures.getFontL(), cityPopulation, 24 * cityPopulation.length(), false, x + Screen.tw - Screen.qtw, y - Screen.hth - Screen.qth - 10);
        }
    }
}

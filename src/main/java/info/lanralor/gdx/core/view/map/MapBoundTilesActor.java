/*
 * Draws territory markers for the map tile currently in view. Each bound tile from
 * MapUtils.getBoundTiles is converted from world cells to isometric screen coordinates and skipped
 * when off screen. It is then filled with a translucent color by the owner's relation to the
 * player and framed by four edge sprites. Nothing is drawn until an account, a current map tile
 * and that tile's loaded bound tiles all exist.
 */
package info.lanralor.gdx.core.view.map;

import com.badlogic.gdx.graphics.g2d.Batch;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.entities.BoundTile;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.MapUtils;
import info.lanralor.gdx.core.view.BaseActor;

public class MapBoundTilesActor extends BaseActor {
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
        if (map.getBoundTiles() == null) {
            return;
        }
        // The current map tile's origin in world cells, subtracted below so that each cell is
        // relative to the tile.
        final Integer xCurrentPoint = mapTile.getX() * MasterMap.X_SIZE;
        final Integer yCurrentPoint = mapTile.getY() * MasterMap.Y_SIZE;
        final Integer offsetX = Maps.getMapOffset().getX();
        final Integer offsetY = Maps.getMapOffset().getY();
        for (final BoundTile cell : MapUtils.getBoundTiles(mapTile)) {
            final Integer xCell = cell.getX() - xCurrentPoint;
            final Integer yCell = cell.getY() - yCurrentPoint;
            // Isometric projection, e.g. relative cell (2,1) with htw 32, hth 16 and zero offset
            // gives x = 64 - 32 - 0 - 32 = 0 and y = 32 + 16 = 48.
            final Integer x = xCell * Screen.htw - yCell * Screen.htw - offsetX - Screen.htw;
            final Integer y = xCell * Screen.hth + yCell * Screen.hth - offsetY;
            if (DrawUtils.outOfBounds(x, y)) {
                continue;
            }
            final String colorTile;
            // The player's own cells are green, red marks a "war" contact state, blue marks
            // "peace", and any other or unknown owner is yellow.
            if (CommonUtils.checkPlayerId(cell.getPlayerId())) {
                colorTile = "grids_color_green";
            } else if ("war".equals(World.getContactStateMap().get(cell.getPlayerId()))) {
                colorTile = "grids_color_red";
            } else if ("peace".equals(World.getContactStateMap().get(cell.getPlayerId()))) {
                colorTile = "grids_color_blue";
            } else {
                colorTile = "grids_color_yellow";
            }
            DrawUtils.get(Textures.getTiles(), "tiles", colorTile).alpha(0.25F).draw(batch, x, y);
            // The four edge sprites sit a quarter tile width and height away from the cell
            // position in each diagonal direction.
            DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_ns").draw(batch, x + Screen.qtw, y - Screen.qth);
            DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_we").draw(batch, x + Screen.qtw, y + Screen.qth);
            DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_ns").draw(batch, x - Screen.qtw, y + Screen.qth);
            DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_we").draw(batch, x - Screen.qtw, y - Screen.qth);
        }
    }
}

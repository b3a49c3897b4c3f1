/*
 * Helpers for the map view, all working on the static state held in Maps. centerTile turns a
 * global cell into a map tile index plus an in-tile position and screen offset. The 3x3 collectors
 * gather bound tiles, cities, units or maps from the tiles already stored under their Point2D
 * string keys. getCharAt reads characters from per-tile row strings with wrap-around, and the
 * tile-key builders turn those reads into neighbour match flags. fetch and reload queue tile keys
 * in Maps and ask the backend for the tiles it reports fetchable.
 */
package info.lanralor.gdx.core.utils;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.entities.BoundTile;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.EmpireMap;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Unit;
import info.lanralor.gdx.core.control.EmpireMapBackendCall;
import info.lanralor.gdx.core.control.PlayerBackendCall;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapUtils {

    /**
     * The order matters: the selection and map tile are set and that tile is requested before x
     * and y are reduced to in-tile coordinates. Those reduced coordinates are then stored as the
     * center and drive the offset, and the unit list refresh runs last.
     */
    public static final void centerTile(Integer x, Integer y) {
        Maps.setSelected(new Point2D(x, y));
        Integer mapX = MasterMap.toMapX(x);
        Integer mapY = MasterMap.toMapY(y);
        Maps.setMapTile(new Point2D(mapX, mapY));
        EmpireMapBackendCall.single(null, "Refreshing the map tile [" + mapX + "/" + mapY + "]:", mapX, mapY);
        // Subtracting the tile origin leaves the position inside the tile: when toMapX returns
        // tile k, x becomes x - k * X_SIZE, the column within that tile.
        x = x - mapX * MasterMap.X_SIZE;
        y = y - mapY * MasterMap.Y_SIZE;
        Maps.setCenter(new Point2D(x, y));
        // Isometric screen offset of the centered cell
        Integer offsetX = x * Screen.htw - y * Screen.htw;
        // With x = 3 and y = 1 this gives offsetX = 2 * htw and offsetY = 3 * hth; the y - 1 term
        // shifts every cell up by one half-height.
        Integer offsetY = x * Screen.hth + (y - 1) * Screen.hth;
        Maps.setMapOffset(new Point2D(offsetX, offsetY));
        PlayerBackendCall.initialize(null, "Refreshing the list of the units");
    }

    public static final List<BoundTile> getBoundTiles(Point2D point) {
        Integer x = point.getX();
        Integer y = point.getY();
        List<BoundTile> list = new ArrayList<BoundTile>();
        // i walks the 3x3 block row by row: i % 3 - 1 and i / 3 - 1 give dx and dy in -1..1, so i
        // = 0 is (x-1, y-1) and i = 4 is the tile itself. Tiles not yet in Maps are skipped.
        for (int i = 0; i < 9; i++) {
            Integer xP = x + (i % 3 - 1);
            Integer yP = y + (i / 3 - 1);
            MapTile tile = Maps.getTiles().get(new Point2D(xP, yP).toString());
            if (tile != null)
                for (BoundTile boundTile : tile.getBoundTiles())
                    list.add(boundTile);
        }
        return list;
    }

    public static final char getCharAt(String[] rows, Integer x, Integer y) {
        // The row is picked by getMapOffset from the unwrapped x and y, then the coordinates are
        // wrapped into one tile; for x >= -X_SIZE, x = -1 becomes X_SIZE - 1, the last column of
        // the neighbouring row. Rows are row-major, index y * X_SIZE + x, and a null row reads as
        // a space.
        Integer p = info.lanralor.common.utils.MapUtils.getMapOffset(x, y);
        if (rows[p] != null) {
            x = (x + MasterMap.X_SIZE) % MasterMap.X_SIZE;
            y = (y + MasterMap.Y_SIZE) % MasterMap.Y_SIZE;
            return rows[p].charAt(y * MasterMap.X_SIZE + x);
        }
        return ' ';
    }

    public static final String getCharAt(List<Map<String, String>> layers, Integer x, Integer y) {
        // Layers are scanned in the map's iteration order, and the first one with a non-space
        // character at the cell wins, returned as its key followed by that character. A null layer
        // set or all-blank layers give a single space.
        Integer p = info.lanralor.common.utils.MapUtils.getMapOffset(x, y);
        if (layers.get(p) != null) {
            x = (x + MasterMap.X_SIZE) % MasterMap.X_SIZE;
            y = (y + MasterMap.Y_SIZE) % MasterMap.Y_SIZE;
            for (Map.Entry<String, String> entry : layers.get(p).entrySet())
                if (entry.getValue().charAt(y * MasterMap.X_SIZE + x) != ' ')
                    return entry.getKey() + entry.getValue().charAt(y * MasterMap.X_SIZE + x);
        }
        return " ";
    }

    /**
     * Same 3x3 walk as getBoundTiles, but only the first EmpireMap of each tile is read for
     * cities.
     */
    public static final List<City> getCities(Point2D point) {
        Integer x = point.getX();
        Integer y = point.getY();
        List<City> list = new ArrayList<City>();
        for (int i = 0; i < 9; i++) {
            Integer xP = x + (i % 3 - 1);
            Integer yP = y + (i / 3 - 1);
            MapTile tile = Maps.getTiles().get(new Point2D(xP, yP).toString());
            if (tile != null)
                for (City city : tile.getMaps()[0].getCities().values())
                    list.add(city);
        }
        return list;
    }

    /**
     * Slots keep their positions: slot i follows the same neighbour order as the collectors, and a
     * missing tile leaves null, so callers must check each slot.
     */
    public static final EmpireMap[] getMaps(Point2D point) {
        Integer x = point.getX();
        Integer y = point.getY();
        EmpireMap[] maps = new EmpireMap[9];
        for (int i = 0; i < 9; i++) {
            Integer xP = x + (i % 3 - 1);
            Integer yP = y + (i / 3 - 1);
            MapTile tile = Maps.getTiles().get(new Point2D(xP, yP).toString());
            if (tile == null)
                maps[i] = null;
            else
                maps[i] = tile.getMaps()[0];
        }
        return maps;
    }

    /**
     * Returns null unless the cell itself holds reference; otherwise four t/f flags for x+1, y+1,
     * y-1, x-1 in that order, e.g. "tfft" when only the x+1 and x-1 neighbours match.
     */
    public static final String getTileKey4A(String[] rows, Integer x, Integer y, char reference) {
        if (getCharAt(rows, x, y) == reference)
            return "" + (getCharAt(rows, x + 1, y) == reference ? 't' : 'f') +
                    (getCharAt(rows, x, y + 1) == reference ? 't' : 'f') +
                    (getCharAt(rows, x, y - 1) == reference ? 't' : 'f') +
                    (getCharAt(rows, x - 1, y) == reference ? 't' : 'f');
        return null;
    }

    /**
     * Like getTileKey4A, but the flags run y-1, x+1, y+1, x-1, so a match only at y-1 gives
     * "tfff".
     */
    public static final String getTileKey4B(String[] rows, Integer x, Integer y, char reference) {
        if (getCharAt(rows, x, y) == reference)
            return "" + (getCharAt(rows, x, y - 1) == reference ? 't' : 'f') +
                    (getCharAt(rows, x + 1, y) == reference ? 't' : 'f') +
                    (getCharAt(rows, x, y + 1) == reference ? 't' : 'f') +
                    (getCharAt(rows, x - 1, y) == reference ? 't' : 'f');
        return null;
    }

    /**
     * Eight flags going round from y-1 through x+1,y-1 to x-1,y-1; neighbours across tile edges
     * are read through getCharAt's wrap-around.
     */
    public static final String getTileKey8(String[] rows, Integer x, Integer y, char reference) {
        if (getCharAt(rows, x, y) == reference)
            return "" + (getCharAt(rows, x, y - 1) == reference ? 't' : 'f') +
                    (getCharAt(rows, x + 1, y - 1) == reference ? 't' : 'f') +
                    (getCharAt(rows, x + 1, y) == reference ? 't' : 'f') +
                    (getCharAt(rows, x + 1, y + 1) == reference ? 't' : 'f') +
                    (getCharAt(rows, x, y + 1) == reference ? 't' : 'f') +
                    (getCharAt(rows, x - 1, y + 1) == reference ? 't' : 'f') +
                    (getCharAt(rows, x - 1, y) == reference ? 't' : 'f') +
                    (getCharAt(rows, x - 1, y - 1) == reference ? 't' : 'f');
        return null;
    }

    public static final List<Unit> getUnits(Point2D point) {
        Integer x = point.getX();
        Integer y = point.getY();
        List<Unit> list = new ArrayList<Unit>();
        for (int i = 0; i < 9; i++) {
            Integer xP = x + (i % 3 - 1);
            Integer yP = y + (i / 3 - 1);
            MapTile tile = Maps.getTiles().get(new Point2D(xP, yP).toString());
            if (tile != null)
                for (Unit unit : tile.getUnits())
                    list.add(unit);
        }
        return list;
    }

    /**
     * Schedules the 3x3 block of map tiles around the given tile for the next fetch.
     */
    public static final void fetch(Integer x, Integer y) {
        for (int i = 0; i < 9; i++) {
            Integer xP = x + (i % 3 - 1);
            Integer yP = y + (i / 3 - 1);
            // Keys use the Point2D string form, the same keys used to look up Maps.getTiles().
            Maps.addTileNextFetch(new Point2D(xP, yP).toString(), 500L);
        }
    }

    /**
     * Without an owner, from is not used: only the destination tile is queued with 150L and its
     * block reloaded. With an owner, the corners of the square reaching fogRadius from the owner
     * become tile indexes, and the equality checks keep one tile from being queued twice, so one
     * to four corner tiles get 1500L. Then the from and to tiles get 500L and both 3x3 blocks are
     * reloaded.
     */
    public static final void reload(Point2D from, Point2D to, Unit owner) {
        Integer fromX = MasterMap.toMapX(from.getX());
        Integer fromY = MasterMap.toMapY(from.getY());
        Integer toX = MasterMap.toMapX(to.getX());
        Integer toY = MasterMap.toMapY(to.getY());
        if (owner == null) {
            Maps.addTileNextFetch(new Point2D(toX, toY).toString(), 150L);
            reload(toX, toY);
        } else {
            Integer fogRadius = owner.getFogRadius();
            Integer minX = MasterMap.toMapX(owner.getX() - fogRadius);
            Integer minY = MasterMap.toMapY(owner.getY() - fogRadius);
            Integer maxX = MasterMap.toMapX(owner.getX() + fogRadius);
            Integer maxY = MasterMap.toMapY(owner.getY() + fogRadius);
            Maps.addTileNextFetch(new Point2D(minX, minY).toString(), 1500L);
            if (!minY.equals(maxY))
                Maps.addTileNextFetch(new Point2D(minX, maxY).toString(), 1500L);
            if (!minX.equals(maxX)) {
                Maps.addTileNextFetch(new Point2D(maxX, minY).toString(), 1500L);
                if (!minY.equals(maxY))
                    Maps.addTileNextFetch(new Point2D(maxX, maxY).toString(), 1500L);
            }
            Maps.addTileNextFetch(new Point2D(fromX, fromY).toString(), 500L);
            Maps.addTileNextFetch(new Point2D(toX, toY).toString(), 500L);
            reload(fromX, fromY);
            reload(toX, toY);
        }
    }

    public static final void reload(Integer x, Integer y) {
        for (int i = 0; i < 9; i++) {
            Integer xP = x + (i % 3 - 1);
            Integer yP = y + (i / 3 - 1);
            // The backend is called only for tiles that Maps reports fetchable; only the centre
            // tile (i = 4) carries a progress message, and the others pass null text.
            if (Maps.isTileFetchable(new Point2D(xP, yP).toString())) {
                String text = null;
                if (i == 4)
                    text = "Refreshing the map tile [" + xP + "/" + yP + "]:";
                EmpireMapBackendCall.single(null, text, xP, yP);
            }
        }
    }

}

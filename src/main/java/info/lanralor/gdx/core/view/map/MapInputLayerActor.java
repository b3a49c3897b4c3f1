/*
 * Draws the map's input overlay across the whole screen and registers a MapDragListener and a
 * MapClickListener on it. Each frame, draw(Batch, float) reads the current map tile, the selection
 * and the scroll offset from Maps, and collects the layer strings of the nine surrounding maps
 * from MapUtils.getMaps. It then paints, in order: the selected tile's food, production and trade
 * values; the same values for the current player's bound tiles; fog corner tiles; shading outside
 * an open city overview; and either the selected unit's goto path or its move costs to
 * neighbouring tiles. drawMoveCosts, drawFoodProdTrade and cityRadius serve those steps, and every
 * frame ends with MapUtils.reload for the current map tile.
 */
package info.lanralor.gdx.core.view.map;

import com.badlogic.gdx.graphics.g2d.Batch;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.dtos.PathItem;
import info.lanralor.common.entities.BoundTile;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.EmpireMap;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.UnitCommands;
import info.lanralor.common.utils.MasterMapUtils;
import info.lanralor.common.utils.UnitUtils;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.MapUtils;
import info.lanralor.gdx.core.view.BaseActor;
import info.lanralor.gdx.core.view.sidebar.CityOverviewBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapInputLayerActor extends BaseActor {
    public MapInputLayerActor() {
        super();

        // The bounds cover the whole screen so the two listeners below get input anywhere on the
        // map.
        this.setBounds(0, 0, Screen.w, Screen.h);

        this.addListener(new MapDragListener());
        this.addListener(new MapClickListener());
    }

    /**
     * Does nothing; all drawing happens in the two-argument draw, and final keeps subclasses from
     * adding to either.
     */
    @Override
    public final void draw(Batch batch) {

    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {

        Point2D mapTile = Maps.getMapTile();
        // Nothing is drawn until Maps has a current map tile that is also present in the tile
        // cache, keyed by its toString form.
        if (mapTile == null) {
            return;
        }
        MapTile tile = Maps.getTiles().get(mapTile.toString());
        if (tile == null) {
            return;
        }

        // Get the surrounding maps for border, road, terrains etc.
        List<Map<String, String>> borders = new ArrayList<>();
        // Nine slots, one per map returned by MapUtils.getMaps; a null map leaves null in every
        // array and in borders at that index.
        String[] fogs = new String[9];
        String[] terrains = new String[9];
        String[] landscapeHighs = new String[9];
        String[] landscapeLows = new String[9];
        String[] artificalHighs = new String[9];
        EmpireMap[] maps = MapUtils.getMaps(mapTile);
        for (int i = 0; i < 9; i++) {
            EmpireMap map = maps[i];
            // A null is added first so that index i exists before set fills it for a present map.
            borders.add(null);
            if (map != null) {
                borders.set(i, map.getBorders());

                // Set values
                fogs[i] = map.getFog();
                terrains[i] = map.getTerrain();
                landscapeHighs[i] = map.getLandscapeHigh();
                landscapeLows[i] = map.getLandscapeLow();
                artificalHighs[i] = map.getArtificalHigh();
            }
        }

        /* Draw selected grid */
        Integer transX = Maps.getMapOffset().getX();
        Integer transY = Maps.getMapOffset().getY();
        // The selected world position is made relative to the current map tile by subtracting the
        // tile's origin, mapTile times the map size.
        Integer selX = Maps.getSelected().getX() - mapTile.getX() * MasterMap.X_SIZE;
        Integer selY = Maps.getSelected().getY() - mapTile.getY() * MasterMap.Y_SIZE;
        // Isometric projection: x minus y gives the horizontal step and x plus y the vertical one,
        // e.g. selX 3, selY 1 gives drawX = 2*htw - transX and drawY = 4*hth - transY - qth/2.
        Integer drawX = selX * Screen.htw - selY * Screen.htw - transX;
        Integer drawY = selX * Screen.hth + selY * Screen.hth - transY - Screen.qth / 2;
        // Show selected position, food, trade and productions
        Long elapsed = Maps.getSelectionElapsed();
        // Called on every frame; elapsed decides how many of the three values are already shown,
        // so they appear one after another after a selection.
        this.drawFoodProdTrade(batch, elapsed, maps, selX, selY, drawX, drawY);
        // The coordinate label appears at the same threshold as the production digits.
        if (elapsed > 500) {
            String posStr = Maps.getSelected().getX() + "/" + Maps.getSelected().getY();
            DrawUtils.textBg(batch, Textures.getFontXS(), posStr, 128, false, drawX, drawY - 24);
        }
        // Show bounds tile food, trade and production
        Integer offX = mapTile.getX() * MasterMap.X_SIZE;
        Integer offY = mapTile.getY() * MasterMap.Y_SIZE;
        List<BoundTile> bts = MapUtils.getBoundTiles(mapTile);
        for (BoundTile bt : bts) {
            Integer mx = bt.getX() - offX;
            Integer my = bt.getY() - offY;
            drawX = mx * Screen.htw - my * Screen.htw - transX - Screen.htw;
            drawY = mx * Screen.hth + my * Screen.hth - transY;
            if (DrawUtils.outOfBounds(drawX, drawY)) {
                continue;
            }
            // Only bound tiles of the current player show their values
            if (CommonUtils.checkPlayerId(bt.getPlayerId())) {
                drawX += Screen.htw;
                drawY -= Screen.qth / 2;
                // 2000 is above every threshold in drawFoodProdTrade, so all three values show at
                // once for bound tiles.
                this.drawFoodProdTrade(batch, 2000L, maps, mx, my, drawX, drawY);
            }
        }

        /* FoW pre-calculated outside map */
        char[] fogCorners = new char[4];
        // x and y run from -15 to 30, so vertices on neighbouring maps around the current one are
        // covered as well.
        for (int y = -15; y < 31; y++) {
            for (int x = -15; x < 31; x++) {
                /* Before drawing outside screen check to avoid stress */
                drawX = x * Screen.htw - y * Screen.htw - transX - Screen.htw;
                drawY = x * Screen.hth + y * Screen.hth - transY - Screen.hth;
                if (DrawUtils.outOfBounds(drawX, drawY)) {
                    continue;
                }
                // Each vertex takes the fog chars of its four surrounding tiles: (x-1,y-1),
                // (x,y-1), (x,y), (x-1,y); a space from any of them skips the vertex.
                fogCorners[0] = MapUtils.getCharAt(fogs, x - 1, y - 1);
                if (fogCorners[0] == ' ') {
                    continue;
                }
                fogCorners[1] = MapUtils.getCharAt(fogs, x + 0, y - 1);
                if (fogCorners[1] == ' ') {
                    continue;
                }
                fogCorners[2] = MapUtils.getCharAt(fogs, x + 0, y + 0);
                if (fogCorners[2] == ' ') {
                    continue;
                }
                fogCorners[3] = MapUtils.getCharAt(fogs, x - 1, y + 0);
                if (fogCorners[3] == ' ') {
                    continue;
                }
                // The four chars form the texture name in the fogs atlas; all four equal to k
                // means no overlay is drawn there.
                String fogStr = "" + fogCorners[0] + fogCorners[1] + fogCorners[2] + fogCorners[3];
                if (fogStr.equals("kkkk")) {
                    continue;
                }
                DrawUtils.get(Textures.getTiles(), "fogs", fogStr).draw(batch, drawX, drawY);
            }
        }

        /* Current showing city overview area */
        CityOverviewBar coBar = Sidebars.get(CityOverviewBar.class);
        // Runs only while the city overview sidebar is open and has an overview to show.
        if (!coBar.isClosed() && coBar.getCityOverview() != null) {
            City city = coBar.getCityOverview().getCity();
            char[] cityCorners = new char[4];
            for (int y = -15; y < 31; y++) {
                for (int x = -15; x < 31; x++) {
                    /* Before drawing outside screen check to avoid stress */
                    drawX = x * Screen.htw - y * Screen.htw - transX - Screen.htw;
                    drawY = x * Screen.hth + y * Screen.hth - transY - Screen.hth;
                    if (DrawUtils.outOfBounds(drawX, drawY)) {
                        continue;
                    }

                    boolean inCity;
                    // Same four-corner scheme as the fog, but in world coordinates and with k for
                    // inside the city radius and u for outside.
                    inCity = this.cityRadius(city, offX + x - 1, offY + y - 1);
                    cityCorners[0] = inCity ? 'k' : 'u';
                    if (cityCorners[0] == ' ') {
                        continue;
                    }
                    inCity = this.cityRadius(city, offX + x + 0, offY + y - 1);
                    cityCorners[1] = inCity ? 'k' : 'u';
                    if (cityCorners[1] == ' ') {
                        continue;
                    }
                    inCity = this.cityRadius(city, offX + x + 0, offY + y + 0);
                    cityCorners[2] = inCity ? 'k' : 'u';
                    if (cityCorners[2] == ' ') {
                        continue;
                    }
                    inCity = this.cityRadius(city, offX + x - 1, offY + y + 0);
                    cityCorners[3] = inCity ? 'k' : 'u';
                    if (cityCorners[3] == ' ') {
                        continue;
                    }

                    String fogStr = "" + cityCorners[0] + cityCorners[1] + cityCorners[2] + cityCorners[3];
                    // Vertices fully inside the radius stay clear, so the area outside the city is
                    // shaded with the fog textures at 75 percent alpha.
                    if (fogStr.equals("kkkk")) {
                        continue;
                    }
                    DrawUtils.get(Textures.getTiles(), "fogs", fogStr).alpha(0.75f).draw(batch, drawX, drawY);
                }
            }
        }

        /* Units ready to move (can be executed by goto path) */
        Unit unit = Units.getSelected();
        Point2D moveTo = Units.getMoveTo();
        // A pending moveTo suppresses both the goto path and the move costs.
        if (unit != null && moveTo == null) {
            if (Maps.getGotoPath() != null) {
                // Walks the path from the last item back to the first, so the destination is drawn
                // first.
                for (int i = Maps.getGotoPath().size(); i > 0; i--) {
                    PathItem pi = Maps.getGotoPath().get(i - 1);
                    // Get distance from unit to path
                    Integer ux = unit.getX();
                    Integer uy = unit.getY();
                    Integer px = pi.getX();
                    Integer py = pi.getY();
                    // ux - offX - (ux - px) reduces to px - offX, the path item's x relative to
                    // the current map tile; the y line works the same way.
                    Integer mx = ux - offX - (ux - px);
                    Integer my = uy - offY - (uy - py);
                    drawX = mx * Screen.htw - my * Screen.htw - transX - Screen.htw;
                    drawY = mx * Screen.hth + my * Screen.hth - transY;
                    
                    // Each item after the first gets an arrow drawn at the previous item's
                    // position, pointing along the step from that item to this one.
                    if (i > 1) {
                        // Draw arrows for goto path
                        PathItem ppi = Maps.getGotoPath().get(i - 2);
                        Integer dx = pi.getX() - ppi.getX();
                        Integer dy = pi.getY() - ppi.getY();
                        mx = ux - offX - (ux - ppi.getX());
                        my = uy - offY - (uy - ppi.getY());
                        Integer xx = mx * Screen.htw - my * Screen.htw - transX - Screen.htw;
                        Integer yy = mx * Screen.hth + my * Screen.hth - transY;
                        String gridName = "arrow";
                        // A step that matches none of the eight directions keeps the plain arrow
                        // texture.
                        switch (UnitUtils.moveDelta(new Point2D(dx, dy))) {
                            case MOVE_EAST:
                                gridName = "arrow_east";
                                break;
                            case MOVE_WEST:
                                gridName = "arrow_west";
                                break;
                            case MOVE_NORTH:
                                gridName = "arrow_north";
                                break;
                            case MOVE_SOUTH:
                                gridName = "arrow_south";
                                break;
                            case MOVE_NORTH_WEST:
                                gridName = "arrow_north_west";
                                break;
                            case MOVE_NORTH_EAST:
                                gridName = "arrow_north_east";
                                break;
                            case MOVE_SOUTH_WEST:
                                gridName = "arrow_south_west";
                                break;
                            case MOVE_SOUTH_EAST:
                                gridName = "arrow_south_east";
                                break;
                        }
                        DrawUtils.get(Textures.getTiles(), "tiles", gridName).draw(batch, xx, yy);
                    }
                    // Draw path grids and duration text
                    String durStr = CommonUtils.duration(pi.getDuration() * 1000L);
                    DrawUtils.get(Textures.getTiles(), "tiles", "grids_unavailable_black").draw(batch, drawX, drawY);
                    DrawUtils.get(Textures.getTiles(), "tiles", "grids_unavailable_black").draw(batch, drawX, drawY);
                    // i equal to the path size is the last path item, which gets four selection
                    // edges around its grid.
                    if (i == Maps.getGotoPath().size()) {
                        // Draw selection grids
                        DrawUtils.get(Textures.getTiles(), "tiles", "grids_selected_ns").draw(batch, drawX + Screen.qtw, drawY - Screen.qth);
                        DrawUtils.get(Textures.getTiles(), "tiles", "grids_selected_we").draw(batch, drawX + Screen.qtw, drawY + Screen.qth);
                        DrawUtils.get(Textures.getTiles(), "tiles", "grids_selected_ns").draw(batch, drawX - Screen.qtw, drawY + Screen.qth);
                        DrawUtils.get(Textures.getTiles(), "tiles", "grids_selected_we").draw(batch, drawX - Screen.qtw, drawY - Screen.qth);
                    }
                    DrawUtils.text(batch, Textures.getFontXS(), durStr, Screen.tw, drawX + Screen.htw, drawY - Screen.hth - Screen.qth / 4);
                }
            } else {
                // Move costs around the unit are drawn only when this duration value is negative.
                Long nextMove = CommonUtils.duration(unit.getNextMove());
                if (nextMove < 0) {
                    // Draw move costs on the surrounding tiles
                    Integer mx = unit.getX() - offX;
                    Integer my = unit.getY() - offY;
                    drawX = mx * Screen.htw - my * Screen.htw - transX - Screen.htw;
                    drawY = mx * Screen.hth + my * Screen.hth - transY;

                    if (!DrawUtils.outOfBounds(drawX, drawY)) {
                        // One cost grid is drawn for each command in the click listener's command
                        // map.
                        for (UnitCommands command : MapClickListener.COMMAND_MAP.values()) {
                            this.drawMoveCosts(batch, mapTile, command, unit, mx, my, 
                                    terrains, landscapeHighs, landscapeLows, artificalHighs, borders, drawX, drawY);
                        }
                    }
                }
            }
        }

        // Reload the maps to draw on
        MapUtils.reload(mapTile.getX(), mapTile.getY());
    }

    private void drawMoveCosts(Batch batch, 
            Point2D mapTile, UnitCommands command, 
            Unit unit, Integer mx, Integer my, 
            String[] terrains, String[] landscapeHighs, String[] landscapeLows, String[] artificalHighs, 
            List<Map<String, String>> borders, Integer drawX, Integer drawY) {
        
        // The command's delta is the offset of the target tile from the unit; the target's map
        // tile comes from its world position, mapTile times map size plus mx plus delta, converted
        // by toMapX and toMapY.
        Point2D delta = UnitUtils.moveDelta(command);
        Point2D targetMapTile = new Point2D();

        targetMapTile.setX(MasterMap.toMapX(mapTile.getX() * MasterMap.X_SIZE + mx + delta.getX()));
        targetMapTile.setY(MasterMap.toMapY(mapTile.getY() * MasterMap.Y_SIZE + my + delta.getY()));
        List<Unit> units = MapUtils.getUnits(targetMapTile);
        Long attack = 1L;
        Boolean marine = false;
        // A unit counts only if it stands exactly on the target tile, i.e. its position minus
        // delta equals the unit's position.
        for (Unit u : units) {
            if (unit.getX().equals(u.getX() - delta.getX()) && unit.getY().equals(u.getY() - delta.getY())) {
                // Another player's unit there doubles the cost through attack and ends the search.
                if (!unit.getPlayerId().equals(u.getPlayerId())) {
                    // battle grid
                    attack = 2L;
                    break;
                } else {
                    // seaUnit ?
                    if (u.getType().getKind().equals(info.lanralor.common.enums.Units.Kind.SEA)) {
                        marine = true;
                    }
                }
            }
        }
        // Another player's city on the target tile also doubles the cost.
        List<City> cities = MapUtils.getCities(targetMapTile);
        for (City c : cities) {
            if (unit.getX().equals(c.getX() - delta.getX()) && unit.getY().equals(c.getY() - delta.getY())) {
                if (!unit.getPlayerId().equals(c.getPlayerId())) {
                    // battle grid
                    attack = 2L;
                    break;
                }
            }
        }

        // Target terrain, landscape and artificial layer are read from the surrounding maps,
        // relative to the current map tile. The border string's last character is passed on as
        // the player.
        char terrain = MapUtils.getCharAt(terrains, mx + delta.getX(), my + delta.getY());
        Skill skill = World.getSkill();
        char landHigh = MapUtils.getCharAt(landscapeHighs, mx + delta.getX(), my + delta.getY());
        char landLow = MapUtils.getCharAt(landscapeLows, mx + delta.getX(), my + delta.getY());
        String border = MapUtils.getCharAt(borders, mx + delta.getX(), my + delta.getY());
        // Assumes a non-empty border string; an empty one would make charAt throw.
        char player = border.charAt(border.length() - 1);
        char artHigh = MapUtils.getCharAt(artificalHighs, mx + delta.getX(), my + delta.getY());
        // The cost from UnitUtils.moveCost is multiplied by attack, so a target holding an enemy
        // unit or city shows twice the plain move cost.
        Long cost = UnitUtils.moveCost(command, unit.getType(), skill, terrain, landHigh, landLow, artHigh, player) * attack;
        
        Integer xx;
        Integer yy;
        // Places the cost grid on the neighbouring tile in isometric screen space, e.g. north is
        // half a tile right and half a tile up.
        switch (command) {
            case MOVE_NORTH:
                xx = drawX + Screen.htw;
                yy = drawY - Screen.hth;
                break;
            case MOVE_SOUTH:
                xx = drawX - Screen.htw;
                yy = drawY + Screen.hth;
                break;
            case MOVE_EAST:
                xx = drawX + Screen.htw;
                yy = drawY + Screen.hth;
                break;
            case MOVE_WEST:
                xx = drawX - Screen.htw;
                yy = drawY - Screen.hth;
                break;
            case MOVE_NORTH_EAST:
                xx = drawX + Screen.tw;
                yy = drawY;
                break;
            case MOVE_NORTH_WEST:
                xx = drawX;
                yy = drawY - Screen.th;
                break;
            case MOVE_SOUTH_EAST:
                xx = drawX;
                yy = drawY + Screen.th;
                break;
            case MOVE_SOUTH_WEST:
                xx = drawX - Screen.tw;
                yy = drawY;
                break;
            default:
                xx = drawX + Screen.htw;
                yy = drawY;
        }
        // Red is shown when no own sea unit is on the target and the terrain is not allowed or the
        // target holds an enemy; only the attack case on allowed terrain also shows a duration.
        if (!marine && (!unit.getType().isAllowedTerrain(terrain) || !attack.equals(1L))) {
            if (unit.getType().isAllowedTerrain(terrain) && attack.equals(2L)) {
                // The duration is cost*1000/2, e.g. a moveCost of 3 doubled by attack to 6 gives
                // 3000, wrapped in ! and tinted with font colour markup.
                String durStr = CommonUtils.duration((cost * 1000) / 2);
                DrawUtils.get(Textures.getTiles(), "tiles", "grids_unavailable_red").draw(batch, xx, yy);
                DrawUtils.text(batch, Textures.getFontS(), "[#ffC0C0ff]!" + durStr + "![]", Screen.tw, xx + Screen.htw, yy - Screen.hth);
            } else {
                DrawUtils.get(Textures.getTiles(), "tiles", "grids_unavailable_red").draw(batch, xx, yy);
            }
        } else {
            // Normal moves show cost*1000/2 on a black grid, e.g. a cost of 4 gives 2000.
            String durStr = CommonUtils.duration((cost * 1000) / 2);
            DrawUtils.get(Textures.getTiles(), "tiles", "grids_unavailable_black").draw(batch, xx, yy);
            DrawUtils.text(batch, Textures.getFontXS(), durStr, Screen.tw, xx + Screen.htw, yy - Screen.hth);
        }
    }

    private void drawFoodProdTrade(Batch batch, Long elapsed, EmpireMap[] maps, Integer mx, Integer my, Integer drawX, Integer drawY) {
        // Each value is rounded to an Integer and drawn as one or two digits, 7 pixels wide each.
        Integer food = Math.round(MasterMapUtils.getFood(maps, mx, my));
        Integer prod = Math.round(MasterMapUtils.getProduction(maps, mx, my));
        Integer trade = Math.round(MasterMapUtils.getTrade(maps, mx, my));
        // Centres all digits around drawX: food 12, prod 3, trade 5 gives 4 digits, 4*7/2 = 14, so
        // x starts at -14; with 3 digits integer division gives -10.
        Integer x = -(((food < 10 ? 1 : 2)
                + (prod < 10 ? 1 : 2)
                + (trade < 10 ? 1 : 2)) * 7 / 2);
        // The thresholds rise from food to production to trade, so a later group only draws after
        // the earlier ones and x always advances in order.
        if (elapsed > 250) {
            if (food >= 10) {
                DrawUtils.get(Textures.getTiles(), "tiles", "number_green").index(food / 10).draw(batch, drawX + x, drawY);
                x += 7;
            }
            // The ones digit is drawn one pixel further left than the tens digit.
            DrawUtils.get(Textures.getTiles(), "tiles", "number_green").index(food % 10).draw(batch, drawX + x - 1, drawY);
            x += 7;
        }
        if (elapsed > 500) {
            if (prod >= 10) {
                DrawUtils.get(Textures.getTiles(), "tiles", "number_white").index(prod / 10).draw(batch, drawX + x, drawY);
                x += 7;
            }
            DrawUtils.get(Textures.getTiles(), "tiles", "number_white").index(prod % 10).draw(batch, drawX + x - 1, drawY);
            x += 7;
        }
        if (elapsed > 750) {
            if (trade >= 10) {
                DrawUtils.get(Textures.getTiles(), "tiles", "number_yellow").index(trade / 10).draw(batch, drawX + x, drawY);
                x += 7;
            }
            DrawUtils.get(Textures.getTiles(), "tiles", "number_yellow").index(trade % 10).draw(batch, drawX + x - 1, drawY);
            x += 7;
        }
    }

    private Boolean cityRadius(City city, Integer cx, Integer cy) {
        Integer ucx = city.getX();
        Integer ucy = city.getY();
        // Euclidean distance from the city to the tile, in Integer tile units.
        Double len = Math.sqrt((cx - ucx) * (cx - ucx) + (cy - ucy) * (cy - ucy));
        // The radius grows with log10 of twice the population: population 5 gives log10(10)+2.5 =
        // 3.5, rounded to 4; population 50 gives 4.5, rounded to 5.
        Integer radius = (int) Math.round(Math.log10(city.getPopulation() * 2) + 2.5);
        if (len <= radius) {
            return true;
        }
        return false;
    }
}

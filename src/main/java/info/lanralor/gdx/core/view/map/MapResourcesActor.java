/*
 * Draws the features that sit above the terrain, such as hills, rivers, farmland, roads, forests
 * and resource markers, for the view around the current map tile. draw first copies five layer
 * strings from each of the nine EmpireMap entries returned by MapUtils.getMaps. It then walks a
 * grid of cells, projects each one to isometric screen coordinates and skips cells DrawUtils
 * reports off screen. For the rest it draws whatever texture each layer's character selects.
 */
package info.lanralor.gdx.core.view.map;

import com.badlogic.gdx.graphics.g2d.Batch;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.entities.EmpireMap;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.MapUtils;
import info.lanralor.gdx.core.view.BaseActor;

/**
 * Terrain. Draws the Tile displayed resource.
 */
public class MapResourcesActor extends BaseActor {

	@Override
	public final void draw(final Batch brush) {
		// World.
		Point2D localTile = Maps.getMapTile();
		if (localTile == null) {
			return;
		}

		// Nothing is drawn until a map tile is chosen and its MapTile, looked up by the tile's
		// toString key, is loaded in Maps.getTiles().
		MapTile mapTile = Maps.getTiles().get(localTile.toString());
		if (mapTile == null) {
			return;
		}

		// Determine the Maps.
		String[] artificalHighs = new String[9];
		String[] artificalLows = new String[9];
		String[] extras = new String[9];
		String[] landscapeHighs = new String[9];
		String[] landscapeLows = new String[9];
		// Slots whose EmpireMap is null stay null in all five arrays, and MapUtils.getCharAt reads
		// those slots as it does any other.
		EmpireMap[] maps = MapUtils.getMaps(localTile);
		for (int k = 0; k < 9; k++) {
			EmpireMap empireMap = maps[k];
			if (empireMap != null) {
				artificalLows[k] = empireMap.getArtificalLow();
				artificalHighs[k] = empireMap.getArtificalHigh();
				extras[k] = empireMap.getExtra();
				landscapeHighs[k] = empireMap.getLandscapeHigh();
				landscapeLows[k] = empireMap.getLandscapeLow();
			}
		}

		// Determine the height shifting.
		Integer landscapesShifting = Screen.qth * 3 / 4;

		// Determine offsets.
		Integer offsetX = Maps.getMapOffset().getX();
		Integer offsetY = Maps.getMapOffset().getY();

		// x and y each run from -15 to 30, 46 values, row by row; dx = htw*(x - y) - offsetX - htw
		// and dy = hth*(x + y) - offsetY, so x = 2, y = 1 gives dx = -offsetX and dy = 3*hth -
		// offsetY.
		for (int y = -15; y < 31; y++) {
			for (int x = -15; x < 31; x++) {
				Integer dx = Screen.htw * x - Screen.htw * y - offsetX - Screen.htw;
				Integer dy = Screen.hth * x + Screen.hth * y - offsetY;

				if (DrawUtils.outOfBounds(dx, dy)) {
					continue;
				}

				char artificalHigh;
				char artificalLow;
				char landscapeHigh;
				char landscapeLow;
				String key;

				// Layers are drawn in a fixed order: low landscape, low artificial, high
				// artificial, high landscape, then resources. Each later layer paints over the
				// earlier ones in the same cell.
				landscapeLow = MapUtils.getCharAt(landscapeLows, x, y);
				if (landscapeLow == 'h') {
					key = MapUtils.getTileKey4A(landscapeLows, x, y, 'h');
					DrawUtils.get(Textures.getLandscapes(), "hills", key).draw(brush, dx, dy);
				} else if (landscapeLow == 'r') {
					key = MapUtils.getTileKey4B(landscapeLows, x, y, 'r');
					DrawUtils.get(Textures.getLandscapes(), "rivers", key).draw(brush, dx, dy);
				} else if (landscapeLow == 's') {
					key = MapUtils.getTileKey4B(landscapeLows, x, y, 's');
					DrawUtils.get(Textures.getLandscapes(), "swamps", key).draw(brush, dx, dy);
				}

				artificalLow = MapUtils.getCharAt(artificalLows, x, y);
				if (artificalLow == 'f') {
					key = MapUtils.getTileKey4A(artificalLows, x, y, 'f');
					DrawUtils.get(Textures.getArtificals(), "farmlands", key).draw(brush, dx, dy);
				} else if (artificalLow == 'i') {
					key = MapUtils.getTileKey4A(artificalLows, x, y, 'i');
					DrawUtils.get(Textures.getArtificals(), "irrigations", key).draw(brush, dx, dy);
				}

				artificalHigh = MapUtils.getCharAt(artificalHighs, x, y);
				if (artificalHigh == 'p') {
					key = MapUtils.getTileKey8(artificalHighs, x, y, 'p');
					DrawUtils.get(Textures.getArtificals(), "paths", key).draw(brush, dx, dy);
				} else if (artificalHigh == 'r') {
					key = MapUtils.getTileKey8(artificalHighs, x, y, 'r');
					DrawUtils.get(Textures.getArtificals(), "rails", key).draw(brush, dx, dy);
				}

				landscapeHigh = MapUtils.getCharAt(landscapeHighs, x, y);
				if (landscapeHigh == 'f') {
					key = MapUtils.getTileKey4B(landscapeHighs, x, y, 'f');
					// Forests, jungles and mountains are raised by landscapesShifting, three
					// quarters of Screen.qth with integer division; a qth of 10 gives 30 / 4 = 7
					// pixels.
					DrawUtils.get(Textures.getLandscapes(), "forests", key).draw(brush, dx, dy - landscapesShifting);
				} else if (landscapeHigh == 'j') {
					key = MapUtils.getTileKey4B(landscapeHighs, x, y, 'j');
					DrawUtils.get(Textures.getLandscapes(), "jungles", key).draw(brush, dx, dy - landscapesShifting);
				} else if (landscapeHigh == 'm') {
					key = MapUtils.getTileKey4A(landscapeHighs, x, y, 'm');
					DrawUtils.get(Textures.getLandscapes(), "mountains", key).draw(brush, dx, dy - landscapesShifting);
				}

				char extra = MapUtils.getCharAt(extras, x, y);
				// A blank character means no resource; any other character names the resource
				// texture directly, such as 'c' giving key "c".
				if (extra != ' ') {
					DrawUtils.get(Textures.getTiles(), "resources", "" + extra).draw(brush, dx, dy);

					// artificalLow still holds the character read earlier, so 'm' and 'r', which
					// draw nothing in the low-artificial pass, add the "q" or "r" overlay here,
					// but only on cells with a resource.
					if (artificalLow == 'm') {
						DrawUtils.get(Textures.getTiles(), "resources", "q").draw(brush, dx, dy);
					} else if (artificalLow == 'r') {
						DrawUtils.get(Textures.getTiles(), "resources", "r").draw(brush, dx, dy);
					}
				}
			}
		}
	}
}

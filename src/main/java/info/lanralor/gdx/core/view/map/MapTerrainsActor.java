/*
 * Draws the ground for the view around the current map tile in two passes: first each cell's
 * terrain texture with grid lines, then territory tints and border edges. Terrain strings and
 * border maps come from the nine EmpireMap entries returned by MapUtils.getMaps and are read per
 * cell through MapUtils.getCharAt. Both passes walk the same 46 by 46 grid with the same isometric
 * projection. Running the border pass after all terrain keeps tints and edges above every terrain
 * cell, including cells drawn later in row order.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Terrain. Draws the Tile displayed terrain and border.
 */
public class MapTerrainsActor extends BaseActor {

	@Override
	public final void draw(final Batch brush) {
		// World.
		Point2D localTile = Maps.getMapTile();
		if (localTile == null) {
			return;
		}

		MapTile mapTile = Maps.getTiles().get(localTile.toString());
		if (mapTile == null) {
			return;
		}

		// Determine the Maps.
		EmpireMap[] maps = MapUtils.getMaps(localTile);
		List<Map<String, String>> borders = new ArrayList<Map<String, String>>();
		String[] terrains = new String[9];
		for (int k = 0; k < 9; k++) {
			EmpireMap empireMap = maps[k];
			// A null is added for every slot first so that set(k, ...) has an index to replace;
			// set on a shorter list would throw IndexOutOfBoundsException.
			borders.add(null);

			if (empireMap != null) {
				borders.set(k, empireMap.getBorders());
				terrains[k] = empireMap.getTerrain();
			}
		}

		// Initialize variables.
		char[] neighbors = new char[4];

		// Determine offsets.
		Integer offsetX = Maps.getMapOffset().getX();
		Integer offsetY = Maps.getMapOffset().getY();

		// Draw the tiles terrains.
		for (int y = -15; y < 31; y++) {
			for (int x = -15; x < 31; x++) {
				Integer dx = Screen.htw * x - Screen.htw * y - offsetX - Screen.htw;
				// Unlike the resource and unit actors, dy is lifted by an extra Screen.hth for
				// this layer.
				Integer dy = Screen.hth * x + Screen.hth * y - offsetY - Screen.hth;

				if (DrawUtils.outOfBounds(dx, dy)) {
					continue;
				}

				// Skip when any of the four corners is outside the known terrain.
				neighbors[0] = MapUtils.getCharAt(terrains, x - 1, y - 1);
				if (neighbors[0] != ' ') {
					neighbors[1] = MapUtils.getCharAt(terrains, x + 0, y - 1);
					if (neighbors[1] != ' ') {
						neighbors[2] = MapUtils.getCharAt(terrains, x + 0, y + 0);
						if (neighbors[2] != ' ') {
							neighbors[3] = MapUtils.getCharAt(terrains, x - 1, y + 0);
							if (neighbors[3] != ' ') {
								// The key joins the four corner characters in the order (x-1,y-1),
								// (x,y-1), (x,y), (x-1,y), so corners 'a', 'b', 'c', 'd' give
								// "abcd". The nested checks stop reading at the first blank
								// corner. Grid lines are drawn only where a terrain texture was
								// drawn.
								String key = "" + neighbors[0] + neighbors[1] + neighbors[2] + neighbors[3];
								DrawUtils.get(Textures.getTerrains(), "terrains", key).draw(brush, dx, dy);

								// Grid lines.
								DrawUtils.get(Textures.getTiles(), "tiles", "grids_main_we").draw(brush, dx, dy);
								DrawUtils.get(Textures.getTiles(), "tiles", "grids_main_ns").draw(brush, dx, dy);
							}
						}
					}
				}
			}
		}

		// Draw the Tile borders.
		for (int y = -15; y < 31; y++) {
			for (int x = -15; x < 31; x++) {
				Integer dx = Screen.htw * x - Screen.htw * y - offsetX - Screen.htw;
				Integer dy = Screen.hth * x + Screen.hth * y - offsetY - Screen.hth;

				if (DrawUtils.outOfBounds(dx, dy)) {
					continue;
				}

				// The border String must be non-empty here, since its last character is read next.
				String border = MapUtils.getCharAt(borders, x, y);
				// The last character of the border key holds the territory state.
				char borderState = border.charAt(border.length() - 1);
				// Any state other than n, o, p, r and w draws no tint; w uses red like r but at
				// 0.4 alpha instead of 0.2. Tints go to dy + Screen.hth, which cancels the lift
				// applied to dy.
				switch (borderState) {
				case 'n':
					DrawUtils.get(Textures.getTiles(), "tiles", "grids_color_yellow").alpha(0.2f).draw(brush, dx, dy + Screen.hth);
					break;
				case 'o':
					DrawUtils.get(Textures.getTiles(), "tiles", "grids_color_green").alpha(0.2f).draw(brush, dx, dy + Screen.hth);
					break;
				case 'p':
					DrawUtils.get(Textures.getTiles(), "tiles", "grids_color_blue").alpha(0.2f).draw(brush, dx, dy + Screen.hth);
					break;
				case 'r':
					DrawUtils.get(Textures.getTiles(), "tiles", "grids_color_red").alpha(0.2f).draw(brush, dx, dy + Screen.hth);
					break;
				case 'w':
					DrawUtils.get(Textures.getTiles(), "tiles", "grids_color_red").alpha(0.4f).draw(brush, dx, dy + Screen.hth);
					break;
				}

				// Edges are drawn only for cells with a state, on each side whose orthogonal
				// neighbour holds a different border string, compared whole rather than by state
				// alone. A null neighbour also counts as different, because String.equals(null) is
				// false. Two adjacent cells with equal strings therefore share no edge.
				if (borderState != ' ') {
					if (!border.equals(MapUtils.getCharAt(borders, x - 1, y))) {
						DrawUtils.get(Textures.getTiles(), "tiles", "grids_border_e").alpha(0.75f).draw(brush, dx - Screen.qtw, dy + Screen.qth);
					}

					if (!border.equals(MapUtils.getCharAt(borders, x, y - 1))) {
						DrawUtils.get(Textures.getTiles(), "tiles", "grids_border_s").alpha(0.75f).draw(brush, dx + Screen.qtw, dy + Screen.qth);
					}
					if (!border.equals(MapUtils.getCharAt(borders, x + 1, y))) {
						DrawUtils.get(Textures.getTiles(), "tiles", "grids_border_w").alpha(0.75f).draw(brush, dx + Screen.qtw, dy + Screen.hth + Screen.qth);
					}
					if (!border.equals(MapUtils.getCharAt(borders, x, y + 1))) {
						DrawUtils.get(Textures.getTiles(), "tiles", "grids_border_n").alpha(0.75f).draw(brush, dx - Screen.qtw, dy + Screen.hth + Screen.qth);
					}
				}
			}
		}
	}
}

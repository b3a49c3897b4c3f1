/*
 * Static map view state. It holds the view center and pixel offset, the current map tile, the
 * selected point and when it was selected, and goto mode and path. It also holds a cache of map
 * tiles and a fetch schedule for each tile, both keyed by a coordinate string. isTileFetchable and
 * addTileNextFetch share the schedule: each key holds a list of due times kept in ascending order.
 */
package info.lanralor.gdx.core.model;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.dtos.PathItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Maps {

	public static final Point2D getCenter() {
		return INSTANCE.center;
	}

	public static final void setCenter(Point2D center) {
		INSTANCE.center = center;
	}

	public static final Boolean isGotoMode() {
		return INSTANCE.gotoMode;
	}

	public static final void setGotoMode(Boolean gotoMode) {
		INSTANCE.gotoMode = gotoMode;
	}

	public static final List<PathItem> getGotoPath() {
		return INSTANCE.gotoPath;
	}

	public static final void setGotoPath(List<PathItem> gotoPath) {
		INSTANCE.gotoPath = gotoPath;
	}

	public static final Point2D getMapOffset() {
		return INSTANCE.mapOffset;
	}

	public static final void setMapOffset(Point2D mapOffset) {
		INSTANCE.mapOffset = mapOffset;
	}

	public static final Point2D getMapTile() {
		return INSTANCE.mapTile;
	}

	public static final void setMapTile(Point2D mapTile) {
		INSTANCE.mapTile = mapTile;
	}

	public static final Point2D getSelected() {
		return INSTANCE.selected;
	}

	public static final void setSelected(Point2D selected) {
		INSTANCE.selected = selected;
		// The timestamp set here is what getSelectionElapsed measures from. Calling that before
		// any setSelected unboxes null and throws.
		INSTANCE.selectionTimestamp = System.currentTimeMillis();
	}

	public static final Long getSelectionElapsed() {
		return System.currentTimeMillis() - INSTANCE.selectionTimestamp;
	}

	/**
	 * A null key is always fetchable. A key with no marks is fetchable and gets a new mark 60000
	 * ms ahead. Otherwise the first due mark is used up and true is returned, and false means no
	 * mark is due yet. For example, marks [now-10, now+5000] lose the first and return true; a
	 * second call within 5 s returns false.
	 */
	public static final Boolean isTileFetchable(String key) {
		if (key == null) {
			return true;
		}
		List<Long> currentFetchMarks = INSTANCE.tileFetchMarks.get(key);
		// tile is fetchable when no timestamp is avaliable
		if (currentFetchMarks == null) {
			Maps.addTileNextFetch(key, MAX_AGES_OF_TILES);
			return true;
		}
		// remove fetch mark
		if (currentFetchMarks.isEmpty()) {
			Maps.addTileNextFetch(key, MAX_AGES_OF_TILES);
			return true;
		} else {
			int index = -1;
			// The list is sorted ascending, so the first due mark found is the earliest one.
			for (int i = 0; i < currentFetchMarks.size() && index == -1; i++) {
				if (currentFetchMarks.get(i) <= System.currentTimeMillis()) {
					index = i;
				}
			}
			if (index == -1) {
				return false;
			}
			currentFetchMarks.remove(index);
			// Once the last mark is used up, a mark 60000 ms ahead is added, so the tile becomes
			// fetchable again at that time.
			if (currentFetchMarks.isEmpty()) {
				Maps.addTileNextFetch(key, MAX_AGES_OF_TILES);
			}
			return true;
		}
	}

	/**
	 * Null keys and null delays are ignored. A list that already has more than 10 marks takes no
	 * new one, so the limit is 11. A delay shorter than MAX_AGES_OF_TILES replaces all pending
	 * marks, so 150 ms overrides a pending 60 s mark; a longer delay is appended. The list is then
	 * sorted.
	 */
	public static final void addTileNextFetch(String key, Long delay) {
		if (key == null) {
			return;
		}
		if (delay == null) {
			return;
		}
		if (INSTANCE.tileFetchMarks.get(key) == null) {
			INSTANCE.tileFetchMarks.put(key, new ArrayList<Long>());
		}
		List<Long> currentFetchMarks = INSTANCE.tileFetchMarks.get(key);
		if (currentFetchMarks.size() > 10) {
			return;
		}
		if (delay < MAX_AGES_OF_TILES) {
			currentFetchMarks.clear();
		}
		currentFetchMarks.add(System.currentTimeMillis() + delay);
		Collections.sort(currentFetchMarks);
		INSTANCE.tileFetchMarks.put(key, currentFetchMarks);
	}

	public static final Map<String, MapTile> getTiles() {
		return INSTANCE.tiles;
	}

	public static final void setTiles(Map<String, MapTile> tiles) {
		INSTANCE.tiles = tiles;
	}

	/**
	 * Normal refetch interval in milliseconds, and the threshold below which a delay replaces
	 * pending marks.
	 */
	public static final Long MAX_AGES_OF_TILES = 60000L;
	private final static Maps INSTANCE = new Maps();

	private Point2D center;
	private List<PathItem> gotoPath;
	private Point2D mapOffset;
	private Point2D mapTile;
	private Point2D selected;
	private Boolean gotoMode = false;
	private Long selectionTimestamp;

	/**
	 * Due times in epoch milliseconds for each tile key.
	 */
	private final Map<String, List<Long>> tileFetchMarks = new HashMap<String, List<Long>>();
	private Map<String, MapTile> tiles = new HashMap<String, MapTile>();
}

/*
 * Handles the unit-list response on the render thread. It sorts the units by state and next move
 * and stores them in Units. Then it schedules a map-tile fetch 150 ms ahead: for the chosen unit's
 * tile when no tile is set yet, otherwise for the current tile.
 */
package info.lanralor.gdx.core.handler;

import com.badlogic.gdx.Gdx;

import info.lanralor.common.Point2D;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Unit;
import info.lanralor.gdx.core.base.BaseHandler;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.UnitUtils;

import java.util.List;

public final class UnitListHandler extends BaseHandler {

	public UnitListHandler(ResponseListener responseListener) {
		super(responseListener);
	}

	@Override
	public void jsonResponse(final String url, final String id,
			final String json) {
		super.jsonResponse(url, id, json);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public final void run() {
				List<Unit> units = World.getJsonUtils().listFromJson(Unit.class,
						json);
				UnitUtils.reorderByStateAndNextMove(units);
				Units.setUnits(units);
				// An empty list is stored, but no tile fetch is scheduled.
				if (units.isEmpty()) {
					return;
				}
				// On first load there is no tile yet. The list is re-sorted by health, then state,
				// then next move, and the first unit becomes the starting point.
				if (Maps.getMapTile() == null) {
					UnitUtils.reorderByHealthPointAndStateAndNextMove(units);
					Unit unit = units.get(0);
					UnitUtils.selectNextMoveable(unit);
					Integer mapX = MasterMap.toMapX(unit.getX());
					Integer mapY = MasterMap.toMapY(unit.getY());
					// A 150 ms delay clears any pending marks for this key, so the tile becomes
					// fetchable almost at once.
					Maps.addTileNextFetch(
							new Point2D(mapX, mapY).toString(),
							150L);
				} else {
					Maps.addTileNextFetch(
							new Point2D(Maps.getMapTile().getX(),
									Maps.getMapTile().getY()).toString(),
							150L);
				}
			}
		});
	}
}

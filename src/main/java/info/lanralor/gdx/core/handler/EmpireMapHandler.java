/*
 * Handles a map-tile response on the render thread. It parses a MapTile and caches it in Maps
 * under the string form of its first map entry's coordinates. If that entry is dirty, it schedules
 * a refetch, then refreshes the map widget.
 */
package info.lanralor.gdx.core.handler;

import com.badlogic.gdx.Gdx;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.gdx.core.base.BaseHandler;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.view.widget.MapWidget;

public final class EmpireMapHandler extends BaseHandler {

	public EmpireMapHandler(ResponseListener responseListener) {
		super(responseListener);
	}

	@Override
	public void jsonResponse(final String url, final String id,
			final String json) {
		super.jsonResponse(url, id, json);
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public final void run() {
				MapTile tile = World.getJsonUtils().objectFromJson(
						MapTile.class, json);
				// A tile with no map entries is dropped, and the widget is not refreshed.
				if (tile.getMaps().length == 0) {
					return;
				}
				Integer x = tile.getMaps()[0].getX();
				Integer y = tile.getMaps()[0].getY();
				Maps.getTiles().put(new Point2D(x, y).toString(), tile);
				if (tile.getMaps()[0].getDirty()) {
					// The delay of 2000 ms is below MAX_AGES_OF_TILES, so addTileNextFetch clears
					// this key's pending marks and keeps only this one.
					Maps.addTileNextFetch(new Point2D(x, y).toString(), 2000L);
				}
				MapWidget.refresh();
			}
		});
	}
}

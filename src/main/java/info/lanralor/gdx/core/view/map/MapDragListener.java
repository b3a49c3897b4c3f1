/*
 * Pans the isometric map while the pointer is dragged. Each drag event shifts the map offset by
 * the pointer delta and works out the centre tile from that offset. When the centre leaves the
 * current map portion, the view moves to the neighbouring portion and the offset jumps so the view
 * stays on the same spot. dragStop stamps the time that MapClickListener uses to ignore the click
 * ending a drag.
 */
package info.lanralor.gdx.core.view.map;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import info.lanralor.common.Point2D;
import info.lanralor.common.utils.MapUtils;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.view.widget.MapWidget;

/**
 * Listening on the drag actions and displace the map.
 */
public class MapDragListener extends DragListener {
	/**
	 * Pointer position of the previous drag event, first set in dragStart, which must run before
	 * drag.
	 */
	private Float dragPrevX;
	private Float dragPrevY;

	@Override
	public final void dragStart(final InputEvent event, final float x,
			final float y, final int pointer) {
		dragPrevX = x;
		dragPrevY = y;
	}

	@Override
	public final void dragStop(final InputEvent event, final float x,
			final float y, final int pointer) {
		Screen.setLastDrag(System.currentTimeMillis());
	}

	@Override
	public final void drag(final InputEvent event, final float x,
			final float y, final int pointer) {
		Point2D mapOffset = Maps.getMapOffset();
		if (mapOffset == null) {
			return;
		}

		Integer dx = Math.round(x - dragPrevX);
		Integer dy = Math.round(y - dragPrevY);

		// Move the screen with the same distance like the mouse pointer
		Point2D offset = new Point2D(mapOffset.getX() - dx, mapOffset.getY()
				+ dy);
		Maps.setMapOffset(offset);

		// Recalculate the central tile
		Integer tileSum = Math.round(offset.getY() * 1f / Screen.th
				+ offset.getX() * 1f / Screen.tw);
		// The centre tile uses the same diamond formula as MapClickListener: offset y over tile
		// height plus or minus offset x over tile width.
		Integer tileDiff = Math.round(offset.getY() * 1f / Screen.th
				- offset.getX() * 1f / Screen.tw);
		Point2D center = new Point2D(tileSum, tileDiff);
		Maps.setCenter(center);

		// Check the map position
		Integer direction = MapUtils.getMapOffset(center.getX(), center.getY());
		// direction is a 0..8 cell of a 3x3 grid, and 4 means the centre is still within the
		// current portion; e.g. 5 gives tileDx = 5 % 3 - 1 = 1 and tileDy = 5 / 3 - 1 = 0.
		if (direction != 4) {
			// Calculate position of the additional map
			Integer tileDx = direction % 3 - 1; // Values: -1 .. +1
			Integer tileDy = direction / 3 - 1;

			// Move the additional map
			Point2D mapTile = Maps.getMapTile();
			// The shared map tile point is changed in place and stored back.
			mapTile.setX(mapTile.getX() + tileDx);
			mapTile.setY(mapTile.getY() + tileDy);
			Maps.setMapTile(mapTile);

			// Do not allow the map to disappear
			MapWidget.refresh();

			// Calculate the map position
			Integer remX = center.getX() - tileDx * MapUtils.X_SIZE;
			// The centre is shifted by one portion size per step so it refers to the new portion.
			Integer remY = center.getY() - tileDy * MapUtils.Y_SIZE;

			center.setX(remX);
			center.setY(remY);
			Maps.setCenter(center);

			// Jump to the similar pixel on the other portion
			switch (direction) {
			// The offset jumps by 8 tile widths and heights for directions 1, 3, 5 and 7, and by
			// 16 along one axis for 0, 2, 6 and 8.
			case 1:
				offset.setX(offset.getX() - Screen.tw * 8);
				offset.setY(offset.getY() + Screen.th * 8);
				break;
			case 3:
				offset.setX(offset.getX() + Screen.tw * 8);
				offset.setY(offset.getY() + Screen.th * 8);
				break;
			case 5:
				offset.setX(offset.getX() - Screen.tw * 8);
				offset.setY(offset.getY() - Screen.th * 8);
				break;
			case 7:
				offset.setX(offset.getX() + Screen.tw * 8);
				offset.setY(offset.getY() - Screen.th * 8);
				break;
			case 0:
				offset.setY(offset.getY() + Screen.th * 16);
				break;
			case 2:
				offset.setX(offset.getX() - Screen.tw * 16);
				break;
			case 6:
				offset.setX(offset.getX() + Screen.tw * 16);
				break;
			case 8:
				offset.setY(offset.getY() - Screen.th * 16);
				break;
			default:
				break;
			}
		}

		// The early return on a null offset skips this update, so the next delta then counts from
		// the older position.
		dragPrevX = x;
		dragPrevY = y;
	}

}

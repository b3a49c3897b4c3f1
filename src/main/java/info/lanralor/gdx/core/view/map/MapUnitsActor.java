package info.lanralor.gdx.core.view.map;

import com.badlogic.gdx.graphics.g2d.Batch;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Unit;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.tutorial.TutorialStep;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.MapUtils;
import info.lanralor.gdx.core.utils.UnitUtils;
import info.lanralor.gdx.core.view.BaseActor;

import java.util.List;

/**
 * Units.
 */
public class MapUnitsActor extends BaseActor {

	/** The start move animation. */
	private Long startMoveAnimation;

	/**
	 * Draws each visible unit with its territory tint, label, indicators and selection. It also
	 * animates the pending move from the selected unit toward Units.getMoveTo().
	 */
	@Override
	public final void draw(final Batch brush) {
		// Account.
		if (World.getAccount() == null) {
			return;
		}

		// World.
		Point2D localTile = Maps.getMapTile();
		if (localTile == null) {
			return;
		}

		MapTile mapTile = Maps.getTiles().get(localTile.toString());
		if (mapTile == null) {
			return;
		}

		// Unit.
		Point2D moveAfterAnimation = Units.getMoveTo();
		Unit moveUnit = null;

		// Establish the move.
		if ((startMoveAnimation == null) && (moveAfterAnimation != null)) {
			startMoveAnimation = System.currentTimeMillis();
			Units.setMoveAnimated(Boolean.TRUE);
			Units.setMoveReplied(Boolean.FALSE);
		} else if ((startMoveAnimation != null) && (moveAfterAnimation == null)) {
			startMoveAnimation = null;
		}

		// Animate the move.
		Integer interpolatedX = 0;
		Integer interpolatedY = 0;
		if ((startMoveAnimation != null) && (moveAfterAnimation != null)) {
			// Determine the elapsed.
			Integer elapsed = (int) (System.currentTimeMillis() - startMoveAnimation);

			// Determine the delta.
			Integer dx = Units.getMoveSelected().getX() - moveAfterAnimation.getX();
			Integer dy = Units.getMoveSelected().getY() - moveAfterAnimation.getY();

			// Determine wanted screen delta.
			Integer deltaX = dx * Screen.htw - dy * Screen.htw;
			Integer deltaY = dx * Screen.hth + dy * Screen.hth;

			// Determine wait milliseconds.
			Integer wait = 1500;

			// Determine movement.
			if (elapsed < wait) {
				// Move.
				interpolatedX = (-deltaX * elapsed) / wait;
				interpolatedY = (-deltaY * elapsed) / wait;
				moveUnit = Units.getMoveSelected();
			} else {
				// Finish.
				Units.setMoveAnimated(Boolean.FALSE);
				// Until the move reply arrives, at most 3 s after the start, the unit stays drawn at
				// the full offset, on the target tile.
				if (!Units.isMoveReplied() && (elapsed <= 3000)) {
					// Stay standing in-between.
					interpolatedX = -deltaX;
					interpolatedY = -deltaY;
					moveUnit = Units.getMoveSelected();
				} else {
					// Reset.
					interpolatedX = 0;
					interpolatedY = 0;
					// Clearing both fields makes the next frame reset startMoveAnimation; moveUnit
					// reads back the cleared selection.
					Units.setMoveTo(null);
					Units.setMoveSelected(null);
					moveUnit = Units.getMoveSelected();
				}
			}
		}

		// Determine the real Tile.
		Integer tx = localTile.getX() * MasterMap.X_SIZE;
		Integer ty = localTile.getY() * MasterMap.Y_SIZE;

		// Determine offsets.
		Integer offsetX = Maps.getMapOffset().getX();
		Integer offsetY = Maps.getMapOffset().getY();

		// Determine the local selection offsets.
		Integer selectionOffsetX = Maps.getSelected().getX() - tx;
		Integer selectionOffsetY = Maps.getSelected().getY() - ty;

		// Locally save if we already drawn a selection.
		Boolean hasDrawnSelection = Boolean.FALSE;

		// Determine draw selected.
		List<Unit> units = MapUtils.getUnits(localTile);

		// Units are drawn in list order, so this ordering decides which unit of a stack ends on
		// top.
		UnitUtils.reorderByHealthPointAndStateAndNextMove(units);

		for (Unit unit : units) {
			// Units in a city are hidden unless selected. A unit in a city with a null state takes
			// the else branch and is drawn.
			if (unit.getState() != null && unit.getInCityId() != null && unit.getInCityId().toString() != null) {
				if (Units.getSelected() == null || !unit.getId().equals(Units.getSelected().getId())) {
					// Don't draw if stacked and not-selected.
					continue;
				}
			} else {
				if ("loaded".equals(unit.getState())) {
					// Don't draw if carried and not-selected.
					if (Units.getSelected() == null || !unit.getId().equals(Units.getSelected().getId())) {
						continue;
					}
				}
			}

			// Only the moving unit gets the interpolated position and the pulsing selection.
			Boolean isMoveSelected = (moveUnit != null) && unit.getId().equals(moveUnit.getId());

			// Initialize isometric screen coordinates.
			Integer dx;
			Integer dy;

			if (isMoveSelected && (moveUnit != null)) {
				// Determine the selected unit offsets.
				Integer moveOffsetX = moveUnit.getX() - tx;
				Integer moveOffsetY = moveUnit.getY() - ty;

				// Determine isometric screen coordinates.
				dx = moveOffsetX * Screen.htw - moveOffsetY * Screen.htw - offsetX - Screen.htw + interpolatedX;
				dy = moveOffsetX * Screen.hth + moveOffsetY * Screen.hth - offsetY + interpolatedY;
			} else {
				// Determine the unit offsets.
				Integer unitOffsetX = unit.getX() - tx;
				Integer unitOffsetY = unit.getY() - ty;

				// Determine isometric screen coordinates.
				dx = unitOffsetX * Screen.htw - unitOffsetY * Screen.htw - offsetX - Screen.htw;
				dy = unitOffsetX * Screen.hth + unitOffsetY * Screen.hth - offsetY;
			}

			// Unit out of bounds.
			if (DrawUtils.outOfBounds(dx, dy)) {
				continue;
			}

			// Draw bounds.
			// Initialize the territory color.
			String colorKey;

			// Determine the territory color.
			Boolean own = CommonUtils.checkPlayerId(unit.getPlayerId());
			if (own) {
				colorKey = "grids_color_green";
			} else {
				// Any state other than the three war states or peace, including no entry, gives
				// yellow.
				colorKey = "war".equals(World.getContactStateMap().get(unit.getPlayerId())) ? //
						"grids_color_red"
						: "war-peace-request".equals(World.getContactStateMap().get(unit.getPlayerId())) ? //
								"grids_color_red"
								: "war-peace-requested".equals(World.getContactStateMap().get(unit.getPlayerId())) ? //
										"grids_color_red"
										: "peace".equals(World.getContactStateMap().get(unit.getPlayerId())) ? //
												"grids_color_blue"
												: //
												"grids_color_yellow";
			}

			// Draw the territory color.
			DrawUtils.get(Textures.getTiles(), "tiles", colorKey).alpha(0.5f).draw(brush, dx, dy);

			// Draw the territory border.
			DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_ns").draw(brush, dx + Screen.qtw, dy - Screen.qth);
			DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_we").draw(brush, dx + Screen.qtw, dy + Screen.qth);
			DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_ns").draw(brush, dx - Screen.qtw, dy + Screen.qth);
			DrawUtils.get(Textures.getTiles(), "tiles", "grids_city_we").draw(brush, dx - Screen.qtw, dy - Screen.qth);

			// Draw the duration for own units, the player name otherwise.
			if ((unit.getInCityId() == null) || (unit.getInCityId().toString() == null)) {
				String text;
				if (own) {
					// Duration.
					Long duration = UnitUtils.calculateDuration(unit, World.getWonders());
					// Negative durations show in red, others in green, using libGDX font color
					// markup; "[]" restores the previous color.
					text = (duration < 0L ? "[#ff8080ff]" : "[#80ff80ff]") + CommonUtils.duration(duration) + "[]";
					DrawUtils.textBg(brush, Textures.getFontS(), text, Screen.tw, false, dx + Screen.htw, dy - Screen.qth);

					// Tutorial.
					TutorialStep.mapUnitsSteps(duration, unit);
				} else {
					// Title.
					text = "[YELLOW]" + unit.getPlayerName() + "[]";
					DrawUtils.textBg(brush, Textures.getFontS(), text, Screen.tw, false, dx + Screen.htw, dy - Screen.qth);
				}
			}

			// Draw the selection.
			if (isMoveSelected && !hasDrawnSelection) {
				// Set the local variable.
				hasDrawnSelection = Boolean.TRUE;

				// Determine the pulsing offset.
				Integer selectedPlus = (int) Math.round(Math.sin(getElapsed() * 10) * 2);

				// Draw the selection.
				DrawUtils.get(Textures.getTiles(), "tiles", "grids_selection").draw(brush, dx, dy + selectedPlus);
			}

			// Draw the Unit unit.
			DrawUtils.get(Textures.getTiles(), "units", unit.getType().getType()).draw(brush, dx + Screen.qtw, dy - Screen.qth);

			// Draw health indicator.
			Integer health = Math.round(unit.getHealthPoint() / 10f);
			DrawUtils.get(Textures.getTiles(), "tiles", "health").index(health).draw(brush, dx + Screen.htw + 16, dy - Screen.th - 2);

			// Draw state indicator.
			if (unit.getState() != null) {
				String stateKey = "state_" + unit.getState();
				DrawUtils.get(Textures.getTiles(), "tiles", stateKey).draw(brush, dx + Screen.htw + 16, dy - Screen.th - 2 + 32);
			}

			// Draw automatic indicator.
			if (unit.getAutomatic()) {
				DrawUtils.get(Textures.getTiles(), "tiles", "state_auto").draw(brush, dx + Screen.htw + 16, dy - Screen.th - 2 + 32);
			}

			// Draw veteran indicator.
			Float limiting = unit.getVeteran() / 10f;
			Integer veteran = Math.round((limiting > 9f ? 9f : limiting));
			if (veteran > 0) {
				DrawUtils.get(Textures.getTiles(), "tiles", "veteran").index(veteran).draw(brush, dx + Screen.htw + 16, dy - Screen.th - 2 + 48);
			}

		}

		// Failback.
		if (!hasDrawnSelection) {
			// Determine the pulsing offset.
			Integer selectedPlus = (int) Math.round(Math.sin(getElapsed() * 10) * 2);

			// Determine isometric screen coordinates.
			Integer dx = selectionOffsetX * Screen.htw - selectionOffsetY * Screen.htw - offsetX - Screen.htw;
			Integer dy = selectionOffsetX * Screen.hth + selectionOffsetY * Screen.hth - offsetY;

			// Draw the last selection.
			DrawUtils.get(Textures.getTiles(), "tiles", "grids_selection").draw(brush, dx, dy + selectedPlus);
		}
	}

}

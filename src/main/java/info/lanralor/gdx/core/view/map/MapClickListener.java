/*
 * Turns a click on the isometric map into a tile and acts on it. A click right after a drag is
 * dropped. A click on a neighbour tile of a movable selected unit sends a single-step move. In
 * goto mode the first click asks for a path and the second sends the unit along it. Otherwise the
 * tile is selected and the unit or city sidebars are opened. Tile, unit, city and move state is
 * shared through the static Maps, Units and Cities models, and MoveResultListener answers each
 * single-step move by showing a toast, picking the next unit, releasing the move state and
 * reloading the map.
 */
package info.lanralor.gdx.core.view.map;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.MoveResult;
import info.lanralor.common.dtos.PathItem;
import info.lanralor.common.dtos.moveresult.AttackResult;
import info.lanralor.common.dtos.moveresult.HutResult;
import info.lanralor.common.entities.Account;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.UnitCommands;
import info.lanralor.gdx.core.control.CityBackendCall;
import info.lanralor.gdx.core.control.EmpireMapBackendCall;
import info.lanralor.gdx.core.control.PlayerBackendCall;
import info.lanralor.gdx.core.control.UnitBackendCall;
import info.lanralor.gdx.core.model.Cities;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.tutorial.TutorialStep;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.MapUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.utils.SoundUtils;
import info.lanralor.gdx.core.utils.ToastActor;
import info.lanralor.gdx.core.utils.UnitUtils;
import info.lanralor.gdx.core.view.sidebar.CityOverviewBar;
import info.lanralor.gdx.core.view.sidebar.UnitSelectorBar;
import info.lanralor.gdx.core.view.topbar.MapInspectorBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapClickListener extends ClickListener {

	/**
	 * Maps the 0..8 index of a 3x3 neighbourhood, read row by row from north-west to south-east,
	 * to the step command; index 4 is the unit's own tile and has no entry.
	 */
	public static final Map<Integer, UnitCommands> COMMAND_MAP = new HashMap<Integer, UnitCommands>();

	static {
		COMMAND_MAP.put(0, UnitCommands.MOVE_NORTH_WEST);
		COMMAND_MAP.put(1, UnitCommands.MOVE_NORTH);
		COMMAND_MAP.put(2, UnitCommands.MOVE_NORTH_EAST);
		COMMAND_MAP.put(3, UnitCommands.MOVE_WEST);

		COMMAND_MAP.put(5, UnitCommands.MOVE_EAST);
		COMMAND_MAP.put(6, UnitCommands.MOVE_SOUTH_WEST);
		COMMAND_MAP.put(7, UnitCommands.MOVE_SOUTH);
		COMMAND_MAP.put(8, UnitCommands.MOVE_SOUTH_EAST);
	}

	@Override
	public final void clicked(final InputEvent event, final float x,
			final float y) {
		// Do not allow click events after dragging events
		Integer delay = 50;
		// A click landing within 50 ms of the last drag stop, which MapDragListener stamps, is
		// taken as the end of a drag and ignored.
		if (Screen.getLastDrag() + delay > System.currentTimeMillis()) {
			return;
		}

		Point2D mapOffset = Maps.getMapOffset();
		// Without a map offset the pixel cannot be turned into a tile, so the click is dropped.
		if (mapOffset == null) {
			return;
		}

		// Calculate the tile which belongs to the point
		Integer px = -(Math.round(x) - Screen.hw) - mapOffset.getX();
		Integer py = Math.round(y) - Screen.hh - mapOffset.getY() - Screen.hth;
		// px and py are the click's pixel distance from the screen centre with the map offset
		// taken off, with x mirrored and y shifted by hth; dividing by tile height and width and
		// adding or subtracting turns that diamond position into whole-tile steps along the two
		// map axes, e.g. py = 2*th and px = 0 gives tileSum 2 and tileDiff 2.
		Integer tileSum = Math.round(py * 1f / Screen.th + px * 1f / Screen.tw);
		Integer tileDiff = Math.round(py * 1f / Screen.th - px * 1f
				/ Screen.tw);

		// Tile of the map in the middle of the screen
		Integer mx = Maps.getMapTile().getX() * MasterMap.X_SIZE;
		// The clicked tile is the current map portion's base tile minus the steps worked out
		// above.
		Integer my = Maps.getMapTile().getY() * MasterMap.Y_SIZE;

		// Calculate the tile in the selected point
		Point2D selectedTile = new Point2D(mx - tileSum, my - tileDiff);

		// If unit moves while the server response pending then handle
		// it as a planned move which will be executed lately
		Point2D moveTo = checkMoveActors(selectedTile);
		// A non-null target means either a move is already pending or a new step was just sent;
		// moveSelected is only filled when empty, so the unit of the first step is kept while a
		// reply is pending.
		if (moveTo != null) {
			if (Units.getMoveSelected() == null) {
				Units.setMoveSelected(Units.getSelected());
			}
			Units.setMoveTo(moveTo);
			return;
		}

		if (Maps.isGotoMode() && Units.getSelected() != null) {
			Boolean askAgain;
			// A new path is asked for unless the click repeats the last tile of the stored path,
			// so confirming a goto takes two clicks on the same target.
			if (Maps.getGotoPath() == null || Maps.getGotoPath().isEmpty()) {
				askAgain = Boolean.TRUE;
			} else {
				PathItem pathItem = Maps.getGotoPath().get(
						Maps.getGotoPath().size() - 1);
				askAgain = !(pathItem.getX().equals(selectedTile.getX()) && pathItem
						.getY().equals(selectedTile.getY()));
			}

			if (askAgain) {
				Textures.getStage().addActor(
						ToastActor.topToast(
								"Touch the target tile again to go", 1000));
				// The path reply only stores the path; the move itself waits for the second click.
				EmpireMapBackendCall.path(new ResponseRunner() {
					@Override
					protected void jsonResponse(final String data) {
						Maps.setGotoPath(World.getJsonUtils().listFromJson(
								PathItem.class, data));
					}
				}, "Query the shortest path", Units.getSelected(), selectedTile
						.getX(), selectedTile.getY());
				return;
			} else {
				// After the goto call the method does not return, so the click also runs the tile
				// selection below.
				UnitBackendCall.gotoXY(new ResponseRunner() {
					@Override
					protected void jsonResponse(final String data) {
						Unit unit = World.getJsonUtils().objectFromJson(
								Unit.class, data);
						// On reply goto mode ends, the map is reloaded from the target to the
						// unit's reported tile, and the view is centred on the clicked target.
						Maps.setGotoPath(null);
						Maps.setGotoMode(Boolean.FALSE);
						Point2D tile = new Point2D(unit.getX(), unit.getY());
						MapUtils.reload(selectedTile, tile, unit);
						MapUtils.centerTile(selectedTile.getX(), selectedTile
								.getY());
					}
				}, "Move toward the target tile with the unit", Units
						.getSelected(), selectedTile.getX(), selectedTile
						.getY());
			}
		}

		// Clicking the same tile again will re-center the map
		if (selectedTile.equals(Maps.getSelected())) {
			MapUtils.centerTile(selectedTile.getX(), selectedTile.getY());

			// The inspector bar opens only when there is no city on the tile
			Boolean noCity = Boolean.TRUE;
			for (City city : Cities.getCities()) {
				if (city.getX().equals(selectedTile.getX())
						&& city.getY().equals(selectedTile.getY())) {
					noCity = Boolean.FALSE;
				}
			}
			if (noCity) {
				Sidebars.get(MapInspectorBar.class).open();
			}
		} else {
			// A newly selected tile advances the tutorial before the selection is stored.
			TutorialStep.fptSteps();
			Maps.setSelected(selectedTile);
			// Mark the new tile and close the inspector bar
			Sidebars.get(MapInspectorBar.class).close();
		}

		// Units and cities are matched by exact tile coordinates against the full client-side
		// lists.
		List<Unit> unitsHere = new ArrayList<Unit>();
		for (Unit unit : Units.getUnits()) {
			if (unit.getX().equals(selectedTile.getX())
					&& unit.getY().equals(selectedTile.getY())) {
				unitsHere.add(unit);
			}
		}

		List<City> citiesHere = new ArrayList<City>();
		for (City city : Cities.getCities()) {
			if (city.getX().equals(selectedTile.getX())
					&& city.getY().equals(selectedTile.getY())) {
				citiesHere.add(city);
			}
		}

		if (citiesHere.isEmpty()) {
			if (unitsHere.isEmpty()) {
				// Clear selected unit
				UnitUtils.setSelected(null, false);
			} else if (unitsHere.size() == 1) {
				// Only one unit, set as selected
				UnitUtils.setSelected(unitsHere.get(0), false);
			} else {
				// Select one from the list
				Sidebars.get(UnitSelectorBar.class).open(unitsHere);
			}
		} else {
			// The overview is closed before it is reopened with the first city and every unit on
			// the tile.
			Sidebars.get(CityOverviewBar.class).closeBar();
			// The first city on the tile is chosen
			Sidebars.get(CityOverviewBar.class).open(citiesHere.get(0),
					unitsHere);
		}
	}

	/**
	 * Decides whether the click is a single-step move. A pending target is returned as is, so no
	 * second request goes out while one is unanswered. Otherwise it needs a selected unit that may
	 * move now and a click on one of its eight neighbours; then it sends the move, plays the move
	 * sound and returns the neighbour tile. It returns null in every other case.
	 */
	private Point2D checkMoveActors(final Point2D selectedTile) {
		if (Units.getMoveTo() != null) { // A pending move is returned first
			return Units.getMoveTo();
		}

		Unit unit = Units.getSelected();
		if (unit == null) {
			return null;
		} else if (CommonUtils.duration(unit.getNextMove()) >= 0) {
			return null;
		}

		Integer dx = selectedTile.getX() - unit.getX();
		Integer dy = selectedTile.getY() - unit.getY();

		// Must be one of the 8 neighbor
		if (dx < -1 || dx > 1 || dy < -1 || dy > 1) {
			return null;
		}
		// Calculate the 0..8 index of the command.
		// Natural number (on the square): 0 1 2 3 5 6 7 8
		Integer moveNumber = (dy + 1) * 3 + dx + 1;
		// Example: dx = 1, dy = -1 gives 0*3 + 1 + 1 = 2, MOVE_NORTH_EAST; dx = 0, dy = 0 gives 4,
		// the unit's own tile.
		if (moveNumber == 4) {
			return null; // Same position is not a valid move
		}

		TutorialStep.mapClickSteps();

		Point2D moveTo = new Point2D(unit.getX() + dx, unit.getY() + dy);
		UnitCommands command = COMMAND_MAP.get(moveNumber);
		// The listener keeps the currently selected map tile as the start and the neighbour as the
		// target, for the reload after the reply.
		UnitBackendCall.move(new MoveResultListener(Maps.getSelected(), moveTo),
				"Move unit to: " + command.name(), unit, command);
		SoundUtils.move(unit);
		return moveTo;
	}

	/**
	 * Handles the server reply to one step move: one outcome branch shows its toast, then the next
	 * unit is chosen and the move lock is released.
	 */
	private class MoveResultListener extends ResponseRunner {
		private final Point2D moveFrom;
		private final Point2D moveTo;

		public MoveResultListener(final Point2D moveFrom, final Point2D moveTo) {
			this.moveFrom = moveFrom;
			this.moveTo = moveTo;
		}

		@Override
		public final void jsonResponse(final String data) {
			MoveResult result = World.getJsonUtils().objectFromJson(
					MoveResult.class, data);
			// A null result returns here, before any of the move state below is touched.
			if (result == null) {
				return;
			}

			// Set when the unit died in a hut or an attack, or when the step set up a trade route;
			// it is passed on to selectNextMoveable.
			Boolean unitLost = Boolean.FALSE;

			if (result.getStealResult() != null) {
				String sciencePretty = CommonUtils.round100(result
						.getStealResult().getScienceLoot());
				String treasuryPretty = CommonUtils.round100(result
						.getStealResult().getTreasuryLoot());

				ToastActor toast = ToastActor.topToast("You took "
						+ treasuryPretty + " gold and " + sciencePretty
						+ " science!", 2500);
				Textures.getStage().addActor(toast);
				// The account is fetched again so the shown treasury includes the loot.
				PlayerBackendCall.find(new ResponseRunner() {
					@Override
					public final void jsonResponse(final String data) {
						World.setAccount(World.getJsonUtils().objectFromJson(
								Account.class, data));
					}
				}, "Refresh the value of the treasury");
			} else if (result.getOccupyResult() != null) {
				City city = result.getOccupyResult().getCity();
				// Three occupy outcomes: not occupied because of the workers' mood, occupied with
				// no city left, or occupied with the captured city, which reloads the city list
				// and opens its overview with the moving unit.
				if (!result.getOccupyResult().getOccupied()) {
					ToastActor toast = ToastActor.topToast(
							"The workers rebelled, current mood is '"
									+ result.getOccupyResult().getMood() + "'!",
							3000);
					Textures.getStage().addActor(toast);
				} else if (city == null) {
					ToastActor toast = ToastActor.topToast(
							"The city has been destroyed!", 3000);
					Textures.getStage().addActor(toast);
				} else { // Captured from another player
					ToastActor toast = ToastActor.topToast(
							"The city has been occupied!", 1000);
					Textures.getStage().addActor(toast);
					CityBackendCall.list(null, "Reloading the list of the cities");

					List<Unit> units = new ArrayList<Unit>();
					units.add(result.getUnit());
					Sidebars.get(CityOverviewBar.class).open(city, units);
				}
			} else if (result.getHutResult() != null) {
				HutResult hutResult = result.getHutResult();

				if (hutResult.getDamage() != null) {
					// A hut with damage reports the unit's health, and exactly 0.0 means the unit
					// died; hut damage is divided by 100 before percent formatting, while attack
					// damage below is passed as is.
					if (hutResult.getUnit().getHealthPoint().equals(0.0f)) {
						ToastActor toast = ToastActor.topToast(
								"Your unit has been lost!", 3000);
						Textures.getStage().addActor(toast);
						unitLost = Boolean.TRUE;
					} else {
						String dmgTxt = CommonUtils.round100P(hutResult
								.getDamage() / 100f);
						ToastActor toast = ToastActor
								.topToast(
										"Your unit has survived (Damage: "
												+ dmgTxt + ")", 1000);
						Textures.getStage().addActor(toast);
					}
				} else if (hutResult.getScience() != null) {
					String scienceTxt = CommonUtils.round100(hutResult
							.getScience());
					ToastActor toast = ToastActor.topToast(
							"Bonus science points (" + scienceTxt + ")", 1000);
					Textures.getStage().addActor(toast);
				} else if (hutResult.getSkill() != null) {
					String skillTxt = CommonUtils
							.round100(hutResult.getSkill());
					ToastActor toast = ToastActor.topToast(
							"Bonus skill points (" + skillTxt + ")", 1000);
					Textures.getStage().addActor(toast);
				} else if (hutResult.getTreasury() != null) {
					String treasuryTxt = CommonUtils.round100(hutResult
							.getTreasury());
					ToastActor toast = ToastActor.topToast("Bonus golds ("
							+ treasuryTxt + ")", 1000);
					Textures.getStage().addActor(toast);
				} else if (hutResult.getUnit() != null) {
					String name = hutResult.getUnit().getType().getName();
					ToastActor toast = ToastActor.topToast("Bonus unit ("
							+ name + ")", 1000);
					Textures.getStage().addActor(toast);
				}
			} else if (result.getAttackResult() != null) {
				AttackResult attackResult = result.getAttackResult();
				// Each known attack result string gets its own toast; any other string counts as a
				// survived fight and shows the damage.
				if ("lost".equals(attackResult.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"Your unit has been lost!", 3000);
					Textures.getStage().addActor(toast);
					unitLost = Boolean.TRUE;
				} else if ("peace".equals(attackResult.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"Cancel peace treaty before attack", 3000);
					Textures.getStage().addActor(toast);
				} else if ("protection".equals(attackResult.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"You are under the beginner's protection", 3000);
					Textures.getStage().addActor(toast);
				} else if ("targetProtection".equals(attackResult.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"The target is under the beginner's protection",
							3000);
					Textures.getStage().addActor(toast);
				} else if ("bribeFailed".equals(attackResult.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"Failed to bribe the target unit", 3000);
					Textures.getStage().addActor(toast);
				} else if ("bribeFailedTreasury"
						.equals(attackResult.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"Failed to bribe, not enough gold", 3000);
					Textures.getStage().addActor(toast);
				} else if ("bribe".equals(attackResult.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"The target unit successfully bribed!", 3000);
					Textures.getStage().addActor(toast);
					// After a bribe the player's data is initialised again and the map portion
					// holding the unit, found with toMapX and toMapY, is reloaded.
					PlayerBackendCall.initialize(null, "Refreshing the list of the units");
					MapUtils.reload(MasterMap.toMapX(result.getUnit().getX()),
							MasterMap.toMapY(result.getUnit().getY()));
				} else {
					String dmgTxt = CommonUtils.round100P(attackResult
							.getDamage());
					ToastActor toast = ToastActor.topToast(
							"Your unit has survived the attack (Damage: "
									+ dmgTxt + ")", 1000);
					Textures.getStage().addActor(toast);
				}
				// The fight sound plays for every attack result, including the peace and
				// protection refusals.
				SoundUtils.fight(result.getUnit());
			} else if (result.getTradeRouteResult() != null) {
				String valueTxt = CommonUtils.round100(result
						.getTradeRouteResult().getTradeRoute().getValue());
				ToastActor toast = ToastActor.topToast(
						"Trade route has established! (Value: " + valueTxt
								+ ")", 3000);
				Textures.getStage().addActor(toast);
				unitLost = Boolean.TRUE;
			} else { // Other result codes from the server
				// A result code matching none of these strings shows no toast.
				if ("notMoveCommand".equals(result.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"Not move command!", 3000);
					Textures.getStage().addActor(toast);
				} else if ("notFoundUnit".equals(result.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"Not exists unit!", 3000);
					Textures.getStage().addActor(toast);
				} else if ("notMovableYet".equals(result.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"Not movable yet!", 3000);
					Textures.getStage().addActor(toast);
				} else if ("notAllowedTerrain".equals(result.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"Not allowed to move!", 3000);
					Textures.getStage().addActor(toast);
				} else if ("notAllowedToAttack".equals(result.getResult())) {
					ToastActor toast = ToastActor.topToast(
							"Not allowed to attack!", 3000);
					Textures.getStage().addActor(toast);
				}
			}

			// The next unit is chosen before the lock is released; moveTo and moveSelected are
			// cleared only when no move animation is running, otherwise they stay set.
			Unit newSelected = UnitUtils.selectNextMoveable(result.getUnit(), unitLost);
			// Unlocking the move command in any case!
			Units.setMoveReplied(Boolean.TRUE);
			if (!Units.isMoveAnimated()) {
				Units.setMoveTo(null);
				Units.setMoveSelected(null);
			}
			// The map is reloaded around the step's start and target tiles with the new selection.
			MapUtils.reload(moveFrom, moveTo, newSelected);
		}

		@Override
		public final void errorResponse(final String error) {
			// On error the move is unlocked as on a reply, and the next unit is selected from the
			// current selection.
			UnitUtils.selectNextMoveable(Units.getSelected());
			Units.setMoveReplied(Boolean.TRUE);
			// As after a reply, the pending target stays set while a move animation runs.
			if (!Units.isMoveAnimated()) {
				Units.setMoveTo(null);
				Units.setMoveSelected(null);
			}
		}
	}
}

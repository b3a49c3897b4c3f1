/*
 * Sends unit requests (found a city, command, move toward a target, list, upgrade) as GET calls
 * through World's network. Each method builds a UnitBackendCall for the endpoint path around the
 * caller's listener and passes it to get as the listener. The path and the arguments go to get in
 * a fixed order, starting with the unit id or city id. The string get returns is recorded in
 * WorldLog with the caller name, so each request leaves one log entry.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.UnitCommands;
import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

public final class UnitBackendCall extends BaseBackendCall {

	protected UnitBackendCall(String url, ResponseListener responseListener) {
		super(url, responseListener);
	}

	public static void buildCity(final ResponseListener responseListener,
			String caller, final Unit unit, String name) {
		// Only buildCity checks for a null unit; with null it sends nothing and writes no log
		// entry.
		if (unit == null)
			return;
		WorldLog.add(World.getNetwork().get(
				new UnitBackendCall("/unit/buildCity", responseListener),
				"/unit/buildCity", unit.getId(), name), caller);
	}

	/**
	 * Sends the same arguments as move, the unit id and then the command, but to a different
	 * endpoint.
	 */
	public static void command(ResponseListener responseListener, String caller,
			Unit unit, UnitCommands unitCommand) {
		WorldLog.add(World
				.getNetwork()
				.get(new UnitBackendCall("/unit/command", responseListener),
						"/unit/command", unit.getId(), unitCommand), caller);
	}

	/**
	 * Sends the target as two separate arguments after the unit id, x before y.
	 */
	public static void gotoXY(ResponseListener responseListener, String caller,
			Unit unit, Integer x, Integer y) {
		WorldLog.add(World
				.getNetwork()
				.get(new UnitBackendCall("/unit/gotoXY", responseListener),
						"/unit/gotoXY", unit.getId(), x, y), caller);
	}

	/**
	 * Uses the city's id, not the unit's, so city must be non-null.
	 */
	public static void listByCity(ResponseListener responseListener,
			String caller, City city) {
		WorldLog.add(World
				.getNetwork()
				.get(new UnitBackendCall("/unit/listByCity", responseListener),
						"/unit/listByCity", city.getId()), caller);
	}

	public static void move(ResponseListener responseListener, String caller,
			Unit unit, UnitCommands unitCommand) {
		WorldLog.add(World
				.getNetwork()
				.get(new UnitBackendCall("/unit/move", responseListener),
						"/unit/move", unit.getId(), unitCommand), caller);
	}

	/**
	 * Sends only the unit id; the endpoint alone decides what the upgrade does.
	 */
	public static void upgrade(ResponseListener responseListener,
			String caller, Unit unit) {
		WorldLog.add(World
				.getNetwork()
				.get(new UnitBackendCall("/unit/upgrade", responseListener),
						"/unit/upgrade", unit.getId()), caller);
	}
}

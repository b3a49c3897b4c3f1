/*
 * Static request builders for city actions. Each builds a CityBackendCall tagged with its path,
 * passes city data as arguments and registers the result with WorldLog. Arguments are evaluated
 * left to right, so the call object and its send event exist before city.getId() runs. The city
 * must therefore be non-null. Only list inserts a handler between the call and the caller's
 * listener.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.common.Point2D;
import info.lanralor.common.entities.City;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Units;
import info.lanralor.common.enums.Wonders;
import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.handler.CityListHandler;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

import java.util.UUID;

@SuppressWarnings("unused")
public final class CityBackendCall extends BaseBackendCall {

    protected CityBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    /**
     * The position is sent as separate x and y values followed by direction, so position must be
     * non-null as well as city.
     */
    public static void bind(final ResponseListener listener, String logMessage, final City city, final Point2D position, final Integer direction) {
        WorldLog.add(World.getNetwork()
                .get(new CityBackendCall("/city/bind", listener), "/city/bind", city.getId(), position.getX(), position.getY(), direction)
        , logMessage);
    }

    public static void governor(final ResponseListener listener, final String logMessage, final City city) {
        // Sends the governor value already stored on the City object, so set it there before
        // calling.
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/governor", listener), "/city/governor", city.getId(), city.getGovernor()), logMessage);
    }

    public static void list(final ResponseListener listener, final String logMessage) {
        // Responses pass from the call to CityListHandler and then on to the caller's listener; no
        // other method in this class wraps the listener.
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/list", new CityListHandler(listener)), "/city/list"), logMessage);
    }

    public static void overview(final ResponseListener listener, final String logMessage, final City city) {
        // Only the city id is sent; no other field of the City is read.
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/overview", listener), "/city/overview", city.getId()), logMessage);
    }

    public static void rename(final ResponseListener listener, final String logMessage, final City city, final String name) {
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/rename", listener), "/city/rename", city.getId(), name), logMessage);
    }

    public static void sellBuilding(final ResponseListener listener, final String logMessage, final City city, final Buildings building) {
        // The Buildings enum value is passed as is, after the city id.
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/sellBuilding", listener), "/city/sellBuilding", city.getId(), building), logMessage);
    }

    public static void unbind(final ResponseListener listener, final String logMessage, final City city, final Point2D position) {
        // Like bind but without a direction: only the city id and the x and y of position.
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/unbind", listener), "/city/unbind", city.getId(), position.getX(), position.getY()), logMessage);
    }

    public static void updateRates(final ResponseListener listener, final String logMessage, final City city) {
        // Sends three rates read from the City in this fixed order: luxury, science, tax. Set all
        // three on the object first.
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/updateRates", listener), "/city/updateRates", city.getId(), city.getLuxuryRate(), city.getScienceRate(), city.getTaxRate()), logMessage);
    }

    public static void workqueueAddBuilding(final ResponseListener listener, final String logMessage, final City city, final Buildings building) {
        // The three workqueueAdd methods differ only in path and in the enum type of the item:
        // Buildings, Units or Wonders.
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/workQueueItem/add/building", listener), "/city/workQueueItem/add/building", city.getId(), building), logMessage);
    }

    public static void workqueueAddUnit(final ResponseListener listener, final String logMessage, final City city, final Units unit) {
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/workQueueItem/add/unit", listener), "/city/workQueueItem/add/unit", city.getId(), unit), logMessage);
    }

    public static void workqueueAddWonder(final ResponseListener listener, final String logMessage, final City city, final Wonders wonder) {
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/workQueueItem/add/wonder", listener), "/city/workQueueItem/add/wonder", city.getId(), wonder), logMessage);
    }

    public static void workqueueMoveDown(final ResponseListener listener, final String logMessage, final City city, final UUID id) {
        // moveDown, moveUp, purchase and remove each name a queued item by its UUID together with
        // the owning city's id.
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/workQueueItem/moveDown", listener), "/city/workQueueItem/moveDown", city.getId(), id), logMessage);
    }

    public static void workqueueMoveUp(final ResponseListener listener, final String logMessage, final City city, final UUID id) {
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/workQueueItem/moveUp", listener), "/city/workQueueItem/moveUp", city.getId(), id), logMessage);
    }

    public static void workqueuePurchase(final ResponseListener listener, final String logMessage, final City city, final UUID id) {
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/workQueueItem/purchase", listener), "/city/workQueueItem/purchase", city.getId(), id), logMessage);
    }

    public static void workqueueRemove(final ResponseListener listener, final String logMessage, final City city, final UUID id) {
        WorldLog.add(World.getNetwork().get(new CityBackendCall("/city/workQueueItem/remove", listener), "/city/workQueueItem/remove", city.getId(), id), logMessage);
    }

}

package info.lanralor.stubs.server;

import info.lanralor.common.entities.Account;
import info.lanralor.common.entities.BoundTile;
import info.lanralor.common.entities.ChatMessage;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.PerformanceLog;
import info.lanralor.common.entities.Purchase;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.entities.SpaceShipPart;
import info.lanralor.common.entities.TradeRoute;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.utils.CityUpdateUtils;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.enums.Units;
import info.lanralor.common.enums.Wonders;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 * Test helper: reads and sets the stand-in server's state, as a test sets up its game.
 */
public final class StandIn {

    private StandIn() {
    }

    /**
     * A GET to the stand-in with the token, as any client sends it; the body of the reply.
     */
    public static String get(final GameServer server, final String token, final String path) {
        // The URL is the loopback address, the server's port, GameServer.BASE and path, with the
        // token sent as a Bearer Authorization header. Any IOException, including the one
        // HttpURLConnection throws for an error status, is rethrown unchecked.
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + GameServer.BASE + path).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + token);
            try (InputStream in = connection.getInputStream()) {
                // Reads the whole body and decodes it as UTF-8.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Account account(final GameServer server, final String token) {
        return server.getGame().player(token).account;
    }

    public static List<Unit> units(final GameServer server, final String token) {
        return server.getGame().player(token).units;
    }

    /**
     * Returns the first of the player's units with that type, or null if there is none.
     */
    public static Unit unit(final GameServer server, final String token, final Units type) {
        for (Unit unit : units(server, token)) {
            if (unit.getType() == type) {
                return unit;
            }
        }
        return null;
    }

    public static Unit placeUnit(final GameServer server, final String token, final Units type, final int x, final int y) {
        // The new unit is made by the game itself, inside the same lock as the other writes, and
        // returned.
        synchronized (server.getGame()) {
            return server.getGame().newUnit(server.getGame().player(token), type, x, y);
        }
    }

    public static void giveTechnology(final GameServer server, final String token, final Technologies technology) {
        synchronized (server.getGame()) {
            // The contains check means giving a technology twice adds it only once.
            if (!server.getGame().player(token).technologies.contains(technology)) {
                server.getGame().player(token).technologies.add(technology);
            }
        }
    }

    /**
     * Makes one world tile plain land or sea: the terrain letter, with no landscape or extra.
     */
    public static void setTerrain(final GameServer server, final int x, final int y, final char terrain) {
        synchronized (server.getGame()) {
            // Each layer of the master map is a string with one character per tile, indexed by
            // Game.offset(x, y). The terrain gets the letter and the other three layers get a
            // blank.
            final MasterMap map = server.getGame().masterAt(x, y);
            map.setTerrain(set(map.getTerrain(), x, y, terrain));
            map.setLandscapeHigh(set(map.getLandscapeHigh(), x, y, ' '));
            map.setLandscapeLow(set(map.getLandscapeLow(), x, y, ' '));
            map.setExtra(set(map.getExtra(), x, y, ' '));
        }
    }

    /**
     * Copies the layer, replaces the single character at the tile's offset and builds a new
     * string. An offset outside the layer throws ArrayIndexOutOfBoundsException.
     */
    private static String set(final String layer, final int x, final int y, final char value) {
        final char[] chars = layer.toCharArray();
        chars[Game.offset(x, y)] = value;
        return new String(chars);
    }

    public static City city(final GameServer server, final String token, final String name) {
        for (City city : server.getGame().player(token).cities) {
            // Returns the first city whose name matches exactly, or null if there is none.
            if (city.getName().equals(name)) {
                return city;
            }
        }
        return null;
    }

    /**
     * Sets the city's population with its citizens' morale, as growth would.
     */
    public static void setPopulation(final GameServer server, final City city, final int population) {
        synchronized (server.getGame()) {
            city.setPopulation(population);
            // The morale is recomputed right after the population change, with 0 and 0 as the last
            // two arguments.
            CityUpdateUtils.citizensMorale(city, 0, 0);
        }
    }

    public static List<BoundTile> boundTiles(final GameServer server, final String token, final City city) {
        // Looked up by the city's id in the player's bound tiles. The queue and building helpers
        // below look up the same way.
        return server.getGame().player(token).boundTiles.get(city.getId());
    }

    public static List<WorkQueueItem> queue(final GameServer server, final String token, final City city) {
        return server.getGame().player(token).queues.get(city.getId());
    }

    public static List<Buildings> buildings(final GameServer server, final String token, final City city) {
        return server.getGame().player(token).buildings.get(city.getId());
    }

    public static List<TradeRoute> tradeRoutes(final GameServer server) {
        return server.getGame().cities.tradeRoutes;
    }

    public static void addSpaceShipPart(final GameServer server, final String token, final City city, final Buildings type) {
        synchronized (server.getGame()) {
            // The part stores the city id and the building enum's name as its type string.
            final SpaceShipPart part = new SpaceShipPart();
            part.setCityId(city.getId());
            part.setType(type.name());
            server.getGame().player(token).spaceShipParts.add(part);
        }
    }

    public static Skill skill(final GameServer server, final String token) {
        return server.getGame().player(token).skill;
    }

    /**
     * A wonder finished in the player's first city.
     */
    public static void buildWonder(final GameServer server, final String token, final Wonders type) {
        synchronized (server.getGame()) {
            // The wonder gets the account's id and name, a random city id, the city name "Memphis"
            // and enabled = true. It goes into the game's shared wonders list, not the player's.
            final Wonder wonder = new Wonder();
            wonder.setName(type.name());
            wonder.setPlayerId(account(server, token).getId());
            wonder.setPlayerName(account(server, token).getName());
            wonder.setCityId(UUID.randomUUID());
            wonder.setCityName("Memphis");
            wonder.setEnabled(true);
            server.getGame().cities.wonders.add(wonder);
        }
    }

    public static List<ChatMessage> chat(final GameServer server) {
        return server.getGame().empire.chat;
    }

    /**
     * The relation as the first player sees it with the second.
     */
    public static String relation(final GameServer server, final String token, final String otherToken) {
        // The arguments are ordered: the first account's id, then the other's.
        return server.getGame().relation(account(server, token).getId(), account(server, otherToken).getId());
    }

    public static boolean sharesVision(final GameServer server, final String token, final String partnerId) {
        return server.getGame().player(token).sharesVisionWith.contains(partnerId);
    }

    public static List<PerformanceLog> performanceLogs(final GameServer server) {
        return server.getGame().empire.performanceLogs;
    }

    public static void removeParameter(final GameServer server, final String key) {
        server.getGame().parameters.remove(key);
    }

    public static List<Purchase> purchases(final GameServer server, final String token) {
        return server.getGame().player(token).purchases;
    }

    /**
     * Counts the player's offers whose type equals the given string. type must not be null, since
     * equals is called on it.
     */
    public static long offers(final GameServer server, final String token, final String type) {
        return server.getGame().player(token).offers.stream().filter(o -> type.equals(o.getType())).count();
    }

    /**
     * Writes to the game's parameters without taking the game's lock.
     */
    public static void setParameter(final GameServer server, final String key, final String value) {
        server.getGame().parameters.setProperty(key, value);
    }

    public static MasterMap master(final GameServer server, final int x, final int y) {
        return server.getGame().masterAt(x, y);
    }
}

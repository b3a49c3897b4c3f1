/*
 * Stand-in for the game server's cities: their overview, citizens, rates, buildings, work queue,
 * trade routes and the hourly tick, by the project's city rules in info.lanralor.common.
 */
package info.lanralor.stubs.server;

import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.entities.BoundTile;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Purchase;
import info.lanralor.common.entities.SpaceShipPart;
import info.lanralor.common.entities.TradeRoute;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.entities.log.BuildingSellEvent;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.enums.Units;
import info.lanralor.common.enums.Wonders;
import info.lanralor.common.utils.CityUpdateUtils;
import info.lanralor.common.utils.CityUtils;
import info.lanralor.common.utils.GovernmentRules;
import info.lanralor.common.utils.TechnologyUtils;
import info.lanralor.common.utils.TimeUtils;
import info.lanralor.stubs.server.Game.Player;
import info.lanralor.stubs.server.GameServer.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The city calls of the stand-in server.
 */
final class Cities {

    private static final long HOUR = 3600000L;
    private static final int RADIUS = 2;

    private final Game game;
    /** Trade routes of all players. */
    final List<TradeRoute> tradeRoutes = new ArrayList<>();
    /** Wonders built in the world. */
    final List<Wonder> wonders = new ArrayList<>();

    Cities(final Game game) {
        this.game = game;
    }

    void register(final Map<String, Route> routes) {
        routes.put("city/rename", (t, a) -> game.call(t, p -> rename(p, game.city(p, a[0]), a[1]), null));
        routes.put("city/governor", (t, a) -> game.call(t, p -> governor(p, game.city(p, a[0]), a[1]), null));
        routes.put("city/bind", (t, a) -> game.call(t, p -> bind(p, game.city(p, a[0]), Integer.valueOf(a[1]), Integer.valueOf(a[2]), Integer.valueOf(a[3])), null));
        routes.put("city/unbind", (t, a) -> game.call(t, p -> unbind(p, game.city(p, a[0]), Integer.valueOf(a[1]), Integer.valueOf(a[2])), null));
        routes.put("city/updateRates", (t, a) -> game.call(t, p -> rates(p, game.city(p, a[0]), Float.valueOf(a[1]), Float.valueOf(a[2]), Float.valueOf(a[3])), null));
        routes.put("city/sellBuilding", (t, a) -> game.call(t, p -> sell(p, game.city(p, a[0]), Buildings.valueOf(a[1])), null));
        routes.put("city/workQueueItem/add/unit", (t, a) -> game.call(t, p -> add(p, game.city(p, a[0]), "unit", a[1]), null));
        routes.put("city/workQueueItem/add/building", (t, a) -> game.call(t, p -> add(p, game.city(p, a[0]), "building", a[1]), null));
        routes.put("city/workQueueItem/add/wonder", (t, a) -> game.call(t, p -> add(p, game.city(p, a[0]), "wonder", a[1]), null));
        routes.put("city/workQueueItem/moveUp", (t, a) -> game.call(t, p -> shift(p, game.city(p, a[0]), a[1], -1), null));
        routes.put("city/workQueueItem/moveDown", (t, a) -> game.call(t, p -> shift(p, game.city(p, a[0]), a[1], 1), null));
        routes.put("city/workQueueItem/remove", (t, a) -> game.call(t, p -> remove(p, game.city(p, a[0]), a[1]), null));
        routes.put("city/workQueueItem/purchase", (t, a) -> game.call(t, p -> halfBuy(p, game.city(p, a[0]), a[1]), null));
        routes.put("tradeRoute/list", (t, a) -> game.call(t, p -> routesOf(UUID.fromString(a[0])), Collections.emptyList()));
        routes.put("tradeRoute/renew", (t, a) -> game.call(t, p -> renew(p, UUID.fromString(a[0]), UUID.fromString(a[1])), null));
        routes.put("unit/listByCity", (t, a) -> game.call(t, p -> supported(p, UUID.fromString(a[0])), Collections.emptyList()));
        routes.put("spaceShip/listByPlayer", (t, a) -> game.call(t, p -> p.spaceShipParts, Collections.emptyList()));
        routes.put("account/purchases", (t, a) -> game.call(t, p -> p.purchases, Collections.<Purchase>emptyList()));
    }

    // ---- the tick

    /**
     * Brings the player's cities up to now: income, food and growth, and the work queue, whose
     * finished item becomes a unit, a building, a space ship part or a wonder.
     */
    void tick(final Player player) {
        final City capital = capital(player);
        for (City city : new ArrayList<>(player.cities)) {
            final List<Buildings> buildings = player.buildings.get(city.getId());
            city.setTradeRoute(routeValue(player, city));
            if (capital != null) {
                CityUpdateUtils.corruption(capital, city, player.account.getGovernment());
            }
            final float kept = CityUtils.corruption(city, player.account.getGovernment(), buildings, wonders);
            final float trade = (CityUtils.trade(city, capital, player.skill, player.account.getGovernment(), wonders) + city.getTradeRoute()) * kept;
            final float support = CityUtils.supportCost(city, supported(player, city.getId()), player.account.getGovernment(), buildings, player.spaceShipParts);
            player.account.setTreasury(player.account.getTreasury() + TimeUtils.delta(trade * city.getTaxRate() - support, city.getLastUpdate()));
            player.account.setScience(player.account.getScience() + TimeUtils.delta(trade * city.getScienceRate(), city.getLastUpdate()));
            CityUpdateUtils.granary(city, capital, player.skill, player.account.getGovernment(), buildings, wonders);
            if (CityUpdateUtils.population(city)) {
                CityUpdateUtils.citizensMorale(city, 0, 0);
                player.boundTiles.get(city.getId()).removeIf(tile -> tile.getNo() >= city.getPopulation());
                yields(city, player.boundTiles.get(city.getId()));
            }
            final List<WorkQueueItem> queue = player.queues.get(city.getId());
            if (!queue.isEmpty()) {
                final WorkQueueItem item = queue.get(0);
                CityUpdateUtils.workQueueItem(city, capital, item, player.skill, player.account.getGovernment(), buildings, wonders);
                if (item.getProductPoints() >= CityUtils.productionPoints(item)) {
                    queue.remove(0);
                    finish(player, city, item);
                }
            }
            city.setLastUpdate(new Date());
        }
    }

    /**
     * What the city's routes bring in while they last: the government's route duration from
     * their last renewal.
     */
    private float routeValue(final Player player, final City city) {
        final long duration = GovernmentRules.tradeRouteDuration(player.account.getGovernment()) * HOUR;
        float value = 0;
        for (TradeRoute route : tradeRoutes) {
            if (route.getInitiatorCityId().equals(city.getId()) && route.getUpdated().getTime() + duration > System.currentTimeMillis()) {
                value += route.getValue();
            }
        }
        return value;
    }

    private City capital(final Player player) {
        for (City city : player.cities) {
            if (city.getId().equals(player.account.getCapitalCityId())) {
                return city;
            }
        }
        return null;
    }

    private void finish(final Player player, final City city, final WorkQueueItem item) {
        if ("unit".equals(item.getType())) {
            final Unit unit = game.newUnit(player, Units.valueOf(item.getName()), city.getX(), city.getY());
            unit.setCityId(city.getId());
            unit.setCityName(city.getName());
            unit.setInCityId(city.getId());
            unit.setInCityName(city.getName());
        } else if ("wonder".equals(item.getType())) {
            final Wonder wonder = new Wonder();
            wonder.setName(item.getName());
            wonder.setCityId(city.getId());
            wonder.setCityName(city.getName());
            wonder.setPlayerId(player.id());
            wonder.setPlayerName(player.account.getName());
            wonder.setEnabled(true);
            wonders.add(wonder);
            city.setWonder(item.getName());
        } else if (item.getName().startsWith("SPACE_")) {
            final SpaceShipPart part = new SpaceShipPart();
            part.setCityId(city.getId());
            part.setType(item.getName());
            player.spaceShipParts.add(part);
        } else {
            player.buildings.get(city.getId()).add(Buildings.valueOf(item.getName()));
            city.setBuildings(player.buildings.get(city.getId()).size());
        }
    }

    // ---- citizens and rates

    /**
     * The city's food, production and trade are what its citizens' tiles yield.
     */
    void yields(final City city, final List<BoundTile> tiles) {
        float food = 0;
        float production = 0;
        float trade = 0;
        for (BoundTile tile : tiles) {
            tile.setMorale(CityUtils.citizenMorale(city, tile.getNo()));
            tile.setBonus(CityUtils.citizenMoraleBonus(tile.getMorale()));
            food += tile.getFood() * tile.getBonus();
            production += tile.getProduction() * tile.getBonus();
            trade += tile.getTrade() * tile.getBonus();
        }
        city.setFood(food);
        city.setProduction(production);
        city.setTrade(trade);
    }

    private CityOverview rename(final Player player, final City city, final String name) {
        final String trimmed = name.trim();
        if (city != null && trimmed.length() >= 3 && trimmed.length() <= 255 && game.cityNamed(trimmed) == null) {
            city.setName(trimmed);
            for (BoundTile tile : player.boundTiles.get(city.getId())) {
                tile.setCityName(trimmed);
            }
        }
        return game.overview(player, city);
    }

    private CityOverview governor(final Player player, final City city, final String governor) {
        city.setGovernor(String.format("%-5s", governor));
        return game.overview(player, city);
    }

    /**
     * A citizen's slot works a tile within the city's radius that no city works yet; slot 0 is
     * the city's own tile.
     */
    private CityOverview bind(final Player player, final City city, final int x, final int y, final int slot) {
        if (slot > 0 && slot < city.getPopulation() && Math.abs(x - city.getX()) <= RADIUS && Math.abs(y - city.getY()) <= RADIUS
                && workedBy(x, y) == null) {
            final List<BoundTile> tiles = player.boundTiles.get(city.getId());
            tiles.removeIf(tile -> tile.getNo() == slot);
            tiles.add(game.boundTile(player, city, x, y, slot));
            yields(city, tiles);
        }
        return game.overview(player, city);
    }

    private CityOverview unbind(final Player player, final City city, final int x, final int y) {
        final List<BoundTile> tiles = player.boundTiles.get(city.getId());
        tiles.removeIf(tile -> tile.getX() == x && tile.getY() == y && tile.getNo() != 0);
        yields(city, tiles);
        return game.overview(player, city);
    }

    private BoundTile workedBy(final int x, final int y) {
        for (Player player : game.allPlayers()) {
            for (List<BoundTile> tiles : player.boundTiles.values()) {
                for (BoundTile tile : tiles) {
                    if (tile.getX() == x && tile.getY() == y) {
                        return tile;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rates are taken only as fractions that sum to 1, each within the government's maximum.
     */
    private City rates(final Player player, final City city, final float luxury, final float science, final float tax) {
        final float max = GovernmentRules.maxRates(player.account.getGovernment());
        if (Math.abs(luxury + science + tax - 1f) < 0.01f && luxury <= max && science <= max && tax <= max) {
            city.setLuxuryRate(luxury);
            city.setScienceRate(science);
            city.setTaxRate(tax);
        }
        return city;
    }

    private CityOverview sell(final Player player, final City city, final Buildings building) {
        if (player.buildings.get(city.getId()).remove(building)) {
            player.account.setTreasury(player.account.getTreasury() + building.getPurchaseCost() / 2f);
            final BuildingSellEvent event = new BuildingSellEvent();
            event.setBuilding(building);
            event.setCity(city);
            Empire.log(player, event);
            city.setBuildings(player.buildings.get(city.getId()).size());
        }
        return game.overview(player, city);
    }

    // ---- the work queue

    private Technologies[] technologies(final Player player) {
        return player.technologies.toArray(new Technologies[0]);
    }

    /**
     * Adds what the technologies enable and the city may build: a building it lacks, a wonder
     * no city has, a sea unit only by the sea.
     */
    private CityOverview add(final Player player, final City city, final String type, final String name) {
        final List<WorkQueueItem> queue = player.queues.get(city.getId());
        boolean allowed;
        if ("unit".equals(type)) {
            final Units unit = Units.valueOf(name);
            allowed = TechnologyUtils.getEnabledUnits(technologies(player)).contains(unit)
                    && (unit.getKind() != Units.Kind.SEA || Boolean.TRUE.equals(city.isSeaConnect()));
        } else if ("building".equals(type)) {
            final Buildings building = Buildings.valueOf(name);
            allowed = TechnologyUtils.getEnabledBuildings(technologies(player)).contains(building)
                    && !player.buildings.get(city.getId()).contains(building) && !queued(queue, name);
        } else {
            final Wonders wonder = Wonders.valueOf(name);
            allowed = TechnologyUtils.getEnabledWonders(technologies(player)).contains(wonder) && city.getWonder() == null
                    && wonders.stream().noneMatch(w -> w.getName().equals(name)) && !queued(queue, name);
        }
        if (allowed) {
            final WorkQueueItem item = new WorkQueueItem();
            item.setId(UUID.randomUUID());
            item.setCityName(city.getName());
            item.setPlayerId(player.id());
            item.setType(type);
            item.setName(name);
            item.setProductPoints(0f);
            queue.add(item);
        }
        return game.overview(player, city);
    }

    private static boolean queued(final List<WorkQueueItem> queue, final String name) {
        return queue.stream().anyMatch(item -> item.getName().equals(name));
    }

    private static int indexOf(final List<WorkQueueItem> queue, final String id) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getId().toString().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private CityOverview shift(final Player player, final City city, final String id, final int by) {
        final List<WorkQueueItem> queue = player.queues.get(city.getId());
        final int index = indexOf(queue, id);
        if (index >= 0 && index + by >= 0 && index + by < queue.size()) {
            Collections.swap(queue, index, index + by);
        }
        return game.overview(player, city);
    }

    private CityOverview remove(final Player player, final City city, final String id) {
        final List<WorkQueueItem> queue = player.queues.get(city.getId());
        final int index = indexOf(queue, id);
        if (index >= 0) {
            queue.remove(index);
        }
        return game.overview(player, city);
    }

    /**
     * Buys half of what the item still needs for half of its price share, once the city's
     * purchase time has come and the treasury holds it; the next purchase is eight hours later.
     */
    private CityOverview halfBuy(final Player player, final City city, final String id) {
        final List<WorkQueueItem> queue = player.queues.get(city.getId());
        final int index = indexOf(queue, id);
        if (index >= 0 && !city.getNextWorkQueuePurchase().after(new Date())) {
            final WorkQueueItem item = queue.get(index);
            final float points = CityUtils.productionPoints(item);
            final float cost = CityUtils.purchaseCost(item) * (1f - item.getProductPoints() / points) / 2f;
            if (cost <= player.account.getTreasury()) {
                player.account.setTreasury(player.account.getTreasury() - cost);
                item.setProductPoints(item.getProductPoints() + (points - item.getProductPoints()) / 2f);
                city.setNextWorkQueuePurchase(new Date(System.currentTimeMillis() + 8 * HOUR));
            }
        }
        return game.overview(player, city);
    }

    // ---- units, trade routes

    List<Unit> supported(final Player player, final UUID cityId) {
        final List<Unit> list = new ArrayList<>();
        for (Unit unit : player.units) {
            if (cityId.equals(unit.getCityId())) {
                list.add(unit);
            }
        }
        return list;
    }

    private List<TradeRoute> routesOf(final UUID cityId) {
        final List<TradeRoute> list = new ArrayList<>();
        for (TradeRoute route : tradeRoutes) {
            if (route.getInitiatorCityId().equals(cityId) || route.getPartnerCityId().equals(cityId)) {
                list.add(route);
            }
        }
        return list;
    }

    /**
     * A caravan or freight entering a city other than its home sets up a route from its home
     * city, worth half the distance between the two cities per hour; the unit is used up.
     */
    TradeRoute establish(final Player player, final Unit unit, final City partner) {
        final City home = game.city(player, String.valueOf(unit.getCityId()));
        if (home == null || home.getId().equals(partner.getId())) {
            return null;
        }
        final TradeRoute route = new TradeRoute();
        route.setInitiatorCityId(home.getId());
        route.setInitiatorCityName(home.getName());
        route.setPartnerCityId(partner.getId());
        route.setPartnerCityName(partner.getName());
        route.setType(unit.getType());
        route.setValue((float) Math.hypot(home.getX() - partner.getX(), home.getY() - partner.getY()) / 2f);
        tradeRoutes.add(route);
        player.units.remove(unit);
        return route;
    }

    /**
     * A route not renewed for twelve hours may be renewed.
     */
    private TradeRoute renew(final Player player, final UUID initiator, final UUID partner) {
        for (TradeRoute route : tradeRoutes) {
            if (route.getInitiatorCityId().equals(initiator) && route.getPartnerCityId().equals(partner)
                    && route.getUpdated().getTime() + 12 * HOUR < System.currentTimeMillis()) {
                route.setUpdated(new Date());
                return route;
            }
        }
        return null;
    }
}

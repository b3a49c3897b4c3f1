/*
 * Stand-in for the game's server state and the rules that only the real server holds: players,
 * the world map, units and cities in memory. Where info.lanralor.common has a rule, it is used.
 */
package info.lanralor.stubs.server;

import info.lanralor.common.Point2D;
import info.lanralor.common.dtos.Building;
import info.lanralor.common.dtos.CityOverview;
import info.lanralor.common.dtos.MapTile;
import info.lanralor.common.dtos.MoveResult;
import info.lanralor.common.dtos.PathItem;
import info.lanralor.common.dtos.TechnologyName;
import info.lanralor.common.dtos.moveresult.AttackResult;
import info.lanralor.common.dtos.moveresult.OccupyResult;
import info.lanralor.common.dtos.moveresult.TradeRouteResult;
import info.lanralor.common.entities.Account;
import info.lanralor.common.entities.BoundTile;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.EventLog;
import info.lanralor.common.entities.EmpireMap;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Offer;
import info.lanralor.common.entities.Parameter;
import info.lanralor.common.entities.Purchase;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.entities.SpaceShipPart;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.entities.log.AttackUnitEvent;
import info.lanralor.common.entities.log.OccupyCityEvent;
import info.lanralor.common.entities.log.UnitSellEvent;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Governments;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.enums.TutorialStages;
import info.lanralor.common.enums.UnitCommands;
import info.lanralor.common.enums.Units;
import info.lanralor.common.utils.EmpireMapUtils;
import info.lanralor.common.utils.MapUtils;
import info.lanralor.common.utils.MasterMapGenerator;
import info.lanralor.common.utils.UnitUtils;
import info.lanralor.stubs.server.GameServer.Route;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * The game state of the stand-in server. Every call is answered under one lock.
 */
public class Game {

    /**
     * One player, keyed by the token of its account.
     */
    static final class Player {
        Account account;
        Skill skill = new Skill();
        final List<Unit> units = new ArrayList<>();
        final List<City> cities = new ArrayList<>();
        final List<Technologies> technologies = new ArrayList<>();
        final Map<UUID, List<Buildings>> buildings = new HashMap<>();
        final Map<UUID, List<BoundTile>> boundTiles = new HashMap<>();
        final Map<UUID, List<WorkQueueItem>> queues = new HashMap<>();
        final List<SpaceShipPart> spaceShipParts = new ArrayList<>();
        final List<Purchase> purchases = new ArrayList<>();
        final List<Offer> offers = new ArrayList<>();
        final List<EventLog> events = new ArrayList<>();
        final Map<String, Long> counts = new HashMap<>();
        final Set<String> sharesVisionWith = new HashSet<>();
        int chatSeen;
        String messageToken;
        final Map<String, EmpireMap> seen = new HashMap<>();


        String id() {
            return account.getId();
        }
    }

    private static final int CITY_RADIUS = 2;

    final Properties parameters;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, MasterMap> world = new HashMap<>();
    /** How one player sees its relation with another, keyed by "one|other", as the client names it. */
    private final Map<String, String> relations = new HashMap<>();
    final Cities cities = new Cities(this);
    final Empire empire = new Empire(this);

    public Game(final Properties parameters) {
        this.parameters = parameters;
    }

    void register(final Map<String, Route> routes) {
        routes.put("account/validate", (t, a) -> a.length > 0 && !a[0].isBlank() && !"null".equals(a[0])
                ? UUID.nameUUIDFromBytes(a[0].getBytes()).toString() : null);
        routes.put("account/messageToken", (t, a) -> call(a[0], p -> messageToken(p, a[1]), null));
        routes.put("player/find", (t, a) -> call(t, p -> p.account, null));
        routes.put("player/create", (t, a) -> create(t, a[0], false));
        routes.put("player/createExpert", (t, a) -> create(t, a[0], true));
        routes.put("player/initialize", (t, a) -> call(t, this::units, Collections.emptyList()));
        routes.put("parameter/list", (t, a) -> parameterList());
        routes.put("parameter/find", (t, a) -> parameterList().stream().filter(p -> p.getKey().equals(a[0])).findFirst().orElse(null));
        routes.put("skill/load", (t, a) -> call(t, p -> p.skill, null));
        routes.put("contactState/list", (t, a) -> call(t, empire::contacts, Collections.emptyList()));
        routes.put("city/list", (t, a) -> call(t, p -> p.cities, Collections.emptyList()));
        routes.put("technology/list", (t, a) -> call(t, this::technologies, Collections.emptyList()));
        routes.put("wonder/list", (t, a) -> call(t, p -> cities.wonders, Collections.emptyList()));
        routes.put("empireMap/single", (t, a) -> call(t, p -> mapTile(p, Integer.valueOf(a[0]), Integer.valueOf(a[1])), null));
        routes.put("empireMap/path", (t, a) -> call(t, p -> path(p, unit(p, a[0]), Integer.valueOf(a[1]), Integer.valueOf(a[2])), null));
        routes.put("unit/move", (t, a) -> call(t, p -> move(p, a[0], a[1]), null));
        routes.put("unit/gotoXY", (t, a) -> call(t, p -> gotoXY(p, unit(p, a[0]), Integer.valueOf(a[1]), Integer.valueOf(a[2])), null));
        routes.put("unit/command", (t, a) -> call(t, p -> command(p, unit(p, a[0]), UnitCommands.valueOf(a[1])), null));
        routes.put("unit/upgrade", (t, a) -> call(t, p -> upgrade(p, unit(p, a[0])), null));
        routes.put("city/overview", (t, a) -> call(t, p -> overview(p, city(p, a[0])), null));
        routes.put("unit/buildCity", (t, a) -> call(t, p -> buildCity(p, unit(p, a[0]), a[1]), null));
        cities.register(routes);
        empire.register(routes);
    }

    interface Call {
        Object on(Player player);
    }

    /**
     * Runs the call for the token's player under the lock; without a player it answers otherwise.
     */
    synchronized Object call(final String token, final Call call, final Object otherwise) {
        final Player player = players.get(token);
        if (player == null || player.account == null) {
            return otherwise;
        }
        cities.tick(player);
        return call.on(player);
    }

    List<Player> allPlayers() {
        return new ArrayList<>(players.values());
    }

    synchronized Player player(final String token) {
        return players.get(token);
    }

    // ---- players

    private synchronized Account create(final String token, final String name, final boolean expert) {
        final String trimmed = name.trim();
        if (trimmed.length() < Account.NAME_MIN_LENGTH || trimmed.length() > 255 || players.containsKey(token)) {
            return null;
        }
        for (Player other : players.values()) {
            if (other.account.getName().equalsIgnoreCase(trimmed)) {
                return null;
            }
        }
        final Player player = new Player();
        final Account account = new Account();
        account.setId(UUID.randomUUID().toString());
        account.setName(trimmed);
        account.setExpert(expert);
        account.setGovernment(Governments.DESPOTISM);
        account.setTreasury(100f);
        account.setScience(0f);
        account.setTechnology(0);
        account.setTutorial(expert ? TutorialStages.FINISHED.ordinal() - 1 : 0);
        account.setLastSequence(players.size());
        player.account = account;
        player.skill.setPlayerId(account.getId());
        players.put(token, player);

        // The first units stand on the first ground tile at the player's place in the world.
        final Point2D place = MasterMapGenerator.positionBySequence(players.size() - 1);
        final MasterMap map = master(MasterMap.toMapX(place.getX()), MasterMap.toMapY(place.getY()));
        final int offset = MasterMapGenerator.getNextGroundTile(map.getTerrain(), MapUtils.getOffset(place.getX(), place.getY()));
        final int x = map.getX() * MapUtils.X_SIZE + (offset < 0 ? 0 : offset % MapUtils.X_SIZE);
        final int y = map.getY() * MapUtils.Y_SIZE + (offset < 0 ? 0 : offset / MapUtils.X_SIZE);
        for (Units type : new Units[] { Units.SETTLERS, Units.WORKERS, Units.EXPLORER, Units.WARRIORS }) {
            newUnit(player, type, x, y);
        }
        return account;
    }

    /**
     * Keeps the device's message token of the account that the ID token signs in.
     */
    private Account messageToken(final Player player, final String messageToken) {
        player.messageToken = messageToken;
        return player.account;
    }

    Unit newUnit(final Player player, final Units type, final int x, final int y) {
        final Unit unit = UnitUtils.create(type);
        unit.setId(UUID.randomUUID());
        unit.setPlayerId(player.id());
        unit.setPlayerName(player.account.getName());
        unit.setX(x);
        unit.setY(y);
        player.units.add(unit);
        return unit;
    }

    private List<Unit> units(final Player player) {
        for (Unit unit : player.units) {
            UnitUtils.updateState(unit);
        }
        return player.units;
    }

    private List<Parameter> parameterList() {
        final List<Parameter> list = new ArrayList<>();
        for (String key : parameters.stringPropertyNames()) {
            final Parameter parameter = new Parameter();
            parameter.setKey(key);
            parameter.setValue(parameters.getProperty(key));
            list.add(parameter);
        }
        return list;
    }

    private List<TechnologyName> technologies(final Player player) {
        final List<TechnologyName> list = new ArrayList<>();
        for (Technologies technology : player.technologies) {
            final TechnologyName name = new TechnologyName();
            name.setName(technology.name());
            list.add(name);
        }
        return list;
    }

    String relation(final String one, final String other) {
        return relations.get(one + "|" + other);
    }

    /**
     * Sets the relation as each of the two players sees it.
     */
    void relate(final Player one, final Player other, final String mine, final String theirs) {
        relations.put(one.id() + "|" + other.id(), mine);
        relations.put(other.id() + "|" + one.id(), theirs);
    }

    // ---- the world

    /**
     * The master map at map coordinates, made on first use from its neighbours.
     */
    MasterMap master(final int mapX, final int mapY) {
        final String key = mapX + "/" + mapY;
        MasterMap map = world.get(key);
        if (map == null) {
            final char[][] matrix = new char[9][];
            for (int i = 0; i < 9; i++) {
                final MasterMap neighbour = world.get((mapX + i % 3 - 1) + "/" + (mapY + i / 3 - 1));
                matrix[i] = neighbour == null ? new char[MapUtils.SIZE] : neighbour.getTerrain().toCharArray();
            }
            matrix[4] = new char[MapUtils.SIZE];
            final String terrain = MasterMapGenerator.fillTerrainMatrix(matrix, mapX, mapY);
            map = new MasterMap();
            map.setX(mapX);
            map.setY(mapY);
            map.setTerrain(terrain);
            map.setLandscapeHigh(MasterMapGenerator.fillLandscapeHighMatrix(terrain));
            map.setLandscapeLow(MasterMapGenerator.fillLandscapeLowMatrix(terrain));
            map.setExtra(MasterMapGenerator.fillExtraMatrix(terrain));
            map.setArtificalHigh(MasterMapGenerator.fillArtificalHighMatrix(terrain));
            map.setArtificalLow(MasterMapGenerator.fillArtificalLowMatrix(terrain));
            world.put(key, map);
        }
        return map;
    }

    MasterMap masterAt(final int x, final int y) {
        return master(MasterMap.toMapX(x), MasterMap.toMapY(y));
    }

    static int offset(final int x, final int y) {
        return MapUtils.getOffset(x - MasterMap.toMapX(x) * MapUtils.X_SIZE, y - MasterMap.toMapY(y) * MapUtils.Y_SIZE);
    }

    char terrain(final int x, final int y) {
        return masterAt(x, y).getTerrain().charAt(offset(x, y));
    }

    /**
     * Sets one cell of a layer ("artificalHigh" or "artificalLow") of the master map.
     */
    void setLayer(final int x, final int y, final boolean high, final char value) {
        final MasterMap map = masterAt(x, y);
        final char[] layer = (high ? map.getArtificalHigh() : map.getArtificalLow()).toCharArray();
        layer[offset(x, y)] = value;
        if (high) {
            map.setArtificalHigh(new String(layer));
        } else {
            map.setArtificalLow(new String(layer));
        }
    }

    /**
     * The border code that the viewer sees for the owner's land: own, war, peace or neutral.
     */
    char borderCode(final Player viewer, final Player owner) {
        if (viewer == owner) {
            return 'o';
        }
        final String relation = relation(viewer.id(), owner.id());
        return "war".equals(relation) ? 'w' : "peace".equals(relation) ? 'p' : 'n';
    }

    Player owner(final String playerId) {
        for (Player player : players.values()) {
            if (player.account != null && player.id().equals(playerId)) {
                return player;
            }
        }
        return null;
    }

    private static boolean inMap(final int x, final int y, final int mapX, final int mapY) {
        return MasterMap.toMapX(x) == mapX && MasterMap.toMapY(y) == mapY;
    }

    /**
     * The viewer's map tile: the master map merged into what the viewer has seen, with the
     * borders, cities, units and bound tiles it can see.
     */
    private MapTile mapTile(final Player viewer, final int mapX, final int mapY) {
        final MasterMap master = master(mapX, mapY);
        final HashMap<String, String> borders = new HashMap<>();
        for (Player owner : players.values()) {
            final char[] border = EmpireMapUtils.EMPTY.toCharArray();
            boolean any = false;
            for (City city : owner.cities) {
                for (int dy = -CITY_RADIUS; dy <= CITY_RADIUS; dy++) {
                    for (int dx = -CITY_RADIUS; dx <= CITY_RADIUS; dx++) {
                        if (inMap(city.getX() + dx, city.getY() + dy, mapX, mapY)) {
                            border[offset(city.getX() + dx, city.getY() + dy)] = borderCode(viewer, owner);
                            any = true;
                        }
                    }
                }
            }
            if (any) {
                borders.put(owner.id(), new String(border));
            }
        }
        final char[] mask = EmpireMapUtils.EMPTY.toCharArray();
        for (Player seer : players.values()) {
            if (seer == viewer || seer.sharesVisionWith.contains(viewer.id())) {
                for (Unit unit : seer.units) {
                    EmpireMapUtils.mergeMask(mask, mapX, mapY, unit.getX(), unit.getY(), unit.getFogRadius());
                }
                for (City city : seer.cities) {
                    EmpireMapUtils.mergeMask(mask, mapX, mapY, city.getX(), city.getY(), CITY_RADIUS + 1);
                }
            }
        }
        EmpireMap seen = viewer.seen.get(mapX + "/" + mapY);
        if (seen == null) {
            seen = EmpireMapUtils.mergeMap(viewer.id(), null, master, EmpireMapUtils.EMPTY.toCharArray());
        }
        seen.setBorders(borders);
        seen = EmpireMapUtils.mergeMap(viewer.id(), seen, master, mask);
        viewer.seen.put(mapX + "/" + mapY, seen);

        final HashMap<String, City> cities = new HashMap<>();
        final List<Unit> units = new ArrayList<>();
        final List<BoundTile> boundTiles = new ArrayList<>();
        for (Player owner : players.values()) {
            for (City city : owner.cities) {
                if (inMap(city.getX(), city.getY(), mapX, mapY) && seen.getFog().charAt(offset(city.getX(), city.getY())) != 'u') {
                    cities.put(city.getId().toString(), city);
                }
                for (BoundTile tile : owner.boundTiles.get(city.getId())) {
                    if (inMap(tile.getX(), tile.getY(), mapX, mapY) && (owner == viewer || visible(seen, tile.getX(), tile.getY()))) {
                        boundTiles.add(tile);
                    }
                }
            }
            for (Unit unit : owner.units) {
                if (inMap(unit.getX(), unit.getY(), mapX, mapY) && (owner == viewer || visible(seen, unit.getX(), unit.getY()))) {
                    units.add(unit);
                }
            }
        }
        final EmpireMap map = EmpireMap.fromString(seen.toString());
        map.setCities(cities);
        map.setDirty(false);
        final MapTile tile = new MapTile();
        tile.setMaps(new EmpireMap[] { map });
        tile.setUnits(units.toArray(new Unit[0]));
        tile.setBoundTiles(boundTiles.toArray(new BoundTile[0]));
        return tile;
    }

    private static boolean visible(final EmpireMap seen, final int x, final int y) {
        return seen.getFog().charAt(offset(x, y)) == 'k';
    }

    // ---- units

    Unit unit(final Player player, final String id) {
        for (Unit unit : player.units) {
            if (unit.getId().toString().equals(id)) {
                return unit;
            }
        }
        return null;
    }

    Unit unitAt(final int x, final int y, final Player notOf) {
        Unit best = null;
        for (Player player : players.values()) {
            if (player != notOf) {
                for (Unit unit : player.units) {
                    if (unit.getX() == x && unit.getY() == y
                            && (best == null || unit.getType().getDefenseStrength() * unit.getHealthPoint() > best.getType().getDefenseStrength() * best.getHealthPoint())) {
                        best = unit;
                    }
                }
            }
        }
        return best;
    }

    City cityAt(final int x, final int y) {
        for (Player player : players.values()) {
            for (City city : player.cities) {
                if (city.getX() == x && city.getY() == y) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * Seconds the step onto (x, y) takes: half the project's move cost, as the client shows it.
     */
    long stepCost(final Player player, final Unit unit, final UnitCommands command, final int x, final int y) {
        final MasterMap map = masterAt(x, y);
        final int offset = offset(x, y);
        final City city = cityAt(x, y);
        final char special = city != null && city.getPlayerId().equals(player.id()) ? 'o' : ' ';
        return UnitUtils.moveCost(command, unit.getType(), player.skill, map.getTerrain().charAt(offset), map.getLandscapeHigh().charAt(offset),
                map.getLandscapeLow().charAt(offset), map.getArtificalHigh().charAt(offset), special) / 2;
    }

    boolean canEnter(final Player player, final Unit unit, final int x, final int y) {
        final City city = cityAt(x, y);
        return unit.getType().isAllowedTerrain(terrain(x, y)) || city != null && city.getPlayerId().equals(player.id());
    }

    /**
     * Spends the step's time: units save up to their cumulation, so a rested unit steps at once.
     */
    void spend(final Player player, final Unit unit, final long seconds) {
        final long now = System.currentTimeMillis();
        final long earliest = now - UnitUtils.moveCumulationInSeconds(unit, player.skill, Collections.<Wonder>emptyList()) * 1000L;
        unit.setNextMove(new Date(Math.max(unit.getNextMove().getTime(), earliest) + seconds * 1000L));
    }

    private void place(final Unit unit, final int x, final int y) {
        unit.setX(x);
        unit.setY(y);
        final City city = cityAt(x, y);
        unit.setInCityId(city == null ? null : city.getId());
        unit.setInCityName(city == null ? null : city.getName());
    }

    private MoveResult move(final Player player, final String unitId, final String direction) {
        final MoveResult result = new MoveResult();
        final Unit unit = unit(player, unitId);
        final UnitCommands command;
        try {
            command = UnitCommands.valueOf(direction);
        } catch (IllegalArgumentException e) {
            result.setResult("notMoveCommand");
            return result;
        }
        result.setUnit(unit);
        if (unit == null) {
            result.setResult("notFoundUnit");
            return result;
        }
        final Point2D delta = UnitUtils.moveDelta(command);
        if (delta.getX() == 0 && delta.getY() == 0) {
            result.setResult("notMoveCommand");
            return result;
        }
        if (unit.getNextMove().getTime() > System.currentTimeMillis()) {
            result.setResult("notMovableYet");
            return result;
        }
        final int x = unit.getX() + delta.getX();
        final int y = unit.getY() + delta.getY();
        final Unit defender = unitAt(x, y, player);
        final City city = cityAt(x, y);
        if (defender != null) {
            result.setAttackResult(attack(player, unit, owner(defender.getPlayerId()), defender, x, y));
            if (unit.getHealthPoint() <= 0) {
                player.units.remove(unit);
            } else {
                spend(player, unit, stepCost(player, unit, command, x, y));
            }
            return result;
        }
        if (city != null && (unit.getType() == Units.CARAVAN || unit.getType() == Units.FREIGHT) && !city.getId().equals(unit.getCityId())) {
            final TradeRouteResult trade = new TradeRouteResult();
            trade.setTradeRoute(cities.establish(player, unit, city));
            if (trade.getTradeRoute() != null) {
                result.setTradeRouteResult(trade);
                return result;
            }
        }
        if (city != null && !city.getPlayerId().equals(player.id())) {
            if (!unit.getType().isAggressive() || unit.getType().getKind() != Units.Kind.LAND) {
                result.setResult("notAllowedToAttack");
                return result;
            }
            result.setOccupyResult(occupy(player, unit, owner(city.getPlayerId()), city));
        } else if (!canEnter(player, unit, x, y)) {
            result.setResult("notAllowedTerrain");
            return result;
        } else {
            result.setResult("moved");
            Empire.count(player, "moves");
        }
        spend(player, unit, stepCost(player, unit, command, x, y));
        place(unit, x, y);
        return result;
    }

    /**
     * Combat by the project's damage ratio: the defender loses 50 points times the ratio, the
     * attacker 50 points over it.
     */
    private AttackResult attack(final Player player, final Unit attacker, final Player defending, final Unit defender, final int x, final int y) {
        final AttackResult result = new AttackResult();
        final String relation = relation(player.id(), defending.id());
        if (!attacker.getType().isAggressive() || attacker.getType().getAttackStrength() <= 0) {
            result.setResult("notAllowedToAttack");
        } else if ("peace".equals(relation)) {
            result.setResult("peace");
        } else if (player.account.getProtection().after(new Date())) {
            result.setResult("protection");
        } else if (defending.account.getProtection().after(new Date())) {
            result.setResult("targetProtection");
        } else {
            final City city = cityAt(x, y);
            final List<Buildings> buildings = city == null ? Collections.<Buildings>emptyList() : defending.buildings.get(city.getId());
            final Float ratio = UnitUtils.calculateDamage(masterAt(x, y), offset(x, y), player.skill, attacker, defending.skill, defender,
                    buildings, Collections.<Wonder>emptyList(), false);
            final float targetDamage = Math.min(defender.getHealthPoint(), 50f * ratio);
            final float damage = Math.min(attacker.getHealthPoint(), 50f / ratio);
            defender.setHealthPoint(defender.getHealthPoint() - targetDamage);
            attacker.setHealthPoint(attacker.getHealthPoint() - damage);
            result.setDamage(damage / 100f);
            result.setTargetDamage(targetDamage / 100f);
            result.setResult(attacker.getHealthPoint() <= 0 ? "lost" : "survived");
            result.setTargetResult(defender.getHealthPoint() <= 0 ? "lost" : "survived");
            if (defender.getHealthPoint() <= 0) {
                defending.units.remove(defender);
            }
            relate(player, defending, "war", "war");
            final AttackUnitEvent event = new AttackUnitEvent();
            event.setAttacked(defender);
            event.setAttackedBy(attacker);
            event.setResult(result.getTargetResult());
            Empire.log(defending, event);
            Empire.count(player, "attackerUnits");
            Empire.count(defending, "attackedUnits");
            Empire.count(player, attacker.getHealthPoint() <= 0 ? "lostUnits" : "survivedUnits");
            Empire.count(defending, defender.getHealthPoint() <= 0 ? "lostUnits" : "survivedUnits");
        }
        return result;
    }

    /**
     * An undefended city changes hands with its buildings and bound tiles.
     */
    private OccupyResult occupy(final Player player, final Unit unit, final Player loser, final City city) {
        loser.cities.remove(city);
        city.setPlayerId(player.id());
        city.setPlayerName(player.account.getName());
        player.cities.add(city);
        player.buildings.put(city.getId(), loser.buildings.remove(city.getId()));
        player.queues.put(city.getId(), loser.queues.remove(city.getId()));
        final List<BoundTile> tiles = loser.boundTiles.remove(city.getId());
        for (BoundTile tile : tiles) {
            tile.setPlayerId(player.id());
            tile.setPlayerName(player.account.getName());
        }
        player.boundTiles.put(city.getId(), tiles);
        if (city.getId().equals(loser.account.getCapitalCityId())) {
            loser.account.setCapitalCityId(null);
            loser.account.setCapitalCityName(null);
        }
        final OccupyCityEvent event = new OccupyCityEvent();
        event.setAttackedBy(unit);
        event.setCity(city);
        event.setResult("occupied");
        Empire.log(loser, event);
        Empire.count(player, "occupiedCities");
        Empire.count(loser, "lostCities");
        final OccupyResult result = new OccupyResult();
        result.setOccupied(true);
        result.setCity(city);
        return result;
    }

    /**
     * Steps of eight neighbours from the unit to the target over the terrain it may enter, found
     * breadth first within 32 tiles; each item holds the seconds spent until it is reached.
     */
    private List<PathItem> path(final Player player, final Unit unit, final int toX, final int toY) {
        if (unit == null || Math.max(Math.abs(toX - unit.getX()), Math.abs(toY - unit.getY())) > 32 || !canEnter(player, unit, toX, toY)) {
            return null;
        }
        final Map<String, int[]> from = new HashMap<>();
        final ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[] { unit.getX(), unit.getY() });
        from.put(unit.getX() + "/" + unit.getY(), null);
        while (!queue.isEmpty() && !from.containsKey(toX + "/" + toY)) {
            final int[] at = queue.poll();
            for (UnitCommands command : UnitCommands.values()) {
                final Point2D delta = UnitUtils.moveDelta(command);
                final int x = at[0] + delta.getX();
                final int y = at[1] + delta.getY();
                if ((delta.getX() != 0 || delta.getY() != 0) && !from.containsKey(x + "/" + y)
                        && Math.abs(x - unit.getX()) <= 32 && Math.abs(y - unit.getY()) <= 32 && canEnter(player, unit, x, y)
                        && (unitAt(x, y, player) == null && (cityAt(x, y) == null || cityAt(x, y).getPlayerId().equals(player.id())))) {
                    from.put(x + "/" + y, at);
                    queue.add(new int[] { x, y });
                }
            }
        }
        if (!from.containsKey(toX + "/" + toY)) {
            return null;
        }
        final List<int[]> steps = new ArrayList<>();
        for (int[] at = { toX, toY }; at != null; at = from.get(at[0] + "/" + at[1])) {
            steps.add(0, at);
        }
        final List<PathItem> path = new ArrayList<>();
        long seconds = 0;
        for (int i = 0; i < steps.size(); i++) {
            final int[] at = steps.get(i);
            if (i > 0) {
                final int[] before = steps.get(i - 1);
                seconds += stepCost(player, unit, UnitUtils.moveDelta(new Point2D(at[0] - before[0], at[1] - before[1])), at[0], at[1]);
            }
            final PathItem item = new PathItem();
            item.setX(at[0]);
            item.setY(at[1]);
            item.setDuration((int) seconds);
            path.add(item);
        }
        return path;
    }

    private Unit gotoXY(final Player player, final Unit unit, final int x, final int y) {
        final List<PathItem> path = path(player, unit, x, y);
        if (path == null) {
            return unit;
        }
        spend(player, unit, path.get(path.size() - 1).getDuration());
        place(unit, x, y);
        return unit;
    }

    /**
     * A unit's order. Workers' works change the tile at once and take ten steps of their time.
     */
    private Unit command(final Player player, final Unit unit, final UnitCommands command) {
        final long work = unit.getType().getStepPeriod() * 10L;
        switch (command) {
            case FORTIFY:
                unit.setState("fortified");
                break;
            case SENTRY:
                unit.setState("sentry");
                break;
            case AUTOMATE:
                unit.setAutomatic(true);
                break;
            case ACTIVATE:
            case CANCEL:
                unit.setState(null);
                unit.setAutomatic(false);
                break;
            case ROAD:
            case RAILROAD:
                setLayer(unit.getX(), unit.getY(), true, command == UnitCommands.ROAD ? 'p' : 'r');
                spend(player, unit, work);
                break;
            case IRRIGATE:
            case FARMLAND:
            case MINE:
                setLayer(unit.getX(), unit.getY(), false, command == UnitCommands.IRRIGATE ? 'i' : command == UnitCommands.FARMLAND ? 'f' : 'm');
                spend(player, unit, work);
                break;
            case DISBAND:
                disband(player, unit);
                break;
            default:
                break;
        }
        return unit;
    }

    /**
     * A unit with a home city is sold for half its price; the one answered is no longer movable.
     */
    void disband(final Player player, final Unit unit) {
        player.units.remove(unit);
        unit.setState("disbanded");
        if (unit.getCityId() != null) {
            player.account.setTreasury(player.account.getTreasury() + unit.getType().getPurchaseCost() / 2f);
            final UnitSellEvent event = new UnitSellEvent();
            event.setUnit(unit);
            event.setCity(city(player, unit.getCityId().toString()));
            Empire.log(player, event);
        }
    }

    private Unit upgrade(final Player player, final Unit unit) {
        final Float cost = UnitUtils.upgradeCost(unit.getType(), player.technologies.toArray(new Technologies[0]));
        if (cost <= 0 || cost > player.account.getTreasury()) {
            return unit;
        }
        player.account.setTreasury(player.account.getTreasury() - cost);
        final Unit upgraded = UnitUtils.create(unit.getType().getUpgradeType());
        unit.setType(upgraded.getType());
        unit.setFogRadius(upgraded.getFogRadius());
        return unit;
    }

    /**
     * Settlers become a city on their tile, if the name is new and the tile has no city.
     */
    private City buildCity(final Player player, final Unit unit, final String name) {
        final String trimmed = name.trim();
        if (unit == null || unit.getType() != Units.SETTLERS || trimmed.length() < 3 || trimmed.length() > 255
                || cityAt(unit.getX(), unit.getY()) != null || cityNamed(trimmed) != null) {
            return null;
        }
        final City city = new City();
        city.setId(UUID.randomUUID());
        city.setName(trimmed);
        city.setPlayerId(player.id());
        city.setPlayerName(player.account.getName());
        city.setX(unit.getX());
        city.setY(unit.getY());
        city.setType("city");
        city.setPopulation(1);
        city.setCitizensMorale("c");
        city.setGovernor("     ");
        city.setLuxuryRate(0f);
        city.setScienceRate(0.5f);
        city.setTaxRate(0.5f);
        city.setGranary(0f);
        city.setGranaryCapacity(20f);
        city.setSettlers(0);
        city.setBuildings(0);
        city.setCorruption(0f);
        city.setRebellion(0f);
        city.setTradeRoute(0f);
        city.setSeaConnect(nearSea(unit.getX(), unit.getY()));
        player.cities.add(city);
        player.buildings.put(city.getId(), new ArrayList<>());
        player.queues.put(city.getId(), new ArrayList<>());
        if (player.account.getCapitalCityId() == null) {
            player.account.setCapitalCityId(city.getId());
            player.account.setCapitalCityName(city.getName());
            player.buildings.get(city.getId()).add(Buildings.PALACE);
        }
        final List<BoundTile> tiles = new ArrayList<>();
        tiles.add(boundTile(player, city, unit.getX(), unit.getY(), 0));
        player.boundTiles.put(city.getId(), tiles);
        cities.yields(city, tiles);
        player.units.remove(unit);
        for (Unit other : player.units) {
            if (other.getX().equals(city.getX()) && other.getY().equals(city.getY())) {
                place(other, other.getX(), other.getY());
            }
        }
        return city;
    }

    City city(final Player player, final String id) {
        for (City city : player.cities) {
            if (city.getId().toString().equals(id)) {
                return city;
            }
        }
        return null;
    }

    /**
     * A city of the player with its bound tiles, buildings and work queue.
     */
    CityOverview overview(final Player player, final City city) {
        if (city == null) {
            return null;
        }
        final CityOverview overview = new CityOverview();
        overview.setCity(city);
        overview.setBoundTiles(player.boundTiles.get(city.getId()).toArray(new BoundTile[0]));
        final List<Building> buildings = new ArrayList<>();
        for (Buildings type : player.buildings.get(city.getId())) {
            final Building building = new Building();
            building.setCityId(city.getId());
            building.setName(type.name());
            buildings.add(building);
        }
        overview.setBuildings(buildings.toArray(new Building[0]));
        overview.setWorkQueueItems(player.queues.get(city.getId()).toArray(new WorkQueueItem[0]));
        return overview;
    }

    City cityNamed(final String name) {
        for (Player player : players.values()) {
            for (City city : player.cities) {
                if (city.getName().equalsIgnoreCase(name)) {
                    return city;
                }
            }
        }
        return null;
    }

    private boolean nearSea(final int x, final int y) {
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (terrain(x + dx, y + dy) == 's') {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A tile worked by a citizen of the city (slot 0 is the city's own tile), with its yields.
     */
    BoundTile boundTile(final Player player, final City city, final int x, final int y, final int no) {
        final MasterMap map = masterAt(x, y);
        final BoundTile tile = new BoundTile();
        tile.setCityId(city.getId());
        tile.setCityName(city.getName());
        tile.setPlayerId(player.id());
        tile.setPlayerName(player.account.getName());
        tile.setX(x);
        tile.setY(y);
        tile.setNo(no);
        tile.setBonus(0f);
        tile.setMorale("c");
        tile.setFood(info.lanralor.common.utils.MasterMapUtils.getFood(map, offset(x, y)));
        tile.setProduction(info.lanralor.common.utils.MasterMapUtils.getProduction(map, offset(x, y)));
        tile.setTrade(info.lanralor.common.utils.MasterMapUtils.getTrade(map, offset(x, y)));
        return tile;
    }
}

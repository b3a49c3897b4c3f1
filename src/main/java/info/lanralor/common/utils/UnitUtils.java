/*
 * Computes unit game mechanics as static helpers over Unit, Skill and map data: combat ratios,
 * movement costs and timing, healing, upgrade prices and random offsets. Attack and defense
 * modifiers add bonuses from WonderRules, BuildingRules and the terrain and landscape constants.
 * Two lookup tables, filled once in the static initializer, translate between the eight move
 * commands and their grid deltas. The shared Random is used only by nextGaussianRandom; the other
 * methods are deterministic apart from reading the current time.
 */
package info.lanralor.common.utils;

import info.lanralor.common.Point2D;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.LandscapeConstants;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.enums.TerrainConstants;
import info.lanralor.common.enums.UnitCommands;
import info.lanralor.common.enums.Units;

import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class UnitUtils {

    /**
     * Reverse lookup keyed by a delta's toString text, so a lookup only hits when equal
     * coordinates produce equal text.
     */
    private static final Map<String, UnitCommands> COMMAND_MAP = new HashMap<>();
    /**
     * Command-to-delta table; x grows eastward and y grows southward, as every north entry carries
     * y = -1.
     */
    private static final Map<UnitCommands, Point2D> MOVE_MAP = new EnumMap<>(UnitCommands.class);
    private static final Random RANDOM = new Random();

    static {
        // Each direction is written into both tables, so the two moveDelta overloads are inverses
        // of each other for all eight moves.
        MOVE_MAP.put(UnitCommands.MOVE_NORTH_EAST, new Point2D(1, -1));
        COMMAND_MAP.put(new Point2D(1, -1).toString(), UnitCommands.MOVE_NORTH_EAST);
        MOVE_MAP.put(UnitCommands.MOVE_EAST, new Point2D(1, 0));
        COMMAND_MAP.put(new Point2D(1, 0).toString(), UnitCommands.MOVE_EAST);
        MOVE_MAP.put(UnitCommands.MOVE_SOUTH_EAST, new Point2D(1, 1));
        COMMAND_MAP.put(new Point2D(1, 1).toString(), UnitCommands.MOVE_SOUTH_EAST);
        MOVE_MAP.put(UnitCommands.MOVE_NORTH, new Point2D(0, -1));
        COMMAND_MAP.put(new Point2D(0, -1).toString(), UnitCommands.MOVE_NORTH);
        MOVE_MAP.put(UnitCommands.MOVE_SOUTH, new Point2D(0, 1));
        COMMAND_MAP.put(new Point2D(0, 1).toString(), UnitCommands.MOVE_SOUTH);
        MOVE_MAP.put(UnitCommands.MOVE_NORTH_WEST, new Point2D(-1, -1));
        COMMAND_MAP.put(new Point2D(-1, -1).toString(), UnitCommands.MOVE_NORTH_WEST);
        MOVE_MAP.put(UnitCommands.MOVE_WEST, new Point2D(-1, 0));
        COMMAND_MAP.put(new Point2D(-1, 0).toString(), UnitCommands.MOVE_WEST);
        MOVE_MAP.put(UnitCommands.MOVE_SOUTH_WEST, new Point2D(-1, 1));
        COMMAND_MAP.put(new Point2D(-1, 1).toString(), UnitCommands.MOVE_SOUTH_WEST);
    }

    protected UnitUtils() {
    }

    public static Float calculateDamage(MasterMap map, Integer tileIndex, Skill attackerSkill, Unit attacker,
            Skill defenderSkill, Unit defender, List<Buildings> buildings, List<Wonder> wonders, Boolean defending) {
        // Veteran points count as a percent: 20 veteran points with no wonder give 1.2.
        Float attackerModifier = attacker.getVeteran()/100f + 1f + WonderRules.attackBonus(attacker, wonders);
        // Defender bonuses are summed, not multiplied: a fortified unit in a city on tiles with
        // zero terrain, landscape and building bonus gets 1.5, plus 2 more if its owner has an
        // enabled Great Wall.
        Float defenderModifier = defender.getVeteran()/100f + 1f + ("fortified".equals(defender.getState()) ? 0.25f : 0f) +
                (defender.getInCityId() != null ? 0.25f : 0f) + TerrainConstants.getDefenseBonus(map.getTerrain().charAt(tileIndex)) +
                LandscapeConstants.getDefenseBonus(map.getLandscapeHigh().charAt(tileIndex)) +
                LandscapeConstants.getDefenseBonus(map.getLandscapeLow().charAt(tileIndex)) + BuildingRules.defenseBonus(buildings)
                + WonderRules.defenseBonus(defender, wonders);
        // When defending is true, the attacker's defense strength replaces its attack strength, so
        // a counterattacking unit is judged by its defensive value.
        Float attackStrength = defending ? attacker.getType().getDefenseStrength() * attackerModifier * (attackerSkill.getOffensive()/100f + 1f)
                : attacker.getType().getAttackStrength() * attackerModifier * (attackerSkill.getOffensive()/100f + 1f);
        Float defenseStrength = defender.getType().getDefenseStrength() * defenderModifier * (defenderSkill.getDefensive()/100f + 1f);
        // Returns a ratio rather than hit points: attack strength 6 against defense strength 3
        // gives 2.0.
        return attackStrength / defenseStrength;
    }

    public static Unit create(Units units) {
        // Backdates nextMove by the full cumulation, for example 3 steps × 10 s = 30 s earlier;
        // multiplying by the long literal makes the millisecond product a long, so large values
        // don't overflow int.
        Integer cumulation = units.getStepCumulation() * units.getStepPeriod();
        Long nextMoveTime = new Date().getTime() - cumulation * 1000l;
        Unit unit = Unit.fromString(units.getJson());
        unit.setType(units);
        unit.setNextMove(new Date(nextMoveTime));
        return unit;
    }

    public static Long moveCost(UnitCommands command, Units unit, Skill skill, char terrain, char landH, char landL, char bonus, char special) {
        // The speed skill shortens the base step period as a percent: speed 20 with step period 10
        // gives round(0.8 × 10) = 8.
        Integer period = Math.round((1f - (skill.getSpeed() / 100f)) * unit.getStepPeriod());
        Boolean isSpy = Units.DIPLOMAT.equals(unit) || Units.SPY.equals(unit);
        // The multipliers chain: for land units other than diplomats and spies, bonus 'p' halves
        // the cost and 'r' cuts it to one eighth; special 'o' halves it and 'w' doubles it;
        // terrain and both landscape layers multiply in as well.
        Float cost = period * TerrainConstants.getMoveCost(terrain) * LandscapeConstants.getMoveCost(landH) *
                LandscapeConstants.getMoveCost(landL) * (Units.Kind.LAND.equals(unit.getKind()) && bonus == 'p' && !isSpy ? 0.5f : 1f) *
                (Units.Kind.LAND.equals(unit.getKind()) && bonus == 'r' && !isSpy ? 0.125f : 1f) * (special != 'o' ? 1f : 0.5f) *
                (special == 'w' ? 2f : 1f);
        // A command matches at most one of the four checks, so a diagonal step costs √2 times a
        // straight step exactly once; diplomats and spies then pay double.
        cost *= (command.equals(UnitCommands.MOVE_NORTH_EAST) ? 1.4142135f : 1f) * (command.equals(UnitCommands.MOVE_NORTH_WEST) ? 1.4142135f : 1f) *
                (command.equals(UnitCommands.MOVE_SOUTH_EAST) ? 1.4142135f : 1f) * (!command.equals(UnitCommands.MOVE_SOUTH_WEST) ? 1f : 1.4142135f) *
                (!isSpy ? 1f : 2f);
        // Truncates toward zero, so a cost of 8 × 1.4142135 = 11.31 becomes 11.
        return cost.longValue();
    }

    public static Integer moveCumulationInSeconds(Unit unit, Skill skill, List<Wonder> wonders) {
        // Example: step cumulation 3 and period 10 give 30 s; with speed 0, cumulation skill 0 and
        // an enabled Lighthouse owned by a sea unit's player, the result is round(30 × 1 × 1 ×
        // 1.5) = 45.
        Float skillFactor = 1f - (skill.getSpeed() / 100f);
        Float cumulationFactor = skill.getCumulation() / 100f + 1f;
        Float wonderFactor = WonderRules.cumulationBonus(unit, wonders);
        Integer cumulation = unit.getType().getStepCumulation() * unit.getType().getStepPeriod();

        return Math.round(cumulation * (skillFactor * cumulationFactor * wonderFactor));
    }

    public static Point2D moveDelta(UnitCommands command) {
        // Returns the instance stored in the table, not a copy; commands that are not moves fall
        // back to a new zero delta.
        Point2D retval = MOVE_MAP.get(command);
        return retval == null ? new Point2D(0, 0) : retval;
    }

    public static UnitCommands moveDelta(Point2D delta) {
        // Returns null for any delta outside the eight neighbours, including (0, 0).
        return COMMAND_MAP.get(delta.toString());
    }

    public static Float nextGaussianRandom(Float separation) {
        // Clips a standard normal draw to ±4 sigma and maps it linearly onto the range from 0 to
        // separation: a draw of 0 gives half the separation, and a draw of 2 gives (2 + 4) / 8 =
        // 0.75 of it.
        Float maxSigma = 4f;
        Double gaussian = RANDOM.nextGaussian();
        if (gaussian < -maxSigma) {
            return 0f;
        } else if (gaussian > maxSigma) {
            return separation - Float.MIN_VALUE;
        } else {
            return Double.valueOf((gaussian + maxSigma) / 2.0 / maxSigma).floatValue() * separation;
        }
    }

    public static void updateState(Unit unit) {
        // The old timestamp must be read before it is overwritten below, or the elapsed time would
        // be zero.
        Long lastUpdate = unit.getLastUpdate().getTime();
        unit.setLastUpdate(new Date());

        // The heal rate is per hour: fortified units gain 20 points, others 4, so 30 minutes
        // fortified gives 20 / 3600 × 1800 = 10.
        Float hpgain = "fortified".equals(unit.getState()) ? 20f : 4f;
        // Integer division drops partial seconds, and they are not carried over, because
        // lastUpdate was already reset.
        Long elapse = (new Date().getTime() - lastUpdate) / 1000;
        Float heal = hpgain / 3600f * elapse;

        unit.setHealthPoint(unit.getHealthPoint() + heal);
        // Caps health at 100 only after the heal has been added.
        if (unit.getHealthPoint() > 100f) unit.setHealthPoint(100f);
    }

    public static Float upgradeCost(Units unit, Technologies ... technologies) {
        Units upgrade = unit.getUpgradeType();

        // A unit type without an upgrade type costs nothing to upgrade.
        if (upgrade == null) return 0f;
        // The upgrade is priced only when one of the given technologies allows it; an upgrade
        // price of 40 over a current price of 30 gives 10. With no technologies or no match the
        // result is 0.
        for (Technologies technology : technologies) {
            for (Units i : technology.getAllowedUnits()) {
                if (i.equals(upgrade)) {
                    return upgrade.getPurchaseCost() - unit.getPurchaseCost();
                }
            }
        }
        return 0f;
    }
}

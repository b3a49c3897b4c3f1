/*
 * Keeps the client's unit list ordered and decides which unit is selected. replaceUnit drops a
 * unit from Units, re-sorts the rest by state and then next move, and queues a refetch of the map
 * tile under that unit. selectNextMoveable builds on it: it keeps the given unit if it is ready
 * and not automatic, otherwise findNearestMoveable picks the closest ready manual unit.
 * setSelected then pushes the choice into Units, the bottom bar and the map view.
 * calculateDuration derives a unit's step interval from the world skill and wonder bonuses, capped
 * by the time tied to its next move.
 */
package info.lanralor.gdx.core.utils;

import info.lanralor.common.Point2D;
import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.utils.WonderRules;
import info.lanralor.gdx.core.model.Maps;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.tutorial.TutorialStep;
import info.lanralor.gdx.core.view.sidebar.BottomBar;
import info.lanralor.gdx.core.view.widget.UnitCommandWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Methods related with {@link Unit}.
 */
public class UnitUtils {

    /**
     * Sorts in place by state text, then by next move time. A null state counts as "automated" for
     * automatic units and as an empty string otherwise, so idle manual units come first, because
     * the empty string sorts before any named state.
     */
    public static void reorderByStateAndNextMove(List<Unit> units) {
        Collections.sort(units, new Comparator<Unit>() {
            @Override
            public final int compare(final Unit o1, final Unit o2) {
                final String o1State = o1.getState() == null ? (o1.getAutomatic() ? "automated" : "") : o1.getState();
                final String o2State = o2.getState() == null ? (o2.getAutomatic() ? "automated" : "") : o2.getState();
                if (o1State.compareTo(o2State) == 0) {
                    return o1.getNextMove().compareTo(o2.getNextMove());
                } else {
                    return o1State.compareTo(o2State);
                }
            }
        });
    }
    /**
     * Sorts in place by health point ascending, then by state, then by next move. Unlike
     * reorderByStateAndNextMove, a null state is always the empty string here, with no separate
     * rank for automatic units.
     */
    public static void reorderByHealthPointAndStateAndNextMove(List<Unit> units) {
        Collections.sort(units, new Comparator<Unit>() {
            @Override
            public final int compare(final Unit o1, final Unit o2) {
                final int byHealth = o1.getHealthPoint().compareTo(o2.getHealthPoint());
                if (byHealth != 0) {
                    return byHealth;
                }
                final int byState = (o1.getState() == null ? "" : o1.getState()).
                        compareTo((o2.getState() == null ? "" : o2.getState()));
                if (byState != 0) {
                    return byState;
                }
                return o1.getNextMove().compareTo(o2.getNextMove());
            }
        });
    }

    /**
     * Removes the given {@link Unit} from <code>Units.units</code>, reorders the remaining units
     * and schedules a fetch of the map tile holding the unit.
     * @param unit {@link Unit}
     */
    public static final void replaceUnit(final Unit unit) {
        if (unit == null) {
            return;
        }
        // Copies every unit except the one with a matching id, so afterwards the given unit is no
        // longer in the stored list.
        final List<Unit> result = new ArrayList<Unit>();
        for (final Unit u : Units.getUnits()) {
            if (u.getId().equals(unit.getId())) {
                continue;
            }
            result.add(u);
        }
        reorderByStateAndNextMove(result);
        Units.setUnits(result);
        final Integer x = MasterMap.toMapX(unit.getX());
        final Integer y = MasterMap.toMapY(unit.getY());
        // Queues the map tile that contains the unit's position, keyed by the Point2D string form
        // that Maps.getTiles is also looked up with.
        Maps.addTileNextFetch(new Point2D(x, y).toString(), 150L);
    }

    /**
     * @return Next move interval based on next move
     */
    public static final Long calculateDuration(final Unit unit, final List<Wonder> wonders) {
        final Skill skill = World.getSkill();
        // Skill speed acts as a percentage reduction, e.g. speed 20 gives a factor of 0.8.
        final Float speed = 1F - skill.getSpeed().intValue() / 100F;
        // Skill cumulation acts as a percentage increase on the wonder bonus, e.g. cumulation 50
        // with bonus 1 gives 1.5.
        final Float cumulation = (((float) skill.getCumulation()) / 100 + 1) * WonderRules.cumulationBonus(unit, wonders);
        // For example, factor 0.8, step cumulation 3, step period 10 and cumulation 1.5 round to
        // 36, which becomes 36000.
        final Integer duration = Math.round(speed * unit.getType().getStepCumulation() * unit.getType().getStepPeriod() * cumulation) * 1000;
        final Long moveDuration = CommonUtils.duration(unit.getNextMove());
        // Returns the smaller of the computed interval and the negated next-move duration, e.g.
        // 36000 against 20000 gives 20000.
        return -moveDuration > duration ? duration : -moveDuration;
    }

    public static final Unit selectNextMoveable(final Unit unit) {
        return selectNextMoveable(unit, Boolean.FALSE);
    }
    /**
     * When mark is false, the unit is first taken out of the list through replaceUnit and stays
     * selected, without recentering, if it can still move and is not automatic. Otherwise the
     * nearest other candidate is searched for.
     */
    public static final Unit selectNextMoveable(final Unit unit, final Boolean mark) {
        if (unit == null) {
            return unit;
        }
        if (!mark) {
            replaceUnit(unit);
            if (moveable(unit) && !unit.getAutomatic()) {
                setSelected(unit, false);
                return unit;
            }
        }
        final Unit nextUnit = findNearestMoveable(unit);
        if (nextUnit == null) {
            setSelected(null, false);
            return null;
        }
        // Moving the selection to a different unit clears the pending move target, the move
        // selection and the animation flag. When the search falls back to the same unit, they are
        // kept.
        if (!nextUnit.getId().toString().equals(unit.getId().toString())) {
            Units.setMoveTo(null);
            Units.setMoveSelected(null);
            Units.setMoveAnimated(Boolean.FALSE);
        }
        setSelected(nextUnit, Boolean.TRUE);
        return nextUnit;
    }
    /**
     * A unit can move only when its state is null or empty and its next move time is already in
     * the past.
     */
    private static Boolean moveable(Unit unit) {
        if (unit == null) {
            return Boolean.FALSE;
        }
        if (unit.getState() != null && !"".equals(unit.getState())) {
            return Boolean.FALSE;
        }
        return unit.getNextMove().getTime() < new Date().getTime();
    }
    /**
     * Linear search that compares ids by their string form and returns null when nothing matches.
     * unitId must be non-null.
     */
    public static final Unit find(final UUID unitId) {
        for (final Unit unit : Units.getUnits()) {
            if (unit.getId().toString().equals(unitId.toString())) {
                return unit;
            }
        }
        return null;
    }
    /**
     * Picks the non-automatic, moveable unit with the smallest Euclidean distance from the given
     * unit, other than the unit itself. The strict comparison keeps the first unit found on a tie.
     * If none qualifies, the starting value is returned, which is the given unit itself.
     */
    public static final Unit findNearestMoveable(final Unit unit) {
        Unit result = unit;
        Float distance = Float.MAX_VALUE;
        for (final Unit nextUnit : Units.getUnits()) {
            if (nextUnit != null && nextUnit.getId() != null && unit != null && unit.getId() != null &&
                    !nextUnit.getId().toString().equals(unit.getId().toString()) && !nextUnit.getAutomatic()) {
                final Float nextDistance = (float) Math.sqrt(Math.pow(nextUnit.getX() - unit.getX(), 2) + Math.pow(nextUnit.getY() - unit.getY(), 2));
                if (distance > nextDistance && moveable(nextUnit)) {
                    result = nextUnit;
                    distance = nextDistance;
                }
            }
        }
        return result;
    }

    /**
     * The selection is stored in Units even when no bottom bar exists. A null unit clears the bar
     * and stops there. Otherwise a command widget replaces the bar's contents, the map cell is
     * marked, and the view recenters when forced or when no map tile is set yet.
     */
    public static final void setSelected(final Unit unit, final Boolean forceCenter) {
        Units.setSelected(unit);
        final BottomBar bottomBar = Sidebars.get(BottomBar.class);
        if (bottomBar == null) {
            return;
        }
        bottomBar.getContainer().clearChildren();
        if (unit == null) {
            return;
        }
        TutorialStep.unitsBarClickSteps(unit);
        bottomBar.getContainer().add(new UnitCommandWidget(unit));
        Maps.setSelected(new Point2D(unit.getX(), unit.getY()));
        if (forceCenter || Maps.getMapTile() == null) {
            MapUtils.centerTile(unit.getX(), unit.getY());
        }
    }
}

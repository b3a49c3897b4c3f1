/*
 * Derives what a set of known technologies unlocks: governments, technologies ready to research,
 * and enabled buildings, units and wonders. Each method checks the given technologies against data
 * read from the Technologies enum. The three enablement methods add everything allowed in one
 * pass, then drop everything obsoleted in a second pass. Obsoletion therefore wins whatever the
 * order of the technologies.
 */
package info.lanralor.common.utils;

import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Governments;
import info.lanralor.common.enums.Technologies;
import info.lanralor.common.enums.Units;
import info.lanralor.common.enums.Wonders;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TechnologyUtils {

    protected TechnologyUtils() {
    }

    public static List<Governments> availableGovernments(final List<Technologies> technologies) {
        return availableGovernments(technologies.toArray(new Technologies[0]));
    }

    /**
     * Anarchy and despotism are always listed. Each matching technology adds its government, so a
     * technology given twice lists its government twice.
     */
    public static List<Governments> availableGovernments(final Technologies... technologies) {
        final List<Governments> list = new ArrayList<>();
        list.add(Governments.ANARCHY);
        list.add(Governments.DESPOTISM);
        for (final var technology : technologies) {
            if (Technologies.COMMUNISM.equals(technology)) {
                list.add(Governments.COMMUNISM);
            }
            if (Technologies.DEMOCRACY.equals(technology)) {
                list.add(Governments.DEMOCRACY);
            }
            if (Technologies.MONARCHY.equals(technology)) {
                list.add(Governments.MONARCHY);
            }
            if (Technologies.THE_REPUBLIC.equals(technology)) {
                list.add(Governments.REPUBLIC);
            }
        }
        return list;
    }

    public static List<Technologies> availableTechnologies(final List<Technologies> owned) {
        return getAvailableTechnologies(owned.toArray(new Technologies[0]));
    }

    /**
     * found counts every pair of a requirement and an equal owned technology, and t is listed when
     * that count equals its number of requirements. A technology with no requirements always
     * passes. For example, owning A and B makes a technology that needs exactly A and B available.
     * Owned technologies are then removed, each once, which is enough because values() lists each
     * technology once.
     */
    public static List<Technologies> getAvailableTechnologies(final Technologies... technologies) {
        int found;
        final List<Technologies> list = new ArrayList<>();
        final Technologies[] values = Technologies.values();
        for (final var t : values) {
            found = 0;
            final var requirements = t.getRequirements();
            for (final var r : requirements) {
                for (final var o : technologies) {
                    if (r.equals(o)) {
                        found += 1;
                    }
                }
            }
            if (found == t.getRequirements().length) {
                list.add(t);
            }
        }
        for (final var technology : technologies) {
            list.remove(technology);
        }
        return list;
    }

    /**
     * Barracks starts in the set, but a technology that obsoletes it removes it like any other
     * building.
     */
    public static Set<Buildings> getEnabledBuildings(final Technologies... technologies) {
        final Set<Buildings> list = new HashSet<>();
        list.add(Buildings.BARRACKS);
        for (final var technology : technologies) {
            final var values = technology.getAllowedBuildings();
            for (final var b : values) {
                list.add(b);
            }
        }
        for (final var technology : technologies) {
            final var values = technology.getObsoletedBuildings();
            for (final var b : values) {
                list.remove(b);
            }
        }
        return list;
    }

    /**
     * Settlers and warriors start in the set and can also be removed by obsoletion.
     */
    public static Set<Units> getEnabledUnits(final Technologies... technologies) {
        final Set<Units> list = new HashSet<>();
        list.add(Units.SETTLERS);
        list.add(Units.WARRIORS);
        for (final var technology : technologies) {
            final var values = technology.getAllowedUnits();
            for (final var u : values) {
                list.add(u);
            }
        }
        for (final var technology : technologies) {
            final var values = technology.getObsoletedUnits();
            for (final var u : values) {
                list.remove(u);
            }
        }
        return list;
    }

    /**
     * No wonder is enabled without a technology, so an empty argument gives an empty set.
     */
    public static Set<Wonders> getEnabledWonders(final Technologies... technologies) {
        final Set<Wonders> list = new HashSet<>();
        for (final var technology : technologies) {
            final var wonders = technology.getAllowedWonders();
            for (final var w : wonders) {
                list.add(w);
            }
        }
        for (final var technology : technologies) {
            final var values = technology.getObsoletedWonders();
            for (final var w : values) {
                list.remove(w);
            }
        }
        return list;
    }
}

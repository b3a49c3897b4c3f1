/*
 * Derives wonder bonuses for units and cities, scanning the whole wonder list on every call. Each
 * method skips disabled wonders and matches a wonder by comparing its stored name with the Wonders
 * constant's toString. The bonus is credited when the wonder's player owns the unit or city, or,
 * for a few wonders, only when the wonder stands in that exact city. Additive bonuses start at 0
 * and callers add them to their own base, as UnitUtils.calculateDamage does with attack and
 * defense; corruption and cumulation start at 1 and act as multipliers. Duplicate enabled entries
 * count once each.
 */
package info.lanralor.common.utils;

import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.enums.Units;
import info.lanralor.common.enums.Wonders;

import java.util.List;

public final class WonderRules {

    protected WonderRules() {
    }

    public static Float attackBonus(Unit unit, List<Wonder> wonders) {
        Float retval = 0f;
        // Iterating a null list throws NullPointerException, so callers must pass at least an
        // empty list.
        for (Wonder wonder : wonders) {
            if (!wonder.getEnabled()) continue;
            if (wonder.getName().equals(Wonders.SUN_TZUS_WAR_ACADEMY.toString())) {
                // Only land units of the wonder's owner qualify; in calculateDamage this lifts a
                // veteran-0 attacker's modifier from 1 to 1.5.
                if (unit.getPlayerId().equals(wonder.getPlayerId()) && unit.getType().getKind().equals(Units.Kind.LAND)) {
                    retval += 0.5f;
                }
            }
        }

        return retval;
    }

    public static Float corruptionBonus(City city, List<Wonder> wonders) {
        // Multiplicative: each matching Women's Suffrage entry halves the factor, so one gives
        // 0.5, two give 0.25, and an empty list leaves 1.
        Float retval = 1f;
        for (Wonder wonder : wonders) {
            if (!wonder.getEnabled()) continue;
            if (wonder.getName().equals(Wonders.WOMENS_SUFFRAGE.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval *= 0.5f;
                }
            }
        }

        return retval;
    }

    /**
     * Starts at 1 because moveCumulationInSeconds multiplies cumulation by it. Lighthouse and Magellan
     * stack for sea units, giving 2.0 with both. United Nations adds 0.5 for any unit of its
     * owner.
     */
    public static Float cumulationBonus(Unit unit, List<Wonder> wonders) {
        Float retval = 1f;
        for (Wonder wonder : wonders) {
            if (!wonder.getEnabled()) continue;
            // The chain is else-if, so one wonder entry adds at most once per pass; a sea unit
            // whose owner holds all three wonders gets 2.5, and a land unit at most 1.5.
            if (wonder.getName().equals(Wonders.LIGHTHOUSE.toString())) {
                if (unit.getPlayerId().equals(wonder.getPlayerId()) && unit.getType().getKind().equals(Units.Kind.SEA)) {
                    retval += 0.5f;
                }
            } else if (wonder.getName().equals(Wonders.MAGELLANS_EXPEDITION.toString())) {
                if (unit.getPlayerId().equals(wonder.getPlayerId()) && unit.getType().getKind().equals(Units.Kind.SEA)) {
                    retval += 0.5f;
                }
            } else if (wonder.getName().equals(Wonders.UNITED_NATIONS.toString())) {
                if (unit.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 0.5f;
                }
            }
        }

        return retval;
    }

    public static Float defenseBonus(Unit unit, List<Wonder> wonders) {
        // Great Wall adds 2 for every unit of its owner regardless of kind; added to the base of 1
        // in calculateDamage, it triples a plain unit's defense modifier.
        Float retval = 0f;
        for (Wonder wonder : wonders) {
            if (!wonder.getEnabled()) continue;
            if (wonder.getName().equals(Wonders.GREAT_WALL.toString())) {
                if (unit.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 2f;
                }
            }
        }

        return retval;
    }

    public static Float foodBonus(City city, List<Wonder> wonders) {
        // Pyramids give 0.5 to every city of the owner.
        Float retval = 0f;
        for (Wonder wonder : wonders) {
            if (!wonder.getEnabled()) continue;
            if (wonder.getName().equals(Wonders.PYRAMIDS.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 0.5f;
                }
            }
        }

        return retval;
    }

    public static Float luxuryBonus(City city, List<Wonder> wonders) {
        Float retval = 0f;
        for (Wonder wonder : wonders) {
            // Most luxury wonders apply player-wide; every city of an owner holding both Bach's
            // and Michelangelo's gets 1 + 4 = 5.
            if (!wonder.getEnabled()) continue;
            if (wonder.getName().equals(Wonders.HANGING_GARDENS.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 0.5f;
                }
            } else if (wonder.getName().equals(Wonders.ORACLE.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 0.5f;
                }
            } else if (wonder.getName().equals(Wonders.SHAKESPEARES_THEATRE.toString())) {
                // Shakespeare's Theatre is matched by city id rather than player, so only the city
                // it stands in benefits.
                if (city.getId().equals(wonder.getCityId())) {
                    retval += 0.5f;
                }
            } else if (wonder.getName().equals(Wonders.J_S_BACHS_CATHEDRAL.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 1f;
                }
            } else if (wonder.getName().equals(Wonders.MICHELANGELOS_CHAPEL.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 4f;
                }
            } else if (wonder.getName().equals(Wonders.CURE_FOR_CANCER.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 0.5f;
                }
            }
        }

        return retval;
    }

    public static Float productionBonus(City city, List<Wonder> wonders) {
        Float retval = 0f;
        for (Wonder wonder : wonders) {
            if (!wonder.getEnabled()) continue;
            if (wonder.getName().equals(Wonders.HOOVER_DAM.toString())) {
                // Hoover Dam gives 8 to every city of its owner, while King Richard's Crusade adds
                // 0.5 only to its host city; the host of both under one owner gets 8.5.
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 8f;
                }
            } else if (wonder.getName().equals(Wonders.KING_RICHARDS_CRUSADE.toString())) {
                if (city.getId().equals(wonder.getCityId())) {
                    retval += 0.5f;
                }
            }
        }

        return retval;
    }

    public static Float scienceBonus(City city, List<Wonder> wonders) {
        Float retval = 0f;
        for (Wonder wonder : wonders) {
            if (!wonder.getEnabled()) continue;
            if (wonder.getName().equals(Wonders.GREAT_LIBRARY.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 1f;
                }
            } else if (wonder.getName().equals(Wonders.COPERNICUS_OBSERVATORY.toString())) {
                // Copernicus is city-specific; the other science wonders apply to all of the
                // owner's cities.
                if (city.getId().equals(wonder.getCityId())) {
                    retval += 1f;
                }
            } else if (wonder.getName().equals(Wonders.ISAAC_NEWTONS_COLLEGE.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 1f;
                }
            } else if (wonder.getName().equals(Wonders.SETI_PROGRAM.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 1f;
                }
            }
        }

        return retval;
    }

    public static Float tradeBonus(City city, List<Wonder> wonders) {
        Float retval = 0f;
        for (Wonder wonder : wonders) {
            if (!wonder.getEnabled()) continue;
            if (wonder.getName().equals(Wonders.COLOSSUS.toString())) {
                // Colossus credits only the city it is built in; that city, under an owner who
                // also holds Adam Smith's and Newton's, gets 0.5 + 1 + 1 = 2.5.
                if (city.getId().equals(wonder.getCityId())) {
                    retval += 0.5f;
                }
            } else if (wonder.getName().equals(Wonders.ADAM_SMITHS_TRADING_CO.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 1f;
                }
            } else if (wonder.getName().equals(Wonders.ISAAC_NEWTONS_COLLEGE.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 1f;
                }
            } else if (wonder.getName().equals(Wonders.SETI_PROGRAM.toString())) {
                if (city.getPlayerId().equals(wonder.getPlayerId())) {
                    retval += 1f;
                }
            }
        }

        return retval;
    }
}

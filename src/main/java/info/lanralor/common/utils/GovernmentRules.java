/*
 * Lookup tables that turn a Governments value, plus a capital flag, a city count or a unit list
 * for some methods, into numeric modifiers. Each method is a stateless switch whose default branch
 * gives the value for any constant not listed. A null government throws NullPointerException at
 * the switch. Nothing is shared between methods, so they can be called in any order.
 */
package info.lanralor.common.utils;

import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.Governments;

import java.util.List;

public final class GovernmentRules {

    /**
     * The class is final, so this constructor only allows instantiation from inside the package.
     */
    protected GovernmentRules() {
    }

    /**
     * capital is unboxed, so it must not be null; a non-capital gets 0, and a capital gets 1 under
     * ANARCHY, DEMOCRACY, REPUBLIC and the default and 0.5 otherwise, the same split that
     * luxuryBonus and tradeBonus use.
     */
    public static Float capitalProductionBonus(Governments g, Boolean capital) {
        if (!capital) {
            return 0f;
        }

        switch (g) {
            case ANARCHY:
                return 1f;
            case COMMUNISM:
                return 0.5f;
            case DEMOCRACY:
                return 1f;
            case DESPOTISM:
                return 0.5f;
            case MONARCHY:
                return 0.5f;
            case REPUBLIC:
                return 1f;
            default:
                return 1f;
        }
    }

    /**
     * DESPOTISM has the highest value (1) and DEMOCRACY the lowest (0.25); unlisted governments
     * fall back to 0.75 like ANARCHY and MONARCHY.
     */
    public static Float corruptionBonus(Governments g) {
        switch (g) {
            case ANARCHY:
                return 0.75f;
            case COMMUNISM:
                return 0.5f;
            case DEMOCRACY:
                return 0.25f;
            case DESPOTISM:
                return 1f;
            case MONARCHY:
                return 0.75f;
            case REPUBLIC:
                return 0.5f;
            default:
                return 0.75f;
        }
    }

    /**
     * Every branch returns 0.05, so giving one government a different value means changing its own
     * case.
     */
    public static Float corruptionDistance(Governments g) {
        switch (g) {
            case ANARCHY:
                return 0.05f;
            case COMMUNISM:
                return 0.05f;
            case DEMOCRACY:
                return 0.05f;
            case DESPOTISM:
                return 0.05f;
            case MONARCHY:
                return 0.05f;
            case REPUBLIC:
                return 0.05f;
            default:
                return 0.05f;
        }
    }

    /**
     * Governments share values in pairs: COMMUNISM and DEMOCRACY get 1, MONARCHY and REPUBLIC 0.5,
     * ANARCHY, DESPOTISM and the default 0.25.
     */
    public static Float costBonusOfUnits(Governments g) {
        switch (g) {
            case ANARCHY:
                return 0.25f;
            case COMMUNISM:
                return 1f;
            case DEMOCRACY:
                return 1f;
            case DESPOTISM:
                return 0.25f;
            case MONARCHY:
                return 0.5f;
            case REPUBLIC:
                return 0.5f;
            default:
                return 0.25f;
        }
    }

    /**
     * For every government, the default included, exactly one of this method and
     * numberOfFreeNonAggressiveUnits is non-zero; COMMUNISM gives 16 here and 0 there, while
     * DEMOCRACY gives the reverse.
     */
    public static Integer numberOfFreeAggressiveUnits(Governments government) {
        switch (government) {
            case ANARCHY:
                return 0;
            case COMMUNISM:
                return 16;
            case DEMOCRACY:
                return 0;
            case DESPOTISM:
                return 4;
            case MONARCHY:
                return 8;
            case REPUBLIC:
                return 0;
            default:
                return 0;
        }
    }

    public static Integer numberOfFreeNonAggressiveUnits(Governments government) {
        switch (government) {
            case ANARCHY:
                return 4;
            case COMMUNISM:
                return 0;
            case DEMOCRACY:
                return 16;
            case DESPOTISM:
                return 0;
            case MONARCHY:
                return 0;
            case REPUBLIC:
                return 8;
            default:
                return 4;
        }
    }

    /**
     * The result is the number of cities above a threshold of 8, 16 or 32 by government, clamped
     * at 0: MONARCHY with 20 cities gives 20 - 16 = 4, and with 10 cities 0.
     */
    public static Integer angrinessByNumberOfCities(Governments government, Integer numberOfCities) {
        switch (government) {
            case ANARCHY:
                return Math.max(0, numberOfCities - 8);
            case COMMUNISM:
                return Math.max(0, numberOfCities - 32);
            case DEMOCRACY:
                return Math.max(0, numberOfCities - 32);
            case DESPOTISM:
                return Math.max(0, numberOfCities - 8);
            case MONARCHY:
                return Math.max(0, numberOfCities - 16);
            case REPUBLIC:
                return Math.max(0, numberOfCities - 16);
            default:
                return Math.max(0, numberOfCities - 8);
        }
    }

    /**
     * Only units whose type reports isAggressive are counted, so an empty list gives 0, while a
     * null list or unit type throws. The count is then scaled: DEMOCRACY with 3 aggressive units
     * out of 5 gives 12, and COMMUNISM, DESPOTISM and MONARCHY ignore units entirely.
     */
    public static Integer angrinessByNumberOfUnits(Governments government, List<Unit> units) {
        Integer aggressiveUnits = 0;
        for (Unit unit : units) {
            aggressiveUnits += (unit.getType().isAggressive()) ? 1 : 0;
        }

        switch (government) {
            case ANARCHY:
                return 1 * aggressiveUnits;
            case COMMUNISM:
                return 0;
            case DEMOCRACY:
                return 4 * aggressiveUnits;
            case DESPOTISM:
                return 0;
            case MONARCHY:
                return 0;
            case REPUBLIC:
                return 2 * aggressiveUnits;
            default:
                return 1 * aggressiveUnits;
        }
    }

    /**
     * Counts aggressive units as angrinessByNumberOfUnits does but scores them under the
     * governments that method ignores: 4 per unit under COMMUNISM, 2 under DESPOTISM, 1 under
     * MONARCHY and 0 otherwise.
     */
    public static Integer happinessByNumberOfUnits(Governments government, List<Unit> units) {
        Integer aggressiveUnits = 0;
        for (Unit unit : units) {
            aggressiveUnits += (unit.getType().isAggressive()) ? 1 : 0;
        }

        switch (government) {
            case ANARCHY:
                return 0;
            case COMMUNISM:
                return 4 * aggressiveUnits;
            case DEMOCRACY:
                return 0;
            case DESPOTISM:
                return 2 * aggressiveUnits;
            case MONARCHY:
                return 1 * aggressiveUnits;
            case REPUBLIC:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Only COMMUNISM (4), MONARCHY (2) and DESPOTISM (1) return a non-zero value.
     */
    public static Float lootBonus(Governments government) {
        switch (government) {
            case ANARCHY:
                return 0f;
            case COMMUNISM:
                return 4f;
            case DEMOCRACY:
                return 0f;
            case DESPOTISM:
                return 1f;
            case MONARCHY:
                return 2f;
            case REPUBLIC:
                return 0f;
            default:
                return 0f;
        }
    }

    public static Float luxuryBonus(Governments g) {
        switch (g) {
            case ANARCHY:
                return 1f;
            case COMMUNISM:
                return 0.5f;
            case DEMOCRACY:
                return 1f;
            case DESPOTISM:
                return 0.5f;
            case MONARCHY:
                return 0.5f;
            case REPUBLIC:
                return 1f;
            default:
                return 1f;
        }
    }

    /**
     * Ranges from 0.5 for ANARCHY, DESPOTISM and the default, through 0.75 for MONARCHY and
     * REPUBLIC, to 1 for COMMUNISM and DEMOCRACY.
     */
    public static Float maxRates(Governments g) {
        switch (g) {
            case ANARCHY:
                return 0.5f;
            case COMMUNISM:
                return 1f;
            case DEMOCRACY:
                return 1f;
            case DESPOTISM:
                return 0.5f;
            case MONARCHY:
                return 0.75f;
            case REPUBLIC:
                return 0.75f;
            default:
                return 0.5f;
        }
    }

    public static Float tradeBonus(Governments g) {
        switch (g) {
            case ANARCHY:
                return 1f;
            case COMMUNISM:
                return 0.5f;
            case DEMOCRACY:
                return 1f;
            case DESPOTISM:
                return 0.5f;
            case MONARCHY:
                return 0.5f;
            case REPUBLIC:
                return 1f;
            default:
                return 1f;
        }
    }

    /**
     * Every branch returns the same 48 as a long.
     */
    public static Long tradeRouteDuration(Governments government) {
        switch (government) {
            case ANARCHY:
                return 48l;
            case COMMUNISM:
                return 48l;
            case DEMOCRACY:
                return 48l;
            case DESPOTISM:
                return 48l;
            case MONARCHY:
                return 48l;
            case REPUBLIC:
                return 48l;
            default:
                return 48l;
        }
    }
}

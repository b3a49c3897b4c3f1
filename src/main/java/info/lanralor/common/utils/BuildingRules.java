/*
 * Turns the set of buildings in a city into numeric modifiers for corruption, defense, food,
 * luxury, production, science and tax. Each method checks membership with contains, so a duplicate
 * building counts only once. Every method except corruptionBonus adds up fixed amounts, starting
 * from zero for an empty list. corruptionBonus instead multiplies, starting from 1.
 */
package info.lanralor.common.utils;

import info.lanralor.common.enums.Buildings;

import java.util.List;

/**
 * A Building has a list of rules that apply to the city's attributes.
 */
public final class BuildingRules {

  /**
   * The class is final, so this constructor can only be called from this package.
   */
  protected BuildingRules() {}

  /**
   * Returns a multiplier that scales the city's corruption. One of the two buildings gives 0.75,
   * both give 0.75 × 0.75 = 0.5625, and neither gives 1.
   */
  public static Float corruptionBonus(List<Buildings> buildings) {
    Float bonus = 1.0f;
    if (buildings.contains(Buildings.COURTHOUSE)) {
      bonus *= 1f - 0.25f;
    }
    if (buildings.contains(Buildings.POLICE_STATION)) {
      bonus *= 1.0f - 0.25f;
    }
    return bonus;
  }

  /**
   * Additive bonus. With every listed building present it reaches 0.5 + 2 + 4 + 4 + 5 × 8 = 50.5.
   */
  public static Float defenseBonus(List<Buildings> buildings) {
    Float bonus = 0f;
    if (buildings.contains(Buildings.BARRACKS)) {
      bonus += 0.5f;
    }
    if (buildings.contains(Buildings.CITY_WALLS)) {
      bonus += 2.0f;
    }
    if (buildings.contains(Buildings.BARRACKS_II)) {
      bonus += 4.0f;
    }
    if (buildings.contains(Buildings.COASTAL_DEFENSE)) {
      bonus += 4.0f;
    }
    if (buildings.contains(Buildings.PORT_FACILITY)) {
      bonus += 8.0f;
    }
    if (buildings.contains(Buildings.AIRPORT)) {
      bonus += 8.0f;
    }
    if (buildings.contains(Buildings.BARRACKS_III)) {
      bonus += 8.0f;
    }
    if (buildings.contains(Buildings.SAM_BATTERY)) {
      bonus += 8.0f;
    }
    if (buildings.contains(Buildings.SDI_DEFENSE)) {
      bonus += 8.0f;
    }
    return bonus;
  }

  /**
   * Added to 1 together with skill and wonder bonuses when scaling base food, so a lone GRANARY
   * gives 1.5 times the food. The maximum is 12.5.
   */
  public static Float foodBonus(List<Buildings> buildings) {
    Float bonus = 0f;
    if (buildings.contains(Buildings.GRANARY)) {
      bonus += 0.5f;
    }
    if (buildings.contains(Buildings.AQUEDUCT)) {
      bonus += 2.0f;
    }
    if (buildings.contains(Buildings.HARBOUR)) {
      bonus += 2.0f;
    }
    if (buildings.contains(Buildings.SEWER_SYSTEM)) {
      bonus += 4.0f;
    }
    if (buildings.contains(Buildings.SUPERMARKET)) {
      bonus += 4.0f;
    }
    return bonus;
  }

  /**
   * PALACE, MARKETPLACE, BANK and STOCK_EXCHANGE also count in other bonuses here. The maximum
   * luxury bonus is 13.5.
   */
  public static Float luxuryBonus(List<Buildings> buildings) {
    Float bonus = 0f;
    if (buildings.contains(Buildings.TEMPLE)) {
      bonus += 0.5f;
    }
    if (buildings.contains(Buildings.PALACE)) {
      bonus += 0.5f;
    }
    if (buildings.contains(Buildings.MARKETPLACE)) {
      bonus += 0.5f;
    }
    if (buildings.contains(Buildings.COLOSSEUM)) {
      bonus += 2.0f;
    }
    if (buildings.contains(Buildings.CATHEDRAL)) {
      bonus += 4.0f;
    }
    if (buildings.contains(Buildings.BANK)) {
      bonus += 2.0f;
    }
    if (buildings.contains(Buildings.STOCK_EXCHANGE)) {
      bonus += 4.0f;
    }
    return bonus;
  }

  /**
   * Summed with skill, capital and wonder bonuses into (1 + bonus) times base production. All
   * eight buildings give 80.5.
   */
  public static Float productionBonus(List<Buildings> buildings) {
    Float bonus = 0f;
    if (buildings.contains(Buildings.PALACE)) {
      bonus += 0.5f;
    }
    if (buildings.contains(Buildings.FACTORY)) {
      bonus += 8.0f;
    }
    if (buildings.contains(Buildings.POWER_PLANT)) {
      bonus += 8.0f;
    }
    if (buildings.contains(Buildings.HYDRO_PLANT)) {
      bonus += 8.0f;
    }
    if (buildings.contains(Buildings.OFFSHORE_PLATFORM)) {
      bonus += 16.0f;
    }
    if (buildings.contains(Buildings.NUCLEAR_PLANT)) {
      bonus += 8.0f;
    }
    if (buildings.contains(Buildings.MFG_PLANT)) {
      bonus += 16.0f;
    }
    if (buildings.contains(Buildings.SOLAR_PLANT)) {
      bonus += 16.0f;
    }
    return bonus;
  }

  /**
   * The maximum is 0.5 + 2 + 8 + 16 = 26.5.
   */
  public static Float scienceBonus(List<Buildings> buildings) {
    Float bonus = 0f;
    if (buildings.contains(Buildings.PALACE)) {
      bonus += 0.5f;
    }
    if (buildings.contains(Buildings.LIBRARY)) {
      bonus += 2.0f;
    }
    if (buildings.contains(Buildings.UNIVERSITY)) {
      bonus += 8.0f;
    }
    if (buildings.contains(Buildings.RESEARCH_LAB)) {
      bonus += 16.0f;
    }
    return bonus;
  }

  /**
   * SUPERMARKET adds to both this and foodBonus. The full tax total is 19.
   */
  public static Float taxBonus(List<Buildings> buildings) {
    Float bonus = 0f;
    if (buildings.contains(Buildings.PALACE)) {
      bonus += 0.5f;
    }
    if (buildings.contains(Buildings.MARKETPLACE)) {
      bonus += 0.5f;
    }
    if (buildings.contains(Buildings.BANK)) {
      bonus += 2.0f;
    }
    if (buildings.contains(Buildings.STOCK_EXCHANGE)) {
      bonus += 4.0f;
    }
    if (buildings.contains(Buildings.SUPERMARKET)) {
      bonus += 4.0f;
    }
    if (buildings.contains(Buildings.SUPER_HIGHWAYS)) {
      bonus += 8.0f;
    }
    return bonus;
  }
}

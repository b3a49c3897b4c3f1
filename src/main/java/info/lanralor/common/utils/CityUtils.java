package info.lanralor.common.utils;

import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.entities.SpaceShipPart;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Governments;
import info.lanralor.common.enums.Units;
import info.lanralor.common.enums.Wonders;

import java.util.ArrayList;
import java.util.List;

/**
 * The City utilities. A city has rules for simulating the production, morale and costs.
 */
public class CityUtils {

  protected CityUtils() {}


  /**
   * Each city has a list of happy, content, unhappy and angry citizens. A citizen outside the
   * list counts as angry.
   *
   * @param city   The current city.
   * @param person The citizen.
   * @return The morale of an individual.
   */
  public static final String citizenMorale(City city, Integer person) {
    // Negative indexes and indexes past the end of the morale string count as angry. The morale
    // string must be non-null.
    if (person < 0) {
      return "a";
    }
    if (person < city.getCitizensMorale().length()) {
      return String.valueOf(city.getCitizensMorale().charAt(person));
    }
    return "a";
  }

  /**
   * Calculate the citizen Morale Bonus.
   *
   * @param moral The morale for citizen.
   * @return The morale bonus.
   */
  public static final Float citizenMoraleBonus(String moral) {
    if (moral == null) {
      // no Citizen - no bonus
      return 0.0f;
    } else if ("h".equals(moral)) {
      // A happy citizen
      return 1.5f;
    } else if ("c".equals(moral)) {
      return 1.0f;
    } else if ("u".equals(moral)) {
      // An unhappy citizen
      return 0.5f;
    } else if ("a".equals(moral)) {
      // An angry citizen gives no bonus
      return 0.0f;
    } else {
      // Any unknown symbol gives no bonus, the same as an angry citizen.
      return 0.0f;
    }
  }


  /**
   * Calculates the share of output kept after the corruption of the city.
   *
   * @param city        The City to calculate the corruption.
   * @param government  The government for applying government rules.
   * @param buildings The buildings for applying building rules.
   * @param wonders   The wonders for applying wonder rules.
   * @return The share kept after corruption, never below zero.
   */
  public static final Float corruption(City city, Governments government, List<Buildings> buildings, List<Wonder> wonders) {
    Float governmentBonus = GovernmentRules.corruptionBonus(government);
    Float buildingBonus = BuildingRules.corruptionBonus(buildings);
    Float wonderBonus = WonderRules.corruptionBonus(city, wonders);

    // The result is the share of output kept, not the loss. Example: corruption 0.4, neutral
    // government and wonders, courthouse 0.75 gives 1 - 0.3 = 0.7. It is clamped at 0 when the
    // product exceeds 1.
    Float corruption = 1.0f - city.getCorruption() * governmentBonus * buildingBonus * wonderBonus;
    return (corruption < 0.0f ? 0.0f : corruption);
  }

  /**
   * Calculates the city production points. The formula contains the skill of the city, the
   * government, the buildings and the wonders.
   *
   * @param city        The City to be increased.
   * @param capitalCity The City to calculate the capital city bonus.
   * @param skill       The skill for production boost.
   * @param government  Government can affect production.
   * @param buildings   The building in the City.
   * @param wonders     {@link Wonders}
   * @return The production of the city.
   */
  public static Float production(City city,
                                 City capitalCity,
                                 Skill skill,
                                 Governments government,
                                 List<Buildings> buildings,
                                 List<Wonder> wonders) {
    Boolean capitalCityBoolean = capitalCity != null && city.getId().equals(capitalCity.getId());
    Float skillBonus = (float) skill.getProduction() / 100;
    // The government rule also receives the capital flag, so the capital can get this bonus as
    // well as the doubling below.
    Float capitalBonus = GovernmentRules.capitalProductionBonus(government, capitalCityBoolean);
    Float buildingBonus = BuildingRules.productionBonus(buildings);
    Float wonderBonus = WonderRules.productionBonus(city, wonders);
    Float bonus = skillBonus + capitalBonus + buildingBonus + wonderBonus;
    // Example: production 4, skill 10 (0.1), palace (0.5) gives 5 * 1.6 = 8, doubled to 16 in the
    // capital before any government bonus.
    Float baseProduction = (city.getProduction() + 1.0f) * (1 + bonus);
    return baseProduction * (capitalCityBoolean ? 2 : 1.0f);
  }

  /**
   * The city points to produce a building, unit or wonder of the world.
   *
   * @param workQueueItem The workQueueItem being production.
   * @return The production points of the item.
   */
  public static Float productionPoints(WorkQueueItem workQueueItem) {
    // The name must equal an enum constant name exactly, or valueOf throws
    // IllegalArgumentException. Any other type yields 0.
    if ("building".equals(workQueueItem.getType())) {
      // a building production point
      return Buildings.valueOf(workQueueItem.getName()).getProductionPoints();
    } else if ("unit".equals(workQueueItem.getType())) {
      // a unit production point
      return Units.valueOf(workQueueItem.getName()).getProductionPoints();
    } else if ("wonder".equals(workQueueItem.getType())) {
      // a wonder production point
      return Wonders.valueOf(workQueueItem.getName()).getProductionPoints();
    }
    return 0.0f;
  }

  /**
   * Calculates the cost of one unit, building or wonder under construction.
   *
   * @param workQueueItem The workQueueItem being production.
   * @return The purchase cost of the item.
   */
  public static Float purchaseCost(WorkQueueItem workQueueItem) {
    // Same lookup rules as productionPoints: an exact constant name, and 0 for an unknown type.
    if ("building".equals(workQueueItem.getType())) {
      // a building purchase cost
      return Buildings.valueOf(workQueueItem.getName()).getPurchaseCost();
    } else if ("unit".equals(workQueueItem.getType())) {
      // a unit purchase cost
      return Units.valueOf(workQueueItem.getName()).getPurchaseCost();
    } else if ("wonder".equals(workQueueItem.getType())) {
      // a wonder purchase cost
      return Wonders.valueOf(workQueueItem.getName()).getPurchaseCost();
    }
    return 0.0f;
  }

  /**
   * Calculates the cost of supporting the units, buildings, wonder and spaceship parts of this
   * city.
   *
   * @param city       The city producing units.
   * @param units      All units.
   * @param government The government deciding the free units and the unit cost bonus.
   * @param buildings  The buildings in the city.
   * @param spaceShipParts The spaceship parts, counted only when they belong to the city.
   * @return The support cost.
   */
  public static final Float supportCost(City city,
                                        List<Unit> units,
                                        Governments government,
                                        List<Buildings> buildings,
                                        List<SpaceShipPart> spaceShipParts) {
    Float cost = 0.0f;
    Float costBonus = GovernmentRules.costBonusOfUnits(government);
    Integer costFreeAgg = GovernmentRules.numberOfFreeAggressiveUnits(government);
    Integer costFreeNonAgg = GovernmentRules.numberOfFreeNonAggressiveUnits(government);
    List<Unit> aggressive = new ArrayList<>();
    List<Unit> nonAggressive = new ArrayList<>();
    // Units are not filtered by city here, unlike spaceship parts. List order decides which units
    // fall into the free allowance.
    for (Unit unit : units) {
      if (unit.getType().isAggressive()) {
        aggressive.add(unit);
      } else {
        nonAggressive.add(unit);
      }
    }
    // first n aggressive units are free
    for (int j = costFreeAgg; j < aggressive.size(); j++) {
      // When the free count is at least the list size, no unit of that kind is charged. The
      // government factor applies only to units, not to buildings, wonders or parts.
      cost += aggressive.get(j).getType().getSupportCost() * costBonus;
    }
    // first n non aggressive units are free
    for (int j = costFreeNonAgg; j < nonAggressive.size(); j++) {
      cost += nonAggressive.get(j).getType().getSupportCost() * costBonus;
    }
    // buildings in city
    for (Buildings building : buildings) {
      cost += building.getSupportCost();
    }
    // Wonder in city
    if (city.getWonder() != null) {
      // The wonder is stored by its constant name and charged at full support cost.
      cost += Wonders.valueOf(city.getWonder()).getSupportCost();
    }
    // Spaceship part in city
    for (SpaceShipPart spaceShipPart : spaceShipParts) {
      if (spaceShipPart.getCityId().equals(city.getId())) {
        // Spaceship parts are priced through the Buildings enum, so their type must name a
        // Buildings constant.
        cost += Buildings.valueOf(spaceShipPart.getType()).getSupportCost();
      }
    }
    return cost;
  }

  /**
   * Calculates the trade points of the city; the capital city doubles its trade.
   *
   * @param city       The current city.
   * @param capital    The city at reference as a main city for bonus calculation.
   * @param skill      The skill bonus.
   * @param government The government bonus.
   * @param wonders    The kind of wonders of the world.
   * @return The City trade points.
   */
  public static final Float trade(City city,
                                  City capital,
                                  Skill skill,
                                  Governments government,
                                  List<Wonder> wonders) {
    // Example: trade 9, skill 20, no other bonus gives 10 * 1.2 = 12, or 24 in the capital. A null
    // capital never doubles.
    Boolean capitalCityBoolean = capital == null ? false : city.getId().equals(capital.getId());
    Float skillBonus = (float) skill.getTrade() / 100;
    Float governmentBonus = GovernmentRules.tradeBonus(government);
    Float wonderBonus = WonderRules.tradeBonus(city, wonders);
    return (city.getTrade() + 1.0f) * (skillBonus + 1.0f + governmentBonus + wonderBonus)
        * (capitalCityBoolean ? 2 : 1.0f);
  }
}

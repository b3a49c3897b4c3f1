package info.lanralor.common.utils;

import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Skill;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Governments;

import java.util.Date;
import java.util.List;

/**
 * The City update utilities. A city update has rules for simulating the morale of the cities. The
 * text of the citizens is changed through a {link StringBuilder}.
 */
public class CityUpdateUtils {

  protected CityUpdateUtils() {}

  /**
   * This method must operate on the {link City} citizens counting how many Happy Citizens 'h', how
   * many Content Citizens 'c', how many Unhappy Citizens 'u'. Each step of the morale change
   * changes just one character.
   *
   * @param city The current City.
   * @param totalMorale The current city morale.
   * @param moralUpdate The update delta to the current morale.
   */
  public static final void citizensMorale(City city, Integer totalMorale, Integer moralUpdate) {
    // Built fresh on each call, so any earlier morale string is discarded. The result depends only
    // on population and the two morale values. A population of 0 yields an empty string.
    StringBuilder citizensMorale = new StringBuilder();
    int increment = 0;
    // The first four citizens start content, the others unhappy.
    for (int i = 0; i < city.getPopulation(); i++) {
      citizensMorale.append(i < 4 ? "c" : "u");
    }
    // A negative delta worsens morale; zero or positive improves it. Each unit of |delta| changes
    // at most one character, and a step with no matching citizen changes nothing.
    Integer delta = totalMorale - moralUpdate;
    if (delta < 0) {
      for (increment = 0; increment < Math.abs(delta); increment++) {
        Integer countContentCitizens = countOccurrences(citizensMorale, 'c');
        Integer countUnhappyCitizens = countOccurrences(citizensMorale, 'u');
        Integer indexContentCitizen = citizensMorale.lastIndexOf("c");
        Integer indexUnhappyCitizen = citizensMorale.lastIndexOf("u");
        // Example, population 5 "ccccu", delta -2: u (1) < c (4) each time, so the last content
        // citizen turns unhappy twice, giving "ccuuu".
        if (indexUnhappyCitizen > -1 && countUnhappyCitizens >= countContentCitizens) {
          // An unhappy citizen becomes angry
          citizensMorale.replace(indexUnhappyCitizen, indexUnhappyCitizen + 1, "a");
        } else if (indexContentCitizen > -1) {
          // A content citizen becomes unhappy
          citizensMorale.replace(indexContentCitizen, indexContentCitizen + 1, "u");
        }
      }
    } else {
      for (increment = 0; increment < Math.abs(delta); increment++) {
        Integer countHappyCitizens = countOccurrences(citizensMorale, 'h');
        Integer countUnhappyCitizens = countOccurrences(citizensMorale, 'u');
        Integer countContentCitizens = countOccurrences(citizensMorale, 'c');
        Integer indexContentCitizen = citizensMorale.indexOf("c");
        Integer indexUnhappyCitizen = citizensMorale.indexOf("u");
        Integer indexAngryCitizen = citizensMorale.indexOf("a");
        // Keeps happy citizens no more numerous than content or unhappy ones. Example "ccccu",
        // delta 2: "hcccu", then "hhccu".
        if (indexContentCitizen > -1
            && countHappyCitizens <= countContentCitizens
            && countHappyCitizens <= countUnhappyCitizens) {
          // Content citizen becomes happy
          citizensMorale.replace(indexContentCitizen, indexContentCitizen + 1, "h");
        } else if (indexUnhappyCitizen > -1 && countContentCitizens <= countHappyCitizens) {
          // unhappy citizen becomes content
          citizensMorale.replace(indexUnhappyCitizen, indexUnhappyCitizen + 1, "c");
        } else if (indexAngryCitizen > -1) {
          // an angry citizen becomes unhappy
          citizensMorale.replace(indexAngryCitizen, indexAngryCitizen + 1, "u");
        } else if (indexContentCitizen > -1) {
          // make any content citizen happy
          citizensMorale.replace(indexContentCitizen, indexContentCitizen + 1, "h");
        }
      }
    }
    city.setCitizensMorale(citizensMorale.toString());
  }

  /**
   * Calculates the corruption of the target city from its distance to the given city.
   *
   * @param city The reference city.
   * @param targetCity The city whose corruption is updated.
   * @param governments The government.
   * @return The corruption of the target city.
   */
  public static final Float corruption(City city, City targetCity, Governments governments) {
    // Distance (in Unit Squares)
    Integer deltaX = city.getX() - targetCity.getX();
    Integer deltaY = city.getY() - targetCity.getY();
    // Euclidean distance, e.g. offsets 3 and 4 give 5, scaled by the government's distance factor.
    // The same position gives 0.
    Float distance = (float) Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
    targetCity.setCorruption(distance * GovernmentRules.corruptionDistance(governments));
    return targetCity.getCorruption();
  }

  public static final Float foodPerHour(City city,
                                  City capitalCity,
                                  Skill skill,
                                  List<Buildings> buildings,
                                  List<Wonder> wonders) {
    // Capital status is decided by id. A null capital never doubles.
    Boolean capitalCityBoolean = capitalCity != null && city.getId().equals(capitalCity.getId());
    Float buildingsBonus = BuildingRules.foodBonus(buildings);
    // Skill bonus: one percent per skill point
    Float skillsBonus = (float) skill.getFood() / 100;
    // Wonders rules.
    Float wonderBonus = WonderRules.foodBonus(city, wonders);
    // The +1 keeps a base output with zero food. Each citizen eats one point, e.g. food 3, no
    // bonuses, population 2 gives 4 - 2 = 2, or 8 - 2 = 6 in the capital.
    Float baseFoodProduction = (city.getFood() + 1.0f);
    baseFoodProduction = baseFoodProduction * (1.0f + buildingsBonus + skillsBonus + wonderBonus);
    // The capital city doubles its food
    baseFoodProduction = baseFoodProduction * (capitalCityBoolean ? 2 : 1.0f);
    return baseFoodProduction - city.getPopulation();
  }

  public static final Float granary(City city,
                              City capitalCity,
                              Skill skill,
                              Governments government,
                              List<Buildings> buildings,
                              List<Wonder> wonders) {
    // Share kept after corruption, between 0 and 1, taken from the city's stored corruption value.
    Float corruption = CityUtils.corruption(city, government, buildings, wonders);
    Float foodPerHour = foodPerHour(city, capitalCity, skill, buildings, wonders);
    // At least one food point per hour is gained
    foodPerHour = Math.max(foodPerHour * corruption, 1.0f);
    // The floored hourly rate is converted by TimeUtils.delta using the city's last update.
    city.setGranary(city.getGranary() + TimeUtils.delta(foodPerHour, city.getLastUpdate()));
    return city.getGranary();
  }

  /**
   * Returns true if the population changed in either direction.
   */
  public static final Boolean population(City city) {
    Boolean updated = Boolean.FALSE;
    // The city grows while the granary reaches its capacity
    while (city.getGranary() >= city.getGranaryCapacity()) {
      // excess Food Points are carried over to the next Population Unit
      city.setGranary(city.getGranary() - city.getGranaryCapacity());
      // the city will grow (i.e., gain 1 point of Population)
      city.setPopulation(city.getPopulation() + 1);
      // the next population Unit requires 20 * the number of fibonacci Food Points
      city.setGranaryCapacity(granaryCapacity(city));
      // Example: population 5, capacity 20 * fib(5) = 100, granary 130. This gives population 6,
      // granary 30 and capacity 20 * 8 = 160.
      updated = Boolean.TRUE;
    }
    // The city will starve (i.e., lose 1 point of Population) while Food Points are below zero
    while (city.getGranary() < 0.0f) {
      // Each pass adds at least 20 to the granary, since fibonacciRecursion returns 1 for n below
      // 3 including zero and negatives. So the loop always ends.
      city.setPopulation(city.getPopulation() - 1);
      // the food deficit is covered by the capacity of the smaller city
      city.setGranary(city.getGranary() + granaryCapacity(city));
      // the next population Unit requires 20 * the number of fibonacci Food Points
      city.setGranaryCapacity(granaryCapacity(city));
      updated = Boolean.TRUE;
    }
    // A city never has less than 1 Citizen population
    if (city.getPopulation() < 1) {
      // Applied after both loops, so the granary capacity may still reflect a smaller population.
      city.setPopulation(1);
    }
    return updated;
  }

  /**
   * Adds the production points gained since the last update to the item and estimates the time
   * to complete it.
   *
   * @param city The current City.
   * @param capitalCity The current capital city for calculating the bonus.
   * @param workQueueItem The item which is being produced.
   * @param skill The skill of the city.
   * @param government The government
   * @param buildings the buildings in the current city.
   * @param wonders The wonders for applying wonder rules.
   */
  public static final void workQueueItem(City city,
                                   City capitalCity,
                                   WorkQueueItem workQueueItem,
                                   Skill skill,
                                   Governments government,
                                   List<Buildings> buildings,
                                   List<Wonder> wonders) {
    Float corruption = CityUtils.corruption(city, government, buildings, wonders);
    // Example: population 10 gives 10 * 10 / 100 + 1 = 2.
    Float population = (city.getPopulation() * city.getPopulation()) / 100.0f + 1.0f;
    Float production = CityUtils
            .production(city, capitalCity, skill, government, buildings, wonders);
    // The +1 keeps the rate positive even when corruption leaves a share of 0. Example: 480 points
    // at 24 per hour take 20 hours, i.e. 72000 seconds.
    Float productPerHour = population * production * corruption + 1.0f;
    Float productPoints = CityUtils.productionPoints(workQueueItem);
    // seconds needed to produce the whole item
    Float estimatedTimeToFull = (productPoints / productPerHour) * 3600.0f;
    // On the first call only the timestamp is set and no points are added.
    if (workQueueItem.getLastUpdate() == null) {
      // it is the first time the item is being processed
      workQueueItem.setLastUpdate(new Date());
    } else {
      // The added points equal productPerHour * seconds / 3600, e.g. 1800 seconds at 24 per hour
      // add 12.
      Long durationInSeconds = TimeUtils.durationInSeconds(workQueueItem.getLastUpdate());
      // adds the delta of production points
      workQueueItem.setProductPoints(
              workQueueItem.getProductPoints() + (productPoints * durationInSeconds)
                      / estimatedTimeToFull);
      workQueueItem.setLastUpdate(new Date());
      // remaining time to finish
      Float timeRemaining =
              estimatedTimeToFull * (1.0f - workQueueItem.getProductPoints() / productPoints);
      // Updates finish time
      workQueueItem.setFinish(new Date(new Date().getTime() + timeRemaining.longValue() * 1000));
    }
  }

  private static int countOccurrences(StringBuilder citizensMorale, char symbol) {
    int occurrences = 0;
    for (int i = 0; i < citizensMorale.length(); i++) {
      if (citizensMorale.charAt(i) == symbol) {
        occurrences++;
      }
    }
    return occurrences;
  }

  /**
   * Computes the nth Fibonacci number recursively.
   *
   * @param n The City population.
   * @return The nth Fibonacci number.
   */
  private static Integer fibonacciRecursion(Integer n) {
    // Treats n = 0 and negatives like 1 and 2. Runs in time exponential in n, and results for n
    // above 46 overflow Integer.
    if (n < 3) {
      return 1;
    } else {
      return fibonacciRecursion(n - 1) + fibonacciRecursion(n - 2);
    }
  }

  /**
   * The capacity of the granary.
   *
   * @param city The City with a population attribute.
   * @return The capacity of the granary.
   */
  private static Float granaryCapacity(City city) {
    // Population 1 or 2 gives 20, population 5 gives 100.
    return fibonacciRecursion(city.getPopulation()) * 20.0f;
  }
}

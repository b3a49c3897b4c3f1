/*
 * Defines the fixed catalogue of world wonders a city can build. Each constant carries a lowercase
 * type key, a display name, a purchase cost, production points and a support cost, and exposes
 * them through getters. In every constant, production points are 1.6 times the purchase cost and
 * the support cost is a power of four, from 1 up to 16384.
 */
package info.lanralor.common.enums;

/**
 * The types of wonders of the world that can be built within a city.
 */
public enum Wonders {
  /**
   * Arguments run type key, display name, purchase cost, production points, support cost. Here
   * that gives a 249600 purchase cost, 399360 production points and a support cost of 64.
   */
  ADAM_SMITHS_TRADING_CO("adam_smiths_trading_co", "Adam Smith's Trading Company", 249600.0f, 399360.0f, 64.0f),
  APOLLO_PROGRAM("apollo_program", "Apollo Program", 392601600.0f, 628162560.0f, 16384.0f),
  COLOSSUS("colossus", "Colossus", 300.0f, 480.0f, 1.0f),
  COPERNICUS_OBSERVATORY("copernicus_observatory", "Copernicus' Observatory", 7200.0f, 11520.0f, 16.0f),
  CURE_FOR_CANCER("cure_for_cancer", "Cure For Cancer", 29107200.0f, 46571520.0f, 1024.0f),
  DARWINS_VOYAGE("darwins_voyage", "Darwin's Voyage", 700800.0f, 1121280.0f, 64.0f),
  EIFFEL_TOWER("eiffel_tower", "Eiffel Tower", 326400.0f, 522240.0f, 64.0f),
  GREAT_LIBRARY("great_library", "Great Library", 4800.0f, 7680.0f, 16.0f),
  GREAT_WALL("great_wall", "Great Wall", 300.0f, 480.0f, 1.0f),
  HANGING_GARDENS("hanging_gardens", "Hanging Gardens", 300.0f, 480.0f, 1.0f),
  HOOVER_DAM("hoover_dam", "Hoover Dam", 37939200.0f, 60702720.0f, 1024.0f),
  ISAAC_NEWTONS_COLLEGE("isaac_newtons_college", "Isaac Newton's College", 144000.0f, 230400.0f, 64.0f),
  J_S_BACHS_CATHEDRAL("j_s_bachs_cathedral", "J.S. Bach's Cathedral", 148800.0f, 238080.0f, 64.0f),
  KING_RICHARDS_CRUSADE("king_richards_crusade", "King Richard's Crusade", 9600.0f, 15360.0f, 16.0f),
  LEONARDOS_WORKSHOP("leonardos_workshop", "Leonardo's Workshop", 28800.0f, 46080.0f, 16.0f),
  LIGHTHOUSE("lighthouse", "Lighthouse", 600.0f, 960.0f, 4.0f),
  MAGELLANS_EXPEDITION("magellans_expedition", "Magellan's Expedition", 21600.0f, 34560.0f, 16.0f),
  MANHATTAN_PROJECT("manhattan_project", "Manhattan Project", 154275840.0f, 246841344.0f, 4096.0f),
  MARCO_POLOS_EMBASSY("marco_polos_embassy", "Marco Polo's Embassy", 4800.0f, 7680.0f, 16.0f),
  MICHELANGELOS_CHAPEL("michelangelos_chapel", "Michelangelo's Chapel", 28800.0f, 46080.0f, 16.0f),
  ORACLE("oracle", "Oracle", 600.0f, 960.0f, 4.0f),
  PYRAMIDS("pyramids", "Pyramids", 300.0f, 480.0f, 1.0f),
  SETI_PROGRAM("seti_program", "SETI Program", 238325760.0f, 381321216.0f, 4096.0f),
  SHAKESPEARES_THEATRE("shakespeares_theatre", "Shakespeare's Theatre", 33600.0f, 53760.0f, 16.0f),
  /**
   * The type key "statue_of_liberty" differs from the constant name; valueOf lookups match the
   * constant name, not this key.
   */
  STATUE_LIBERTY("statue_of_liberty", "Statue of Liberty", 249600.0f, 399360.0f, 64.0f),
  SUN_TZUS_WAR_ACADEMY("sun_tzus_war_academy", "Sun Tzu's War Academy", 8400.0f, 13440.0f, 16.0f),
  UNITED_NATIONS("united_nations", "United Nations", 6240000.0f, 9984000.0f, 256.0f),
  WOMENS_SUFFRAGE("womens_suffrage", "Women's Suffrage", 3072000.0f, 4915200.0f, 256.0f);

  private final String name;
  /**
   * Boxed Floats, set once in the constructor from float literals, so they are never null.
   */
  private final Float productionPoints;
  private final Float purchaseCost;
  private final Float supportCost;
  /**
   * The lowercase key passed first to the constructor, kept apart from the display name.
   */
  private final String type;

  public final String getName() {
    return name;
  }

  public final Float getProductionPoints() {
    return productionPoints;
  }

  public final Float getPurchaseCost() {
    return purchaseCost;
  }

  public final Float getSupportCost() {
    return supportCost;
  }

  public final String getType() {
    return type;
  }

  /**
   * Purchase cost comes before production points here, the reverse of the field order, so new
   * constants must follow this parameter order.
   */
  Wonders(String type, String name, Float purchaseCost, Float productionPoints, Float supportCost) {
    this.name = name;
    this.productionPoints = productionPoints;
    this.purchaseCost = purchaseCost;
    this.supportCost = supportCost;
    this.type = type;
  }
}

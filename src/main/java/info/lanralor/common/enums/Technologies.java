/*
 * Defines the research tree as a fixed table of enum constants. Each constant carries a display
 * name, a lowercase key, the technologies it needs, and six lists of buildings, units and wonders
 * it makes available or obsolete. The constructor turns each row's base value and era into an
 * era-scaled own cost, then into a cumulative total that adds the totals of its requirements, so a
 * row must come after everything it requires. The era is used only for that scaling and is not
 * kept. Every array is copied when a constant is built and again on each getter call, so callers
 * cannot alter the shared constants.
 */
package info.lanralor.common.enums;

/**
 * Constants are constructed once, top to bottom, when the enum class is initialised, and each
 * constructor reads getTotalCost() from its requirements. Naming a later constant by its simple
 * name in a requirements array is an illegal forward reference and will not compile. Writing it as
 * Technologies.X compiles but passes null, and the constructor then throws during class
 * initialisation. So a new technology must be inserted below all of its prerequisites, and no
 * technology can require itself.
 */
public enum Technologies {
    /**
     * Argument order for every row is display name, type key, era, base value, requirements, then
     * allowed buildings, units and wonders, then obsoleted buildings, units and wonders. The rows
     * from here to WARRIOR_CODE have an empty requirements array, so their total cost is the base
     * value as written, without the era multiplier, while getCost() still returns the scaled
     * value.
     */
    ALPHABET                ("Alphabet",            "alphabet",                 Era.BRONZE,         20f, new Technologies[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    BRONZE_WORKING          ("Bronze Working",      "bronze_working",           Era.BRONZE,         20f, new Technologies[]{}, new Buildings[]{}, new Units[]{ Units.PHALANX }, new Wonders[]{ Wonders.COLOSSUS }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    CEREMONIAL_BURIAL       ("Ceremonial Burial",   "ceremonial_burial",        Era.BRONZE,         20f, new Technologies[]{}, new Buildings[]{ Buildings.TEMPLE }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    HORSEBACK_RIDING        ("Horseback Riding",    "horseback_riding",         Era.BRONZE,         20f, new Technologies[]{}, new Buildings[]{}, new Units[]{ Units.HORSEMEN }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    MASONRY                 ("Masonry",             "masonry",                  Era.BRONZE,         20f, new Technologies[]{}, new Buildings[]{ Buildings.CITY_WALLS, Buildings.PALACE }, new Units[]{}, new Wonders[]{ Wonders.GREAT_WALL, Wonders.PYRAMIDS }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    POTTERY                 ("Pottery",             "pottery",                  Era.BRONZE,         20f, new Technologies[]{}, new Buildings[]{ Buildings.GRANARY }, new Units[]{ Units.WORKERS }, new Wonders[]{ Wonders.HANGING_GARDENS }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    WARRIOR_CODE            ("Warrior Code",        "warrior_code",             Era.BRONZE,         20f, new Technologies[]{}, new Buildings[]{}, new Units[]{ Units.ARCHERS }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    /**
     * First row with a prerequisite. ALPHABET is declared above, so its total of 20 is ready when
     * this constructor runs. Taking mB as whatever Era.BRONZE.getMultiplier() returns, cost here
     * is 30 × mB and the total is 30 × mB + 20.
     */
    CODE_OF_LAWS            ("Code of Laws",        "code_of_laws",             Era.BRONZE,         30f, new Technologies[]{ ALPHABET }, new Buildings[]{ Buildings.COURTHOUSE }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    CURRENCY                ("Currency",            "currency",                 Era.BRONZE,         30f, new Technologies[]{ BRONZE_WORKING }, new Buildings[]{ Buildings.MARKETPLACE }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    MAP_MAKING              ("Map Making",          "map_making",               Era.IRON,           30f, new Technologies[]{ ALPHABET }, new Buildings[]{}, new Units[]{ Units.TRIREME }, new Wonders[]{ Wonders.LIGHTHOUSE }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    MYSTICISM               ("Mysticism",           "mysticism",                Era.IRON,           30f, new Technologies[]{ CEREMONIAL_BURIAL }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.ORACLE }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    THE_WHEEL               ("The Wheel",           "the_wheel",                Era.IRON,           30f, new Technologies[]{ HORSEBACK_RIDING }, new Buildings[]{}, new Units[]{ Units.CHARIOT }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    WRITING                 ("Writing",             "writing",                  Era.IRON,           30f, new Technologies[]{ ALPHABET }, new Buildings[]{ Buildings.LIBRARY }, new Units[]{ Units.DIPLOMAT }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    IRON_WORKING            ("Iron Working",        "iron_working",             Era.IRON,           60f, new Technologies[]{ BRONZE_WORKING, WARRIOR_CODE }, new Buildings[]{}, new Units[]{ Units.LEGION }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    MATHEMATICS             ("Mathematics",         "mathematics",              Era.IRON,           60f, new Technologies[]{ ALPHABET, MASONRY }, new Buildings[]{}, new Units[]{ Units.CATAPULT }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    /**
     * Rows whose six lists are all empty, like this one, unlock and obsolete nothing themselves.
     * They matter only as requirements of later rows and through the totals those rows inherit.
     */
    POLYTHEISM              ("Polytheism",          "polytheism",               Era.IRON,           60f, new Technologies[]{ CEREMONIAL_BURIAL, HORSEBACK_RIDING }, new Buildings[]{}, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    CONSTRUCTION            ("Construction",        "construction",             Era.IRON,           100f,new Technologies[]{ CURRENCY, MASONRY }, new Buildings[]{ Buildings.AQUEDUCT, Buildings.COLOSSEUM }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    MONARCHY                ("Monarchy",            "monarchy",                 Era.IRON,           100f,new Technologies[]{ CEREMONIAL_BURIAL, CODE_OF_LAWS }, new Buildings[]{}, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    SEAFARING               ("Seafaring",           "seafaring",                Era.EXPLORATION,    100f,new Technologies[]{ MAP_MAKING, POTTERY }, new Buildings[]{ Buildings.HARBOUR }, new Units[]{ Units.EXPLORER }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    LITERACY                ("Literacy",            "literacy",                 Era.EXPLORATION,    150f,new Technologies[]{ CODE_OF_LAWS, WRITING }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.GREAT_LIBRARY }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    TRADE                   ("Trade",               "trade",                    Era.EXPLORATION,    200f,new Technologies[]{ CODE_OF_LAWS, CURRENCY }, new Buildings[]{}, new Units[]{ Units.CARAVAN }, new Wonders[]{ Wonders.MARCO_POLOS_EMBASSY }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    ASTRONOMY               ("Astronomy",           "astronomy",                Era.EXPLORATION,    250f,new Technologies[]{ MATHEMATICS, MYSTICISM }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.COPERNICUS_OBSERVATORY }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    /**
     * The two non-empty trailing lists name what this technology makes obsolete. PHALANX was made
     * available by BRONZE_WORKING, so an entry can appear in one row's allowed list and a later
     * row's obsoleted list. Each array type must match its position: a Units constant in a
     * Buildings slot does not compile.
     */
    FEUDALISM               ("Feudalism",           "feudalism",                Era.EXPLORATION,    300f,new Technologies[]{ MONARCHY, WARRIOR_CODE }, new Buildings[]{}, new Units[]{ Units.PIKEMEN }, new Wonders[]{ Wonders.SUN_TZUS_WAR_ACADEMY }, new Buildings[]{}, new Units[]{ Units.PHALANX, Units.WARRIORS }, new Wonders[]{}),
    ENGINEERING             ("Engineering",         "engineering",              Era.EXPLORATION,    350f,new Technologies[]{ CONSTRUCTION, THE_WHEEL }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.KING_RICHARDS_CRUSADE }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    BRIDGE_BUILDING         ("Bridge Building",     "bridge_building",          Era.EXPLORATION,    400f,new Technologies[]{ CONSTRUCTION, IRON_WORKING }, new Buildings[]{}, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    PHILOSOPHY              ("Philosophy",          "philosophy",               Era.EXPLORATION,    450f,new Technologies[]{ LITERACY, MYSTICISM }, new Buildings[]{}, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    THE_REPUBLIC            ("The Republic",        "the_republic",             Era.EXPLORATION,    500f,new Technologies[]{ CODE_OF_LAWS, LITERACY }, new Buildings[]{}, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    CHIVALRY                ("Chivalry",            "chivalry",                 Era.EXPLORATION,    750f,new Technologies[]{ FEUDALISM, HORSEBACK_RIDING }, new Buildings[]{}, new Units[]{ Units.KNIGHTS }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.CHARIOT, Units.HORSEMEN }, new Wonders[]{}),
    /**
     * TRIREME, allowed by MAP_MAKING, is obsoleted here while CARAVEL is allowed. MAGNETISM later
     * obsoletes CARAVEL in turn, so one unit line can be replaced across several rows.
     */
    NAVIGATION              ("Navigation",          "navigation",               Era.EXPLORATION,    800f,new Technologies[]{ ASTRONOMY, SEAFARING }, new Buildings[]{}, new Units[]{ Units.CARAVEL }, new Wonders[]{ Wonders.MAGELLANS_EXPEDITION }, new Buildings[]{}, new Units[]{ Units.TRIREME }, new Wonders[]{}),
    INVENTION               ("Invention",           "invention",                Era.EXPLORATION,    1200f,new Technologies[]{ ENGINEERING, LITERACY }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.LEONARDOS_WORKSHOP }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    MONOTHEISM              ("Monotheism",          "monotheism",               Era.EXPLORATION,    1250f,new Technologies[]{ PHILOSOPHY, POLYTHEISM }, new Buildings[]{ Buildings.CATHEDRAL }, new Units[]{}, new Wonders[]{ Wonders.MICHELANGELOS_CHAPEL }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    UNIVERSITY              ("University",          "university",               Era.EXPLORATION,    1250f,new Technologies[]{ MATHEMATICS, PHILOSOPHY }, new Buildings[]{ Buildings.UNIVERSITY }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    BANKING                 ("Banking",             "banking",                  Era.EXPLORATION,    1500f,new Technologies[]{ THE_REPUBLIC, TRADE }, new Buildings[]{ Buildings.BANK }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    MEDICINE                ("Medicine",            "medicine",                 Era.EXPLORATION,    2000f,new Technologies[]{ PHILOSOPHY, TRADE }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.SHAKESPEARES_THEATRE }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    PHYSICS                 ("Physics",             "physics",                  Era.EXPLORATION,    2500f,new Technologies[]{ LITERACY, NAVIGATION }, new Buildings[]{}, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    /**
     * Buildings are replaced in steps across rows. GUNPOWDER obsoletes BARRACKS while allowing
     * BARRACKS_II, and MOBILE_WARFARE further down obsoletes BARRACKS_II while allowing
     * BARRACKS_III. A row may fill both the allowed and the obsoleted list of the same kind.
     */
    GUNPOWDER               ("Gunpowder",           "gunpowder",                Era.GUNPOWDER,      3000f,new Technologies[]{ INVENTION, IRON_WORKING }, new Buildings[]{ Buildings.BARRACKS_II, Buildings.COASTAL_DEFENSE }, new Units[]{ Units.MUSKETEERS }, new Wonders[]{}, new Buildings[]{ Buildings.BARRACKS }, new Units[]{ Units.ARCHERS, Units.LEGION, Units.PIKEMEN }, new Wonders[]{}),
    THEORY_OF_GRAVITY       ("Theory of Gravity",   "theory_of_gravity",        Era.GUNPOWDER,      3500f,new Technologies[]{ ASTRONOMY, UNIVERSITY }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.ISAAC_NEWTONS_COLLEGE }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    /**
     * Wonders can be obsoleted too: ORACLE, allowed by MYSTICISM, is listed in the last array
     * here. The obsoleted lists hold plain references, and the constructor does not check that a
     * named entry was allowed by an earlier row.
     */
    THEOLOGY                ("Theology",            "theology",                 Era.GUNPOWDER,      4000f,new Technologies[]{ FEUDALISM, MONOTHEISM }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.J_S_BACHS_CATHEDRAL }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.ORACLE }),
    SANITATION              ("Sanitation",          "sanitation",               Era.GUNPOWDER,      4500f,new Technologies[]{ ENGINEERING, MEDICINE }, new Buildings[]{ Buildings.SEWER_SYSTEM }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    MAGNETISM               ("Magnetism",           "magnetism",                Era.GUNPOWDER,      5000f,new Technologies[]{ PHYSICS, IRON_WORKING }, new Buildings[]{}, new Units[]{ Units.FRIGATE, Units.GALLEON }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.CARAVEL }, new Wonders[]{ Wonders.LIGHTHOUSE }),
    CHEMISTRY               ("Chemistry",           "chemistry",                Era.GUNPOWDER,      5500f,new Technologies[]{ MEDICINE, UNIVERSITY }, new Buildings[]{}, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    DEMOCRACY               ("Democracy",           "democracy",                Era.GUNPOWDER,      7500f,new Technologies[]{ BANKING, INVENTION }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.STATUE_LIBERTY }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    ECONOMICS               ("Economics",           "economics",                Era.GUNPOWDER,      7500f,new Technologies[]{ BANKING, UNIVERSITY }, new Buildings[]{ Buildings.STOCK_EXCHANGE }, new Units[]{}, new Wonders[]{ Wonders.ADAM_SMITHS_TRADING_CO }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    LEADERSHIP              ("Leadership",          "leadership",               Era.GUNPOWDER,      10000f,new Technologies[]{ CHIVALRY, GUNPOWDER }, new Buildings[]{}, new Units[]{ Units.DRAGOONS }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.KNIGHTS }, new Wonders[]{}),
    STEAM_ENGINE            ("Steam Engine",        "steam_engine",             Era.GUNPOWDER,      10000f,new Technologies[]{ INVENTION, PHYSICS }, new Buildings[]{}, new Units[]{ Units.IRONCLAD }, new Wonders[]{ Wonders.EIFFEL_TOWER }, new Buildings[]{}, new Units[]{ Units.FRIGATE }, new Wonders[]{}),
    METALLURGY              ("Metallurgy",          "metallurgy",               Era.GUNPOWDER,      12500f,new Technologies[]{ GUNPOWDER, UNIVERSITY }, new Buildings[]{}, new Units[]{ Units.CANNON }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.CATAPULT }, new Wonders[]{ Wonders.GREAT_WALL }),
    ATOMIC_THEORY           ("Atomic Theory",       "atomic_theory",            Era.GUNPOWDER,      15000f,new Technologies[]{ PHYSICS, THEORY_OF_GRAVITY }, new Buildings[]{}, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    RAILROAD                ("Railroad",            "railroad",                 Era.GUNPOWDER,      25000f,new Technologies[]{ BRIDGE_BUILDING, STEAM_ENGINE }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.DARWINS_VOYAGE }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.HANGING_GARDENS }),
    EXPLOSIVES              ("Explosives",          "explosives",               Era.GUNPOWDER,      25000f,new Technologies[]{ CHEMISTRY, GUNPOWDER }, new Buildings[]{}, new Units[]{ Units.ENGINEERS }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.WORKERS }, new Wonders[]{}),
    ELECTRICITY             ("Electricity",         "electricity",              Era.INDUSTRIAL,     40000f,new Technologies[]{ MAGNETISM, METALLURGY }, new Buildings[]{}, new Units[]{ Units.DESTROYER }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.IRONCLAD }, new Wonders[]{ Wonders.GREAT_LIBRARY }),
    CONSCRIPTION            ("Conscription",        "conscription",             Era.INDUSTRIAL,     50000f,new Technologies[]{ DEMOCRACY, METALLURGY }, new Buildings[]{}, new Units[]{ Units.RIFLEMEN }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.MUSKETEERS }, new Wonders[]{}),
    INDUSTRIALIZATION       ("Industrialization",   "industrialization",        Era.INDUSTRIAL,     75000f,new Technologies[]{ RAILROAD, BANKING }, new Buildings[]{ Buildings.FACTORY }, new Units[]{ Units.TRANSPORT }, new Wonders[]{ Wonders.WOMENS_SUFFRAGE }, new Buildings[]{}, new Units[]{ Units.GALLEON }, new Wonders[]{}),
    REFRIGERATION           ("Refrigeration",       "refrigeration",            Era.INDUSTRIAL,     100000f,new Technologies[]{ ELECTRICITY, SANITATION }, new Buildings[]{ Buildings.SUPERMARKET }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    TACTICS                 ("Tactics",             "tactics",                  Era.INDUSTRIAL,     125000f,new Technologies[]{ CONSCRIPTION, LEADERSHIP }, new Buildings[]{}, new Units[]{ Units.ALPINE_TROOPS, Units.CAVALRY }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.DRAGOONS }, new Wonders[]{}),
    COMMUNISM               ("Communism",           "communism",                Era.INDUSTRIAL,     150000f,new Technologies[]{ INDUSTRIALIZATION, PHILOSOPHY }, new Buildings[]{ Buildings.POLICE_STATION }, new Units[]{}, new Wonders[]{ Wonders.UNITED_NATIONS }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.MARCO_POLOS_EMBASSY }),
    THE_CORPORATION         ("The Corporation",     "the_corporation",          Era.INDUSTRIAL,     175000f,new Technologies[]{ ECONOMICS, INDUSTRIALIZATION }, new Buildings[]{}, new Units[]{ Units.FREIGHT }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.CARAVAN }, new Wonders[]{}),
    STEEL                   ("Steel",               "steel",                    Era.MODERN,         250000f,new Technologies[]{ ELECTRICITY, INDUSTRIALIZATION }, new Buildings[]{}, new Units[]{ Units.CRUISER }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    AMPHIBIOUS_WARFARE      ("Amphibious Warfare",  "amphibious_warfare",       Era.MODERN,         350000f,new Technologies[]{ NAVIGATION, TACTICS }, new Buildings[]{ Buildings.PORT_FACILITY }, new Units[]{ Units.MARINES }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    ESPIONAGE               ("Espionage",           "espionage",                Era.MODERN,         400000f,new Technologies[]{ COMMUNISM, DEMOCRACY }, new Buildings[]{}, new Units[]{ Units.SPY }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.DIPLOMAT }, new Wonders[]{}),
    GENETIC_ENGINEERING     ("Genetic Engineering", "genetic_engineering",      Era.MODERN,         450000f,new Technologies[]{ MEDICINE, THE_CORPORATION }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.CURE_FOR_CANCER }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    REFINING                ("Refining",            "refining",                 Era.MODERN,         500000f,new Technologies[]{ CHEMISTRY, THE_CORPORATION }, new Buildings[]{ Buildings.POWER_PLANT }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    ELECTRONICS             ("Electronics",         "electronics",              Era.MODERN,         550000f,new Technologies[]{ ELECTRICITY, THE_CORPORATION }, new Buildings[]{ Buildings.HYDRO_PLANT }, new Units[]{}, new Wonders[]{ Wonders.HOOVER_DAM }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    GUERILLA_WARFARE        ("Guerilla Warfare",    "guerilla_warfare",         Era.MODERN,         750000f,new Technologies[]{ COMMUNISM, TACTICS }, new Buildings[]{}, new Units[]{ Units.PARTISAN }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.EXPLORER }, new Wonders[]{}),
    COMBUSTION              ("Combustion",          "combustion",               Era.MODERN,         1000000f,new Technologies[]{ EXPLOSIVES, REFINING }, new Buildings[]{}, new Units[]{ Units.SUBMARINE }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    MACHINE_TOOLS           ("Machine Tools",       "machine_tools",            Era.MODERN,         1250000f,new Technologies[]{ STEEL, TACTICS }, new Buildings[]{}, new Units[]{ Units.ARTILLERY }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.CANNON }, new Wonders[]{}),
    FLIGHT                  ("Flight",              "flight",                   Era.MODERN,         3000000f,new Technologies[]{ COMBUSTION, THEORY_OF_GRAVITY }, new Buildings[]{}, new Units[]{ Units.FIGHTER }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.COLOSSUS }),
    AUTOMOBILE              ("Automobile",          "automobile",               Era.MODERN,         3500000f,new Technologies[]{ COMBUSTION, STEEL }, new Buildings[]{ Buildings.SUPER_HIGHWAYS }, new Units[]{ Units.BATTLESHIP }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.LEONARDOS_WORKSHOP }),
    MINIATURIZATION         ("Miniaturization",     "miniaturization",          Era.MODERN,         5000000f,new Technologies[]{ ELECTRONICS, MACHINE_TOOLS }, new Buildings[]{ Buildings.OFFSHORE_PLATFORM }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    RADIO                   ("Radio",               "radio",                    Era.MODERN,         7500000f,new Technologies[]{ ELECTRICITY, FLIGHT }, new Buildings[]{ Buildings.AIRPORT }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    MOBILE_WARFARE          ("Mobile Warfare",      "mobile_warfare",           Era.HIGHTECH,       10000000f,new Technologies[]{ AUTOMOBILE, TACTICS }, new Buildings[]{ Buildings.BARRACKS_III }, new Units[]{ Units.ARMOR }, new Wonders[]{}, new Buildings[]{ Buildings.BARRACKS_II }, new Units[]{ Units.CAVALRY }, new Wonders[]{ Wonders.SUN_TZUS_WAR_ACADEMY }),
    MASS_PRODUCTION         ("Mass Production",     "mass_production",          Era.HIGHTECH,       10000000f,new Technologies[]{ AUTOMOBILE, THE_CORPORATION }, new Buildings[]{ Buildings.MASS_TRANSIT }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    ADVANCED_FLIGHT         ("Advanced Flight",     "advanced_flight",          Era.HIGHTECH,       20000000f,new Technologies[]{ MACHINE_TOOLS, RADIO }, new Buildings[]{}, new Units[]{ Units.BOMBER, Units.CARRIER, Units.AWACS }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    RECYCLING               ("Recycling",           "recycling",                Era.HIGHTECH,       25000000f,new Technologies[]{ DEMOCRACY, MASS_PRODUCTION }, new Buildings[]{ Buildings.RECYCLING_CENTER }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    NUCLEAR_FISSION         ("Nuclear Fission",     "nuclear_fission",          Era.HIGHTECH,       25000000f,new Technologies[]{ ATOMIC_THEORY, MASS_PRODUCTION }, new Buildings[]{}, new Units[]{}, new Wonders[]{ Wonders.MANHATTAN_PROJECT }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    LABOR_UNION             ("Labor Union",         "labor_union",              Era.HIGHTECH,       25000000f,new Technologies[]{ GUERILLA_WARFARE, MASS_PRODUCTION }, new Buildings[]{}, new Units[]{ Units.MECH_INF }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    COMPUTERS               ("Computers",           "computers",                Era.HIGHTECH,       40000000f,new Technologies[]{ MASS_PRODUCTION, MINIATURIZATION }, new Buildings[]{ Buildings.RESEARCH_LAB }, new Units[]{}, new Wonders[]{ Wonders.SETI_PROGRAM }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    ROCKETRY                ("Rocketry",            "rocketry",                 Era.HIGHTECH,       50000000f,new Technologies[]{ ADVANCED_FLIGHT, ELECTRONICS }, new Buildings[]{ Buildings.SAM_BATTERY }, new Units[]{ Units.AEGIS_CRUISER, Units.CRUISE_MISSILE, Units.NUCLEAR }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.CRUISER }, new Wonders[]{}),
    NUCLEAR_POWER           ("Nuclear Power",       "nuclear_power",            Era.HIGHTECH,       75000000f,new Technologies[]{ ELECTRONICS, NUCLEAR_FISSION }, new Buildings[]{ Buildings.NUCLEAR_PLANT }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    COMBINED_ARMS           ("Combined Arms",       "combined_arms",            Era.HIGHTECH,       100000000f,new Technologies[]{ ADVANCED_FLIGHT, MOBILE_WARFARE }, new Buildings[]{}, new Units[]{ Units.HELICOPTER, Units.PARATROOPERS }, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    ROBOTICS                ("Robotics",            "robotics",                 Era.HIGHTECH,       150000000f,new Technologies[]{ COMPUTERS, MOBILE_WARFARE }, new Buildings[]{ Buildings.MFG_PLANT }, new Units[]{ Units.HOWITZER }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.ARTILLERY }, new Wonders[]{ Wonders.KING_RICHARDS_CRUSADE }),
    LASER                   ("Laser",               "laser",                    Era.HIGHTECH,       200000000f,new Technologies[]{ MASS_PRODUCTION, NUCLEAR_POWER }, new Buildings[]{ Buildings.SDI_DEFENSE }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    SPACE_FLIGHT            ("Space Flight",        "space_flight",             Era.SPACE,          250000000f,new Technologies[]{ COMPUTERS, ROCKETRY }, new Buildings[]{ Buildings.SPACE_STRUCTURAL }, new Units[]{}, new Wonders[]{ Wonders.APOLLO_PROGRAM }, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    PLASTICS                ("Plastics",            "plastics",                 Era.SPACE,          500000000f,new Technologies[]{ REFINING, SPACE_FLIGHT }, new Buildings[]{ Buildings.SPACE_COMPONENT }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    SUPERCONDUCTORS         ("Superconductors",     "superconductors",          Era.SPACE,          750000000f,new Technologies[]{ LASER, NUCLEAR_POWER }, new Buildings[]{ Buildings.SPACE_MODULE }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    ENVIRONMENTALISM        ("Environmentalism",    "environmentalism",         Era.SPACE,          1000000000f,new Technologies[]{ RECYCLING, SPACE_FLIGHT }, new Buildings[]{ Buildings.SOLAR_PLANT }, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    STEALTH                 ("Stealth",             "stealth",                  Era.SPACE,          1000000000f,new Technologies[]{ ADVANCED_FLIGHT, SUPERCONDUCTORS }, new Buildings[]{}, new Units[]{ Units.STEALTH_FIGHTER, Units.STEALTH_BOMBER }, new Wonders[]{}, new Buildings[]{}, new Units[]{ Units.BOMBER, Units.FIGHTER }, new Wonders[]{}),
    /**
     * Last row. Both its requirements sit above it, and SUPERCONDUCTORS itself requires
     * NUCLEAR_POWER. NUCLEAR_POWER's total therefore enters this sum twice: directly, and again
     * inside SUPERCONDUCTORS' total.
     */
    FUSION_POWER            ("Fusion Power",        "fusion_power",             Era.SPACE,          1000000000f,new Technologies[]{ NUCLEAR_POWER, SUPERCONDUCTORS }, new Buildings[]{}, new Units[]{}, new Wonders[]{}, new Buildings[]{}, new Units[]{}, new Wonders[]{}),
    /**
     * The semicolon ends the constant list and is required because fields and methods follow. The
     * trailing comma after the last row is legal Java. New rows go above it and below their
     * prerequisites.
     */
    ;

    /**
     * Era-scaled cost of this technology alone, computed once in the constructor as base value ×
     * era multiplier; it never includes prerequisites. It is stored boxed, so arithmetic on
     * getCost() unboxes it.
     */
    private final Float cost;
    /**
     * Display text such as "Code of Laws", kept separate from type, which is the lowercase key.
     */
    private final String name;
    /**
     * Private copies of the arrays passed in for this row. They are never null, possibly empty,
     * and never handed out directly.
     */
    private final Buildings[] allowedBuildings;
    private final Units[] allowedUnits;
    private final Wonders[] allowedWonders;
    /**
     * What this technology makes obsolete, copied and guarded like the allowed lists. Each row
     * pairs them with its allowed lists only by position in the constructor call.
     */
    private final Buildings[] obsoletedBuildings;
    private final Units[] obsoletedUnits;
    private final Wonders[] obsoletedWonders;
    /**
     * Direct prerequisites only, in the order written in the row. Indirect ones are reached by
     * following getRequirements() on each entry, and their totals are already folded into
     * totalCost.
     */
    private final Technologies[] requirements;
    /**
     * Lowercase key with underscores. Each row here uses its constant name in lower case
     * (THE_WHEEL gives "the_wheel"), but it is passed separately, so renaming a constant does not
     * change it.
     */
    private final String type;
    /**
     * Cumulative cost. For a root row it is the base value unscaled; otherwise it is the own
     * scaled cost plus the totalCost of every direct requirement, which already includes their
     * requirements.
     */
    private final Float totalCost;

    /**
     * Returns a fresh array on each call, so a caller may sort or overwrite it without affecting
     * the constant every other caller shares; the elements are the same references. An empty list
     * yields a new zero-length array, never null.
     */
    public final Buildings[] getAllowedBuildings() {
        Buildings[] copy = new Buildings[allowedBuildings.length];
        System.arraycopy(allowedBuildings, 0, copy, 0, copy.length);
        return copy;
    }

    /**
     * Same copy-on-read rule as getAllowedBuildings(): each call allocates a new array holding the
     * same unit references.
     */
    public final Units[] getAllowedUnits() {
        Units[] copy = new Units[allowedUnits.length];
        System.arraycopy(allowedUnits, 0, copy, 0, copy.length);
        return copy;
    }

    /**
     * Copy of the wonders this technology makes available; empty rather than null when there are
     * none.
     */
    public final Wonders[] getAllowedWonders() {
        Wonders[] copy = new Wonders[allowedWonders.length];
        System.arraycopy(allowedWonders, 0, copy, 0, copy.length);
        return copy;
    }

    /**
     * Own era-scaled cost, excluding prerequisites; getTotalCost() gives the accumulated amount.
     * Non-null for every constructed constant.
     */
    public final Float getCost() {
        return cost;
    }

    public final String getName() {
        return name;
    }

    /**
     * Buildings this technology makes obsolete, returned as a new copy. It is a zero-length array
     * for rows that obsolete no buildings.
     */
    public final Buildings[] getObsoletedBuildings() {
        Buildings[] copy = new Buildings[obsoletedBuildings.length];
        System.arraycopy(obsoletedBuildings, 0, copy, 0, copy.length);
        return copy;
    }

    /**
     * Units made obsolete by this technology, copied so that callers cannot edit the shared list.
     */
    public final Units[] getObsoletedUnits() {
        Units[] copy = new Units[obsoletedUnits.length];
        System.arraycopy(obsoletedUnits, 0, copy, 0, copy.length);
        return copy;
    }

    /**
     * Wonders made obsolete by this technology, as a fresh copy. Empty for rows with an empty last
     * constructor argument.
     */
    public final Wonders[] getObsoletedWonders() {
        Wonders[] copy = new Wonders[obsoletedWonders.length];
        System.arraycopy(obsoletedWonders, 0, copy, 0, copy.length);
        return copy;
    }

    /**
     * Copy of the direct requirements. Every entry was declared above this constant and had its
     * total computed first, so following these links always leads back toward the root rows.
     */
    public final Technologies[] getRequirements() {
        Technologies[] copy = new Technologies[requirements.length];
        System.arraycopy(requirements, 0, copy, 0, copy.length);
        return copy;
    }

    /**
     * Accumulated cost. Because requirement totals are summed as they are, an ancestor reached
     * through two paths is counted once per path (see FUSION_POWER).
     */
    public final Float getTotalCost() {
        return totalCost;
    }

    /**
     * Lowercase key passed as the second constructor argument, returned unchanged.
     */
    public final String getType() {
        return type;
    }

    /**
     * Preconditions: all seven arrays must be non-null, since each .length would otherwise throw;
     * era must be non-null; and totalCost must be non-null because it is unboxed for the
     * multiplication. The parameter named totalCost is the row's base value, not its cumulative
     * total; the field of that name is computed below.
     */
    Technologies(final String name, final String type, final Era era, final Float totalCost, final Technologies[] requirements, final Buildings[] allowedBuildings, final Units[] allowedUnits, final Wonders[] allowedWonders, final Buildings[] obsoletedBuildings, final Units[] obsoletedUnits, final Wonders[] obsoletedWonders) {
        // Own cost is base × era multiplier, for example 30 × the BRONZE multiplier for
        // CODE_OF_LAWS. The else branch below reads this.cost, so this assignment has to stay
        // ahead of it.
        this.cost = totalCost * era.getMultiplier();
        this.name = name;
        // Each array is copied into a new one of the same length rather than stored as given, so
        // later changes to the passed array cannot reach the constant. The six pairs that follow
        // do the same.
        this.allowedBuildings = new Buildings[allowedBuildings.length];
        System.arraycopy(allowedBuildings, 0, this.allowedBuildings, 0, allowedBuildings.length);
        this.allowedUnits = new Units[allowedUnits.length];
        System.arraycopy(allowedUnits, 0, this.allowedUnits, 0, allowedUnits.length);
        this.allowedWonders = new Wonders[allowedWonders.length];
        System.arraycopy(allowedWonders, 0, this.allowedWonders, 0, allowedWonders.length);
        this.obsoletedBuildings = new Buildings[obsoletedBuildings.length];
        System.arraycopy(obsoletedBuildings, 0, this.obsoletedBuildings, 0, obsoletedBuildings.length);
        this.obsoletedUnits = new Units[obsoletedUnits.length];
        System.arraycopy(obsoletedUnits, 0, this.obsoletedUnits, 0, obsoletedUnits.length);
        this.obsoletedWonders = new Wonders[obsoletedWonders.length];
        System.arraycopy(obsoletedWonders, 0, this.obsoletedWonders, 0, obsoletedWonders.length);
        this.requirements = new Technologies[requirements.length];
        System.arraycopy(requirements, 0, this.requirements, 0, requirements.length);
        // The era is not stored; after this point only its effect on cost remains, which is why
        // there is no getter for it.
        this.type = type;

        // Without requirements the given cost is the total; otherwise the era-scaled cost is added to the requirements' totals
        if (requirements.length == 0) {
            // For roots, getTotalCost() and getCost() therefore differ whenever the era multiplier
            // is not 1; only cost is scaled.
            this.totalCost = totalCost;
        } else {
            // Starts at zero and is boxed. Each += unboxes, adds in float arithmetic and reboxes.
            // Above 16,777,216 a float cannot hold every whole number, so for the largest rows
            // small addends may be rounded away.
            Float prerequisiteCost = 0.0f;

            // Iterates direct requirements only; deeper ones are already inside each requirement's
            // total, computed when that earlier constant was built. The loop always runs at least
            // once here, since the empty case was handled above.
            for (final Technologies requirement : requirements) {
                // Example for LITERACY: total(CODE_OF_LAWS) = 30·mB + 20 and total(WRITING) =
                // 30·mI + 20, where mB and mI are the BRONZE and IRON multipliers. The sum is
                // 30·mB + 30·mI + 40, with ALPHABET's 20 included once through each path. A null
                // entry in requirements would throw here.
                prerequisiteCost += requirement.getTotalCost();
            }

            // Final total is own scaled cost plus the summed requirement totals. Continuing the
            // example with mE as the EXPLORATION multiplier, LITERACY's total is 150·mE + 30·mB +
            // 30·mI + 40.
            this.totalCost = this.cost + prerequisiteCost;
        }
    }
}

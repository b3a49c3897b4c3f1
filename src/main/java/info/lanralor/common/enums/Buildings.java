/*
 * A fixed catalogue of buildings, loaded once with the class and never changed afterward. Each
 * entry carries an identifier string, a display label, production points, purchase cost and
 * support cost, plus two flags marking sea connection and space-ship parts. Callers read the
 * numbers through the Lombok-generated getters and the two flags through the hand-written
 * is-methods.
 */
package info.lanralor.common.enums;

import lombok.Getter;

public enum Buildings  {
    /**
     * Arguments run type, name, production points, purchase cost, sea flag, space flag, support
     * cost, so the lowercase string is the identifier and the second is the label. In every entry
     * purchase cost is five eighths of production points, e.g. 16384 × 0.625 = 10240. Outside the
     * three space entries, support is either 0 or production divided by 32, e.g. Bank 512 / 32 =
     * 16.
     */
    AIRPORT("airport", "Airport", 16384f, 10240f, false, false, 512f),
    AQUEDUCT("aqueduct", "Aqueduct", 128f, 80f, false, false, 0f),
    BANK("bank", "Bank", 512f, 320f, false, false, 16f),
    BARRACKS("barracks", "Barracks", 32f, 20f, false, false, 1f),
    BARRACKS_II("barracks_ii", "Barracks II", 1024f, 640f, false, false, 32f),
    BARRACKS_III("barracks_iii", "Barracks III", 16384f, 10240f, false, false, 512f),
    CATHEDRAL("cathedral", "Cathedral", 512f, 320f, false, false, 16f),
    CITY_WALLS("city_walls", "City Walls", 128f, 80f, false, false, 0f),
    /**
     * The sea flag is true only here and for Harbour, Offshore Platform and Port Facility.
     */
    COASTAL_DEFENSE("coastal_defense", "Coastal Defense", 1024f, 640f, true, false, 32f),
    COLOSSEUM("colosseum", "Colosseum", 128f, 80f, false, false, 4f),
    COURTHOUSE("courthouse", "Courthouse", 32f, 20f, false, false, 1f),
    FACTORY("factory", "Factory", 4096f, 2560f, false, false, 128f),
    GRANARY("granary", "Granary", 32f, 20f, false, false, 1f),
    HARBOUR("harbour", "Harbour", 256f, 160f, true, false, 8f),
    HYDRO_PLANT("hydro_plant", "Hydro Plant", 8192f, 5120f, false, false, 256f),
    LIBRARY("library", "Library", 128f, 80f, false, false, 4f),
    MARKETPLACE("marketplace", "Marketplace", 64f, 40f, false, false, 0f),
    MASS_TRANSIT("mass_transit", "Mass Transit", 16384f, 10240f, false, false, 512f),
    MFG_PLANT("manufacturing_plant", "Manufacturing Plant", 32768f, 20480f, false, false, 1024f),
    NUCLEAR_PLANT("nuclear_plant", "Nuclear Plant", 16384f, 10240f, false, false, 512f),
    OFFSHORE_PLATFORM("offshore_platform", "Offshore Platform", 32768f, 20480f, true, false, 1024f),
    PALACE("palace", "Palace", 128f, 80f, false, false, 0f),
    POLICE_STATION("police_station", "Police Station", 4096f, 2560f, false, false, 128f),
    PORT_FACILITY("port_facility", "Port Facility", 8192f, 5120f, true, false, 256f),
    POWER_PLANT("power_plant", "Power Plant", 8192f, 5120f, false, false, 256f),
    RECYCLING_CENTER("recycling_center", "Recycling Center", 16384f, 10240f, false, false, 512f),
    RESEARCH_LAB("research_lab", "Research Lab", 32768f, 20480f, false, false, 1024f),
    SAM_BATTERY("sam_battery", "SAM Battery", 16384f, 10240f, false, false, 512f),
    SDI_DEFENSE("sdi_defense", "SDI Defense", 16384f, 10240f, false, false, 512f),
    SEWER_SYSTEM("sewer_system", "Sewer System", 1024f, 640f, false, false, 32f),
    SOLAR_PLANT("solar_plant", "Solar Plant", 65536f, 40960f, false, false, 2048f),
    /**
     * Only the three space entries set the space-ship flag, and their support is not production
     * divided by 32, e.g. 409600 here against 1310720.
     */
    SPACE_COMPONENT("space_component", "Space Component", 1310720f, 819200f, false, true, 409600f),
    SPACE_MODULE("space_module", "Space Module", 2621440f, 1638400f, false, true, 819200f),
    SPACE_STRUCTURAL("space_structural", "Space Structural", 655360f, 409600f, false, true, 204800f),
    STOCK_EXCHANGE("stock_exchange", "Stock Exchange", 2048f, 1280f, false, false, 64f),
    SUPER_HIGHWAYS("super_highways", "Super Highways", 16384f, 10240f, false, false, 512f),
    SUPERMARKET("supermarket", "Supermarket", 4096f, 2560f, false, false, 128f),
    TEMPLE("temple", "Temple", 32f, 20f, false, false, 1f),
    UNIVERSITY("university", "University", 1024f, 640f, false, false, 32f);

    @Getter
    private final String name;

    @Getter
    private final Float productionPoints;

    @Getter
    private final Float purchaseCost;

    private final Boolean seaConnect;

    private final Boolean spaceShipPart;

    @Getter
    private final Float supportCost;

    @Getter
    private final String type;

    /**
     * Parameter order differs from field order because type comes first here, so swapping the two
     * leading strings in an entry would swap identifier and label.
     */
    Buildings(String type, String name, Float productionPoints, Float purchaseCost, Boolean seaConnect, Boolean spaceShipPart, Float supportCost) {
        this.name = name;
        this.productionPoints = productionPoints;
        this.purchaseCost = purchaseCost;
        this.seaConnect = seaConnect;
        this.spaceShipPart = spaceShipPart;
        this.supportCost = supportCost;
        this.type = type;
    }

    /**
     * Written by hand because Lombok names the getter of a boxed Boolean field getSeaConnect, not
     * isSeaConnect; every entry passes a literal, so the result is never null.
     */
    public final Boolean isSeaConnect() {
        return seaConnect;
    }

    public final Boolean isSpaceShipPart() {
        return spaceShipPart;
    }
}

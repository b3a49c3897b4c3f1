/*
 * Defines the fixed catalogue of unit types and their stats: each constant stores a lowercase type
 * key, a display name, an optional upgrade target, a JSON template, a movement Kind, an aggressive
 * flag, timing values and six float stats. The constructor stores the arguments as given, except
 * the step period, which it converts from minutes to seconds. Terrain checks go through the nested
 * Kind, which holds a string of allowed terrain characters. Upgrade targets are kept as constant
 * names and resolved with valueOf only when asked for.
 */
package info.lanralor.common.enums;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

public enum Units {
	/**
	 * Arguments follow the constructor order: type, name, upgrade, json, kind, aggressive, step
	 * period in minutes, step cumulation, attack, defense, capacity, production points, purchase
	 * cost, support cost. Here 30 minutes is stored as a stepPeriod of 1800. Purchase cost 409600
	 * is 6.25 times the 65536 production points, and support cost 8192 is one eighth of them.
	 */
	AEGIS_CRUISER("aegis_cruiser", "AEGIS cruiser", null, "{\"fogRadius\":5,\"healthPoint\":100,\"level\":0,\"type\":\"aegis_cruiser\",\"veteran\":0}", Kind.SEA, TRUE, 30, 64, 2048F, 2048F, 0F, 65536F, 409600F, 8192F),
	ALPINE_TROOPS("alpine_troops", "Alpine troops", null, "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"alpine_troops\",\"veteran\":0}", Kind.LAND, TRUE, 30, 8, 256F, 256F, 0F, 1024F, 6400F, 128F),
	/**
	 * The upgrade is the name of another constant, not its lowercase type. Because it is kept as a
	 * string and looked up later, ARCHERS can name MUSKETEERS even though MUSKETEERS is declared
	 * further down.
	 */
	ARCHERS("archers", "Archers", "MUSKETEERS", "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"archers\",\"veteran\":0}", Kind.LAND, TRUE, 30, 4, 16F, 8F, 0F, 32F, 200F, 4F),
	ARMOR("armor", "Armor", null, "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"armor\",\"veteran\":0}", Kind.LAND, TRUE, 30, 8, 2048F, 1024F, 0F, 32768F, 204800F, 4096F),
	/**
	 * A 60-minute step period is stored as 3600. The upgrade chain CANNON to ARTILLERY to HOWITZER
	 * ends here, because HOWITZER has a null upgrade.
	 */
	ARTILLERY("artillery", "Artillery", "HOWITZER", "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"artillery\",\"veteran\":0}", Kind.LAND, TRUE, 60, 8, 4096F, 256F, 0F, 16384F, 102400F, 2048F),
	AWACS("awacs", "AWACS", null, "{\"fogRadius\":8,\"healthPoint\":100,\"level\":0,\"type\":\"awacs\",\"veteran\":0}", Kind.AIR, TRUE, 15, 16, 32F, 1024F, 0F, 32768F, 204800F, 4096F),
	BATTLESHIP("battleship", "Battleship", null, "{\"fogRadius\":5,\"healthPoint\":100,\"level\":0,\"type\":\"battleship\",\"veteran\":0}", Kind.SEA, TRUE, 30, 64, 1024F, 1024F, 0F, 16384F, 102400F, 2048F),
	BOMBER("bomber", "Bomber", "STEALTH_BOMBER", "{\"fogRadius\":5,\"healthPoint\":100,\"level\":0,\"type\":\"bomber\",\"veteran\":0}", Kind.AIR, TRUE, 15, 16, 4096F, 256F, 0F, 16384F, 102400F, 2048F),
	CANNON("cannon", "Cannon", "ARTILLERY", "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"cannon\",\"veteran\":0}", Kind.LAND, TRUE, 120, 2, 512F, 64F, 0F, 1024F, 6400F, 128F),
	/**
	 * The aggressive flag is FALSE here, as it is for the other non-combat-looking rows such as
	 * settlers, workers, diplomats and transports; isAggressive returns this value unchanged.
	 */
	CARAVAN("caravan", "Caravan", "FREIGHT", "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"caravan\",\"veteran\":0}", Kind.LAND, FALSE, 60, 4, 4F, 32F, 0F, 128F, 800F, 16F),
	/**
	 * Capacity is non-zero only on SEA constants (caravel, carrier, frigate, galleon, submarine,
	 * transport, trireme). Every LAND and AIR row passes 0F.
	 */
	CARAVEL("caravel", "Caravel", "GALLEON", "{\"fogRadius\":2,\"healthPoint\":100,\"level\":0,\"type\":\"caravel\",\"veteran\":0}", Kind.SEA, FALSE, 30, 16, 64F, 32F, 4F, 128F, 800F, 16F),
	CARRIER("carrier", "Carrier", null, "{\"fogRadius\":5,\"healthPoint\":100,\"level\":0,\"type\":\"carrier\",\"veteran\":0}", Kind.SEA, FALSE, 30, 64, 512F, 8192F, 8F, 65536F, 409600F, 8192F),
	/**
	 * CATAPULT and CANNON use the longest step period in the table, 120 minutes, which the
	 * constructor stores as 7200.
	 */
	CATAPULT("catapult", "Catapult", "CANNON", "{\"fogRadius\":2,\"healthPoint\":100,\"level\":0,\"type\":\"catapult\",\"veteran\":0}", Kind.LAND, TRUE, 120, 2, 128F, 8F, 0F, 128F, 800F, 16F),
	CAVALRY("cavalry", "Cavalry", "ARMOR", "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"cavalry\",\"veteran\":0}", Kind.LAND, TRUE, 30, 8, 512F, 512F, 0F, 4096F, 25600F, 512F),
	CHARIOT("chariot", "Chariot", "KNIGHTS", "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"chariot\",\"veteran\":0}", Kind.LAND, TRUE, 30, 8, 32F, 16F, 0F, 64F, 400F, 8F),
	CRUISER("cruiser", "Cruiser", "AEGIS_CRUISER", "{\"fogRadius\":5,\"healthPoint\":100,\"level\":0,\"type\":\"cruiser\",\"veteran\":0}", Kind.SEA, TRUE, 30, 64, 1024F, 1024F, 0F, 16384F, 102400F, 2048F),
	CRUISE_MISSILE("cruise_missile", "Cruise missile", null, "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"cruise_missile\",\"veteran\":0}", Kind.AIR, TRUE, 15, 16, 4096F, 32F, 0F, 16384F, 102400F, 2048F),
	DESTROYER("destroyer", "Destroyer", null, "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"destroyer\",\"veteran\":0}", Kind.SEA, TRUE, 30, 16, 512F, 512F, 0F, 4096F, 25600F, 512F),
	DIPLOMAT("diplomat", "Diplomat", "SPY", "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"diplomat\",\"veteran\":0}", Kind.LAND, FALSE, 15, 4, 2F, 2F, 0F, 64F, 400F, 8F),
	DRAGOONS("dragoons", "Dragoons", "CAVALRY", "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"dragoons\",\"veteran\":0}", Kind.LAND, TRUE, 30, 8, 256F, 64F, 0F, 512F, 3200F, 64F),
	ENGINEERS("engineers", "Engineers", null, "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"engineers\",\"veteran\":0}", Kind.LAND, FALSE, 30, 8, 8F, 128F, 0F, 512F, 3200F, 64F),
	EXPLORER("explorer", "Explorer", "PARTISAN", "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"explorer\",\"veteran\":0}", Kind.LAND, FALSE, 15, 8, 4F, 4F, 0F, 64F, 400F, 8F),
	FIGHTER("fighter", "Fighter", "STEALTH_FIGHTER", "{\"fogRadius\":5,\"healthPoint\":100,\"level\":0,\"type\":\"fighter\",\"veteran\":0}", Kind.AIR, TRUE, 15, 16, 1024F, 512F, 0F, 8192F, 51200F, 1024F),
	FREIGHT("freight", "Freight", null, "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"freight\",\"veteran\":0}", Kind.LAND, FALSE, 30, 8, 16F, 256F, 0F, 2048F, 12800F, 256F),
	FRIGATE("frigate", "Frigate", "IRONCLAD", "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"frigate\",\"veteran\":0}", Kind.SEA, FALSE, 30, 16, 256F, 128F, 2F, 1024F, 6400F, 128F),
	GALLEON("galleon", "Galleon", "TRANSPORT", "{\"fogRadius\":2,\"healthPoint\":100,\"level\":0,\"type\":\"galleon\",\"veteran\":0}", Kind.SEA, FALSE, 30, 16, 8F, 128F, 4F, 1024F, 6400F, 128F),
	HELICOPTER("helicopter", "Helicopter", null, "{\"fogRadius\":5,\"healthPoint\":100,\"level\":0,\"type\":\"helicopter\",\"veteran\":0}", Kind.AIR, TRUE, 15, 16, 2048F, 512F, 0F, 16384F, 102400F, 2048F),
	HORSEMEN("horsemen", "Horsemen", "KNIGHTS", "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"horsemen\",\"veteran\":0}", Kind.LAND, TRUE, 30, 8, 32F, 8F, 0F, 64F, 400F, 8F),
	HOWITZER("howitzer", "Howitzer", null, "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"howitzer\",\"veteran\":0}", Kind.LAND, TRUE, 60, 8, 4096F, 512F, 0F, 32768F, 204800F, 4096F),
	IRONCLAD("ironclad", "Ironclad", "DESTROYER", "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"ironclad\",\"veteran\":0}", Kind.SEA, TRUE, 30, 16, 128F, 128F, 0F, 512F, 3200F, 64F),
	KNIGHTS("knights", "Knights", "DRAGOONS", "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"knights\",\"veteran\":0}", Kind.LAND, TRUE, 30, 8, 128F, 32F, 0F, 256F, 1600F, 32F),
	LEGION("legion", "Legion", "MUSKETEERS", "{\"fogRadius\":2,\"healthPoint\":100,\"level\":0,\"type\":\"legion\",\"veteran\":0}", Kind.LAND, TRUE, 30, 4, 32F, 16F, 0F, 64F, 400F, 8F),
	MARINES("marines", "Marines", null, "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"marines\",\"veteran\":0}", Kind.LAND, TRUE, 30, 8, 1024F, 512F, 0F, 8192F, 51200F, 1024F),
	MECH_INF("mech_inf", "Mechanized infantry", null, "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"mech_inf\",\"veteran\":0}", Kind.LAND, TRUE, 30, 8, 1024F, 1024F, 0F, 16384F, 102400F, 2048F),
	MUSKETEERS("musketeers", "Musketeers", "RIFLEMEN", "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"musketeers\",\"veteran\":0}", Kind.LAND, TRUE, 30, 4, 128F, 128F, 0F, 512F, 3200F, 64F),
	NUCLEAR("nuclear", "Nuclear", null, "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"nuclear\",\"veteran\":0}", Kind.AIR, TRUE, 15, 16, 16384F, 32F, 0F, 65536F, 409600F, 8192F),
	PARATROOPERS("paratroopers", "Paratroopers", null, "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"paratroopers\",\"veteran\":0}", Kind.LAND, TRUE, 30, 8, 1024F, 512F, 0F, 8192F, 51200F, 1024F),
	PARTISAN("partisan", "Partisan", null, "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"partisan\",\"veteran\":0}", Kind.LAND, TRUE, 30, 8, 512F, 512F, 0F, 4096F, 25600F, 512F),
	PHALANX("phalanx", "Phalanx", "PIKEMEN", "{\"fogRadius\":2,\"healthPoint\":100,\"level\":0,\"type\":\"phalanx\",\"veteran\":0}", Kind.LAND, TRUE, 60, 4, 8F, 16F, 0F, 16F, 100F, 4F),
	PIKEMEN("pikemen", "Pikemen", "MUSKETEERS", "{\"fogRadius\":2,\"healthPoint\":100,\"level\":0,\"type\":\"pikemen\",\"veteran\":0}", Kind.LAND, TRUE, 60, 4, 16F, 128F, 0F, 128F, 800F, 16F),
	RIFLEMEN("riflemen", "Riflemen", null, "{\"fogRadius\":3,\"healthPoint\":100,\"level\":0,\"type\":\"riflemen\",\"veteran\":0}", Kind.LAND, TRUE, 30, 4, 512F, 256F, 0F, 2048F, 12800F, 256F),
	/**
	 * SETTLERS combines the 120-minute period (7200 stored) with a step cumulation of 24, the only
	 * row with that value.
	 */
	SETTLERS("settlers", "Settlers", null, "{\"fogRadius\":2,\"healthPoint\":100,\"level\":0,\"type\":\"settlers\",\"veteran\":0}", Kind.LAND, FALSE, 120, 24, 1F, 64F, 0F, 128F, 800F, 16F),
	SPY("spy", "Spy", null, "{\"fogRadius\":5,\"healthPoint\":100,\"level\":0,\"type\":\"spy\",\"veteran\":0}", Kind.LAND, FALSE, 30, 8, 16F, 16F, 0F, 4096F, 25600F, 512F),
	STEALTH_BOMBER("stealth_bomber", "Stealth bomber", null, "{\"fogRadius\":8,\"healthPoint\":100,\"level\":0,\"type\":\"stealth_bomber\",\"veteran\":0}", Kind.AIR, TRUE, 15, 16, 4096F, 1024F, 0F, 65536F, 409600F, 8192F),
	STEALTH_FIGHTER("stealth_fighter", "Stealth fighter", null, "{\"fogRadius\":8,\"healthPoint\":100,\"level\":0,\"type\":\"stealth_fighter\",\"veteran\":0}", Kind.AIR, TRUE, 15, 16, 4096F, 2048F, 0F, 131072F, 819200F, 16384F),
	SUBMARINE("submarine", "Submarine", null, "{\"fogRadius\":5,\"healthPoint\":100,\"level\":0,\"type\":\"submarine\",\"veteran\":0}", Kind.SEA, FALSE, 30, 64, 2048F, 256F, 8F, 8192F, 51200F, 1024F),
	TRANSPORT("transport", "Transport", null, "{\"fogRadius\":4,\"healthPoint\":100,\"level\":0,\"type\":\"transport\",\"veteran\":0}", Kind.SEA, FALSE, 30, 16, 16F, 256F, 8F, 4096F, 25600F, 512F),
	TRIREME("trireme", "Trireme", "CARAVEL", "{\"fogRadius\":2,\"healthPoint\":100,\"level\":0,\"type\":\"trireme\",\"veteran\":0}", Kind.SEA, FALSE, 30, 16, 32F, 16F, 2F, 64F, 400F, 8F),
	/**
	 * In every row the "type" inside the json template equals the first argument, so a renamed
	 * type has to be changed in both places.
	 */
	WARRIORS("warriors", "Warriors", "PIKEMEN", "{\"fogRadius\":2,\"healthPoint\":100,\"level\":0,\"type\":\"warriors\",\"veteran\":0}", Kind.LAND, TRUE, 30, 4, 8F, 8F, 0F, 16F, 100F, 2F),
	WORKERS("workers", "Workers", "ENGINEERS", "{\"fogRadius\":2,\"healthPoint\":100,\"level\":0,\"type\":\"workers\",\"veteran\":0}", Kind.LAND, FALSE, 30, 4, 1F, 16F, 0F, 32F, 200F, 4F),
	/**
	 * The lone semicolon ends the constant list so the nested type, fields and methods can follow.
	 */
	;


	/**
	 * Each Kind holds a string of terrain characters that units of that kind may occupy;
	 * isAllowedTerrain searches it one character at a time.
	 */
	public enum Kind {
		AIR("adgpst"),
		/**
		 * AIR's string is LAND's with 's' added, and SEA allows only 's'. So an 's' terrain
		 * accepts AIR and SEA units but rejects LAND units.
		 */
		LAND("adgpt"),
		SEA("s");

		/**
		 * Set once by the constructor from the literal on each Kind constant, and returned
		 * unchanged by the getter.
		 */
		private final String allowedTerrains;

		public String getAllowedTerrains() {
			return allowedTerrains;
		}

		Kind(String terrains) {
			this.allowedTerrains = terrains;
		}
	}

	/**
	 * The fields use boxed types, and the getters return the stored references directly.
	 */
	private final Kind kind;
	private final Boolean aggressive;
	private final Float attackStrength;
	private final Float capacity;
	private final Float defenseStrength;
	private final String json;
	private final String name;
	private final Float productionPoints;
	private final Float purchaseCost;
	private final Integer stepCumulation;
	/**
	 * Holds seconds, not the minutes passed in the table, because the constructor multiplies by 60
	 * before storing.
	 */
	private final Integer stepPeriod;
	private final Float supportCost;
	private final String type;
	/**
	 * Holds a constant name such as "PIKEMEN", or null when the unit has no upgrade;
	 * getUpgradeType resolves it.
	 */
	private final String upgrade;

	public final Boolean isAggressive() {
		return aggressive;
	}

	/**
	 * indexOf returns -1 when the character is absent, so the result is true only if the terrain
	 * character appears in the kind's string. For example, LAND with 'g' gives true and LAND with
	 * 's' gives false.
	 */
	public final Boolean isAllowedTerrain(char terrain) {
		return kind.getAllowedTerrains().indexOf(terrain) > -1;
	}

	public final Float getAttackStrength() {
		return attackStrength;
	}

	public final Float getCapacity() {
		return capacity;
	}

	public final Float getDefenseStrength() {
		return defenseStrength;
	}

	public final String getJson() {
		return json;
	}

	public final Kind getKind() {
		return kind;
	}

	public final String getName() {
		return name;
	}

	public final Float getProductionPoints() {
		return productionPoints;
	}

	public final Float getPurchaseCost() {
		return purchaseCost;
	}

	public final Integer getStepCumulation() {
		return stepCumulation;
	}

	public final Integer getStepPeriod() {
		return stepPeriod;
	}

	public final Float getSupportCost() {
		return supportCost;
	}

	public final String getType() {
		return type;
	}

	/**
	 * Each call does a fresh valueOf lookup. A name that matches no constant makes valueOf throw
	 * IllegalArgumentException. Following the calls from WARRIORS gives PIKEMEN, then MUSKETEERS,
	 * then RIFLEMEN, whose null upgrade ends the chain.
	 */
	public final Units getUpgradeType() {
		return upgrade == null ? null : Units.valueOf(upgrade);
	}

	/**
	 * The parameter order differs from the field declaration order, so the table rows must be read
	 * against this signature, not against the fields.
	 */
	Units(String type, String name, String upgrade, String json, Kind kind, Boolean aggressive, Integer stepPeriodMinutes,
		  Integer stepCumulation, Float attackStrength, Float defenseStrength, Float capacity, Float productionPoints,
		  Float purchaseCost, Float supportCost) {
		this.kind = kind;
		this.aggressive = aggressive;
		this.attackStrength = attackStrength;
		this.capacity = capacity;
		this.defenseStrength = defenseStrength;
		this.json = json;
		this.name = name;
		this.productionPoints = productionPoints;
		this.purchaseCost = purchaseCost;
		this.stepCumulation = stepCumulation;
		// Converts minutes to seconds. A 15-minute air unit stores 900, and a 30-minute unit
		// stores 1800. The Integer argument is unboxed for the multiplication.
		this.stepPeriod = stepPeriodMinutes * 60; 
		this.supportCost = supportCost;
		this.type = type;
		this.upgrade = upgrade;
	}

}

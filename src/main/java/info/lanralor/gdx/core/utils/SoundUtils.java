/*
 * Plays short sound effects for unit moves, unit fights and named game events through libGDX. A
 * static initializer fills three lookup tables that map a unit type string or an event name to an
 * internal asset path. Each public method looks up its key and falls back to a fixed default path
 * when the key is absent. It then loads the Sound on first use of that path and restarts it.
 * Loaded sounds live in one cache keyed by path and shared by all three methods, so every key that
 * resolves to the same path plays the same Sound object.
 */
package info.lanralor.gdx.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import info.lanralor.common.entities.Unit;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and there is no per-instance state. Gdx.audio and Gdx.files exist only
 * once a libGDX application is running, so the play methods must not be called before then.
 */
public class SoundUtils {
	
	
	/**
	 * Fallback for event names with no entry, including a null name, since HashMap.get(null)
	 * returns null here. It is also the path mapped to turn_bell, so an unknown event and
	 * turn_bell share one cached Sound.
	 */
	private static final String EVENT_DEFAULT = "sounds/defaults/e_turn_bell-9743.ogg";
	/**
	 * Fallback for fight sounds; any unit type missing from the fight table plays this file.
	 */
	private static final String FIGHT_DEFAULT = "sounds/defaults/f_generic-29618.ogg";
	/**
	 * Fallback for move sounds; it equals the barbarian_leader move path, so a unit of unknown
	 * type and a barbarian leader restart the same cached Sound.
	 */
	private static final String MOVE_DEFAULT  = "sounds/defaults/m_barbarian_leader-27977.ogg";
	/**
	 * Lookup tables from key to asset path, filled once in the static initializer and only read
	 * afterwards. Keys must match exactly, including case: String keys compare with equals, so
	 * Warriors would miss and fall back to the default.
	 */
	private static final Map<String, String> EVENT_FILEMAP = new HashMap<>();
	private static final Map<String, String> FIGHT_FILEMAP = new HashMap<>();
	private static final Map<String, String>  MOVE_FILEMAP = new HashMap<>();
	
	/**
	 * Loaded sounds keyed by asset path rather than by unit or event name. Several keys with the
	 * same path, such as every hut_ event, therefore load and share a single Sound.
	 */
	private static final Map<String, Sound> SOUND_CACHE = new HashMap<>();
	
	
	static {
		
		/*
		 * Move files
		 */
		MOVE_FILEMAP.put( "barbarian_leader", "sounds/defaults/m_barbarian_leader-27977.ogg" );
		// Move keys are the type strings returned by unit.getType().getType(). The folder in each
		// path only chooses the asset and plays no part in the lookup.
		MOVE_FILEMAP.put( "settlers",         "sounds/00_bronze_age/m_settlers-67235.ogg" );
		MOVE_FILEMAP.put( "warriors",         "sounds/00_bronze_age/m_warriors-41575.ogg" );
		MOVE_FILEMAP.put( "workers",          "sounds/00_bronze_age/m_workers-41577.ogg" );
		MOVE_FILEMAP.put( "horsemen",         "sounds/00_bronze_age/m_horseman-41180.ogg" );
		MOVE_FILEMAP.put( "archers",          "sounds/00_bronze_age/m_archers-41576.ogg" );
		MOVE_FILEMAP.put( "phalanx",          "sounds/00_bronze_age/m_phalanx-69300.ogg" );
		
		MOVE_FILEMAP.put( "trireme",          "sounds/01_iron_age/m_trireme-56166.ogg" );
		MOVE_FILEMAP.put( "chariot",          "sounds/01_iron_age/m_chariot-67235-71251.ogg" );
		MOVE_FILEMAP.put( "catapult",         "sounds/01_iron_age/m_catapult-51825-67268.ogg" );
		MOVE_FILEMAP.put( "legion",           "sounds/01_iron_age/m_legion-41579.ogg" );
		MOVE_FILEMAP.put( "diplomat",         "sounds/01_iron_age/m_diplomat-41578.ogg" );
		
		MOVE_FILEMAP.put( "explorer",         "sounds/02_age_of_exploration/m_explorer-41180.ogg" );
		MOVE_FILEMAP.put( "caravan",          "sounds/02_age_of_exploration/m_caravan-16932.ogg" );
		MOVE_FILEMAP.put( "pikemen",          "sounds/02_age_of_exploration/m_pikeman-79882.ogg" );
		MOVE_FILEMAP.put( "knights",          "sounds/02_age_of_exploration/m_knights-75201-6987.ogg" );
		MOVE_FILEMAP.put( "caravel",          "sounds/02_age_of_exploration/m_caravel-15553.ogg" );
		
		MOVE_FILEMAP.put( "galleon",          "sounds/03_age_of_gunpowder/m_galleon-31574.ogg" );
		MOVE_FILEMAP.put( "frigate",          "sounds/03_age_of_gunpowder/m_frigate-57279-31006.ogg" );
		MOVE_FILEMAP.put( "ironclad",         "sounds/03_age_of_gunpowder/m_ironclad-25718-38017.ogg" );
		MOVE_FILEMAP.put( "musketeers",       "sounds/03_age_of_gunpowder/m_musketeers-43794-79882.ogg" );
		MOVE_FILEMAP.put( "dragoons",         "sounds/03_age_of_gunpowder/m_dragoons-41180-59569.ogg" );
		MOVE_FILEMAP.put( "cannon",           "sounds/03_age_of_gunpowder/m_cannon-14103.ogg" );
		MOVE_FILEMAP.put( "engineers",        "sounds/03_age_of_gunpowder/m_engineers-39064.ogg" );
		
		MOVE_FILEMAP.put( "transport",        "sounds/04_the_industrial_age/m_transport-38017-64601.ogg" );
		MOVE_FILEMAP.put( "destroyer",        "sounds/04_the_industrial_age/m_destroyer-3206.ogg" );
		MOVE_FILEMAP.put( "riflemen",         "sounds/04_the_industrial_age/m_rifleman-50188.ogg" );
		MOVE_FILEMAP.put( "cavalry",          "sounds/04_the_industrial_age/m_cavalry-14618.ogg" );
		MOVE_FILEMAP.put( "alpine_troops",    "sounds/04_the_industrial_age/m_alpine_troops-67272.ogg" );
		MOVE_FILEMAP.put( "freight",          "sounds/04_the_industrial_age/m_freight-13784.ogg" );
		MOVE_FILEMAP.put( "spy",              "sounds/04_the_industrial_age/m_spy-53617.ogg" );
		
		MOVE_FILEMAP.put( "cruiser",          "sounds/05_modern_technology/m_cruiser-3209.ogg" );
		MOVE_FILEMAP.put( "battleship",       "sounds/05_modern_technology/m_battleship-8132.ogg" );
		MOVE_FILEMAP.put( "submarine",        "sounds/05_modern_technology/m_submarine-16937.ogg" );
		MOVE_FILEMAP.put( "marines",          "sounds/05_modern_technology/m_marines-80745.ogg" );
		MOVE_FILEMAP.put( "partisan",         "sounds/05_modern_technology/m_partisan-71248.ogg" );
		MOVE_FILEMAP.put( "artillery",        "sounds/05_modern_technology/m_artillery-43804.ogg" );
		MOVE_FILEMAP.put( "fighter",          "sounds/05_modern_technology/m_fighter-62049.ogg" );
		
		MOVE_FILEMAP.put( "aegis_cruiser",    "sounds/06_high_technology/m_aegis_cruiser-3210-3211.ogg" );
		MOVE_FILEMAP.put( "carrier",          "sounds/06_high_technology/m_carrier-6108.ogg" );
		MOVE_FILEMAP.put( "armor",            "sounds/06_high_technology/m_armor-71247.ogg" );
		MOVE_FILEMAP.put( "mech_inf",         "sounds/06_high_technology/m_mech_inf-43804.ogg" );
		MOVE_FILEMAP.put( "howitzer",         "sounds/06_high_technology/m_howitzer-71247.ogg" );
		MOVE_FILEMAP.put( "paratroopers",     "sounds/06_high_technology/m_paratroopers-22862.ogg" );
		MOVE_FILEMAP.put( "helicopter",       "sounds/06_high_technology/m_helicopter-66643.ogg" );
		MOVE_FILEMAP.put( "bomber",           "sounds/06_high_technology/m_bomber-12813.ogg" );
		MOVE_FILEMAP.put( "awacs",            "sounds/06_high_technology/m_awacs-16322.ogg" );
		MOVE_FILEMAP.put( "nuclear",          "sounds/06_high_technology/m_nuclear-67545.ogg" );
		MOVE_FILEMAP.put( "cruise_missile",   "sounds/06_high_technology/m_cruise_missile-67545.ogg" );
		
		MOVE_FILEMAP.put( "stealth_fighter",  "sounds/07_space_age/m_stealth_fighter-27524.ogg" );
		MOVE_FILEMAP.put( "stealth_bomber",   "sounds/07_space_age/m_stealth_bomber-64490.ogg" );
		
		// These types are given the default explicitly; leaving them out would reach the same path
		// through the fallback in move.
		MOVE_FILEMAP.put( "crusaders",        MOVE_DEFAULT );
		MOVE_FILEMAP.put( "elephants",        MOVE_DEFAULT );
		MOVE_FILEMAP.put( "fanatics",         MOVE_DEFAULT );

		
		/*
		 * Fight files
		 */
		FIGHT_FILEMAP.put( "barbarian_leader", "sounds/defaults/f_barbarian_leader-62684-66487.ogg" );
		// The fight table has fewer keys than the move table. Settlers, workers, diplomat,
		// explorer, caravan, galleon, engineers, transport, freight, spy and awacs have no fight
		// entry, so they play FIGHT_DEFAULT.
		FIGHT_FILEMAP.put( "warriors",         "sounds/00_bronze_age/f_warriors-28053-28054-28055-28052.ogg" );
		FIGHT_FILEMAP.put( "horsemen",         "sounds/00_bronze_age/f_horseman-59569.ogg" );
		FIGHT_FILEMAP.put( "archers",          "sounds/00_bronze_age/f_archers-65734.ogg" );
		FIGHT_FILEMAP.put( "phalanx",          "sounds/00_bronze_age/f_phalanx-27826-27856.ogg" );
		
		FIGHT_FILEMAP.put( "trireme",          "sounds/01_iron_age/f_trireme-40158-56166.ogg" );
		FIGHT_FILEMAP.put( "chariot",          "sounds/01_iron_age/f_chariot-71251-67235-17334.ogg" );
		FIGHT_FILEMAP.put( "catapult",         "sounds/01_iron_age/f_catapult-46487.ogg" );
		FIGHT_FILEMAP.put( "legion",           "sounds/01_iron_age/f_legion-26721.ogg" );

		FIGHT_FILEMAP.put( "pikemen",          "sounds/02_age_of_exploration/f_pikemen-26721.ogg" );
		FIGHT_FILEMAP.put( "knights",          "sounds/02_age_of_exploration/f_knights-75201-27826-27856.ogg" );
		FIGHT_FILEMAP.put( "caravel",          "sounds/02_age_of_exploration/f_caravel-79663.ogg" );
		
		FIGHT_FILEMAP.put( "frigate",          "sounds/03_age_of_gunpowder/f_frigate-79659-79660-79661.ogg" );
		FIGHT_FILEMAP.put( "ironclad",         "sounds/03_age_of_gunpowder/f_ironclad-73005.ogg" );
		FIGHT_FILEMAP.put( "musketeers",       "sounds/03_age_of_gunpowder/f_musketeer-67516.ogg" );
		FIGHT_FILEMAP.put( "dragoons",         "sounds/03_age_of_gunpowder/f_dragoons-41180-65752.ogg" );
		FIGHT_FILEMAP.put( "cannon",           "sounds/03_age_of_gunpowder/f_cannon-39067.ogg" );

		FIGHT_FILEMAP.put( "destroyer",        "sounds/04_the_industrial_age/f_destroyer-33677.ogg" );
		FIGHT_FILEMAP.put( "riflemen",         "sounds/04_the_industrial_age/f_rifleman-30749.ogg" );
		FIGHT_FILEMAP.put( "cavalry",          "sounds/04_the_industrial_age/f_cavalry-14742-62176.ogg" );
		FIGHT_FILEMAP.put( "alpine_troops",    "sounds/04_the_industrial_age/f_alpine_troops-14742.ogg" );
		
		FIGHT_FILEMAP.put( "cruiser",          "sounds/05_modern_technology/f_cruiser-14618.ogg" );
		FIGHT_FILEMAP.put( "battleship",       "sounds/05_modern_technology/f_battleship-80499-80501.ogg" );
		FIGHT_FILEMAP.put( "submarine",        "sounds/05_modern_technology/f_submarine-51468.ogg" );
		FIGHT_FILEMAP.put( "marines",          "sounds/05_modern_technology/f_marines-67625.ogg" );
		FIGHT_FILEMAP.put( "partisan",         "sounds/05_modern_technology/f_partisan-67593.ogg" );
		FIGHT_FILEMAP.put( "artillery",        "sounds/05_modern_technology/f_artillery-79658.ogg" );
		FIGHT_FILEMAP.put( "fighter",          "sounds/05_modern_technology/f_fighter-67549-42968.ogg" );

		FIGHT_FILEMAP.put( "aegis_cruiser",    "sounds/06_high_technology/f_aegis_cruiser-41459.ogg" );
		FIGHT_FILEMAP.put( "carrier",          "sounds/06_high_technology/f_carrier-62082-27524.ogg" );
		FIGHT_FILEMAP.put( "armor",            "sounds/06_high_technology/f_armor-80400.ogg" );
		FIGHT_FILEMAP.put( "mech_inf",         "sounds/06_high_technology/f_mech_inf-39065.ogg" );
		FIGHT_FILEMAP.put( "howitzer",         "sounds/06_high_technology/f_howitzer-14615.ogg" );
		FIGHT_FILEMAP.put( "paratroopers",     "sounds/06_high_technology/f_paratroopers-39066.ogg" );
		FIGHT_FILEMAP.put( "helicopter",       "sounds/06_high_technology/f_helicopter-67578.ogg" );
		FIGHT_FILEMAP.put( "bomber",           "sounds/06_high_technology/f_bomber-12813-80501-76151.ogg" );
		FIGHT_FILEMAP.put( "nuclear",          "sounds/06_high_technology/f_nuclear-33637-47252.ogg" );
		FIGHT_FILEMAP.put( "cruise_missile",   "sounds/06_high_technology/f_cruise_missile-47251.ogg" );
		
		FIGHT_FILEMAP.put( "stealth_fighter",  "sounds/07_space_age/f_stealth_fighter-18386.ogg" );		
		FIGHT_FILEMAP.put( "stealth_bomber",   "sounds/07_space_age/f_stealth_bomber-41459.ogg" );
		
		// As with the move table, these explicit entries give the same result the fallback in
		// fight would.
		FIGHT_FILEMAP.put( "crusaders",        FIGHT_DEFAULT );
		FIGHT_FILEMAP.put( "elephants",        FIGHT_DEFAULT );
		FIGHT_FILEMAP.put( "fanatics",         FIGHT_DEFAULT );

		
		/*
		 * Event files
		 */
		EVENT_FILEMAP.put( "chat_msg",         "sounds/events/e_chat_msg-79711.ogg" );
		EVENT_FILEMAP.put( "city_love",        "sounds/events/e_city_love-76511.ogg" );
		// All eight hut_ events point at one file and so share one cached Sound. A second hut
		// event therefore restarts a hut sound that is still playing rather than overlapping it.
		EVENT_FILEMAP.put( "hut_barb",         "sounds/events/e_huts-57204.ogg" );
		EVENT_FILEMAP.put( "hut_city",         "sounds/events/e_huts-57204.ogg" );
		EVENT_FILEMAP.put( "hut_gold",         "sounds/events/e_huts-57204.ogg" );
		EVENT_FILEMAP.put( "hut_barb_killed",  "sounds/events/e_huts-57204.ogg" );
		EVENT_FILEMAP.put( "hut_merc",         "sounds/events/e_huts-57204.ogg" );
		EVENT_FILEMAP.put( "hut_settler",      "sounds/events/e_huts-57204.ogg" );
		EVENT_FILEMAP.put( "hut_tech",         "sounds/events/e_huts-57204.ogg" );
		EVENT_FILEMAP.put( "hut_barb_city_near","sounds/events/e_huts-57204.ogg" );
		EVENT_FILEMAP.put( "imp_buy",          "sounds/events/e_imp_buy-31377.ogg" );
		EVENT_FILEMAP.put( "imp_sold",         "sounds/events/e_imp_sold-59263.ogg" );
		// tech_gain and tech_learned share one file, as do the six treaty_ events below, so each
		// group plays through one cached Sound.
		EVENT_FILEMAP.put( "tech_gain",        "sounds/events/e_tech_learned-36161.ogg" );
		EVENT_FILEMAP.put( "tech_learned",     "sounds/events/e_tech_learned-36161.ogg" );
		EVENT_FILEMAP.put( "treaty_alliance",  "sounds/events/e_treaty-56393.ogg" );
		EVENT_FILEMAP.put( "treaty_broken",    "sounds/events/e_treaty-56393.ogg" );
		EVENT_FILEMAP.put( "treaty_ceasefire", "sounds/events/e_treaty-56393.ogg" );
		EVENT_FILEMAP.put( "treaty_embassy",   "sounds/events/e_treaty-56393.ogg" );
		EVENT_FILEMAP.put( "treaty_peace",     "sounds/events/e_treaty-56393.ogg" );
		EVENT_FILEMAP.put( "treaty_shared_vision", "sounds/events/e_treaty-56393.ogg" );
		EVENT_FILEMAP.put( "turn_bell",        "sounds/events/e_turn_bell-9743.ogg" );
		EVENT_FILEMAP.put( "wonder_build",     "sounds/events/e_wonder_build-64602.ogg" );
		
	}
	
	
	/**
	 * Looks up eventName and substitutes EVENT_DEFAULT when there is no entry; for example, an
	 * unlisted name such as game_over plays the same file as turn_bell. The sound is then loaded
	 * if needed and restarted.
	 */
	public static final void event(String eventName) {
		// Fetch the file or default
		String fileName = (EVENT_FILEMAP.get(eventName) == null) ? EVENT_DEFAULT : EVENT_FILEMAP.get(eventName);
		
		// Check if the Sound is already cached
		if ( SOUND_CACHE.get(fileName) == null ) {
			// Loading happens only on the first request for a path, and Gdx.audio.newSound reads
			// the whole file into memory. If the file cannot be loaded the call throws before put
			// runs, nothing is cached, and the next request tries again.
			SOUND_CACHE.put(fileName, Gdx.audio.newSound(Gdx.files.internal(fileName)));
		}
		
		// Stop and play
		SOUND_CACHE.get(fileName).stop();
		SOUND_CACHE.get(fileName).play();
	}
	
	/**
	 * Uses the same lookup, load and restart steps as event, keyed by the unit's type string. A
	 * null unit or null type throws NullPointerException before any sound is touched. A settlers
	 * unit, for example, plays FIGHT_DEFAULT here but its own file in move.
	 */
	public static final void fight(Unit unit) {
		// Fetch the file or default
		String fileName = (FIGHT_FILEMAP.get(unit.getType().getType()) == null) ? FIGHT_DEFAULT : FIGHT_FILEMAP.get(unit.getType().getType());
		
		// Check if the Sound is already cached
		if ( SOUND_CACHE.get(fileName) == null ) {
			// Fight paths differ from every move and event path, so the first fight of each type
			// pays the load cost here.
			SOUND_CACHE.put(fileName, Gdx.audio.newSound(Gdx.files.internal(fileName)));
		}

		// Stop and play
		SOUND_CACHE.get(fileName).stop();
		// Two units of the same type fighting in quick succession cut off the first clip, because
		// both use one Sound.
		SOUND_CACHE.get(fileName).play();
	}
	
	/**
	 * Mirrors fight, using the move table and MOVE_DEFAULT.
	 */
	public static final void move(Unit unit) {
		// Fetch the file or default
		String fileName = (MOVE_FILEMAP.get(unit.getType().getType()) == null) ? MOVE_DEFAULT : MOVE_FILEMAP.get(unit.getType().getType());
		
		// Check if the Sound is already cached
		if ( SOUND_CACHE.get(fileName) == null ) {
			SOUND_CACHE.put(fileName, Gdx.audio.newSound(Gdx.files.internal(fileName)));
		}
		
		// Stop and play
		SOUND_CACHE.get(fileName).stop();
		SOUND_CACHE.get(fileName).play();
	}

}

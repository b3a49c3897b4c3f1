/*
 * Global screen and tile sizes in pixels as Integer fields, plus a string-keyed store of open
 * dialogs and the time of the last drag. The size fields are null until assigned, so arithmetic on
 * them before setup throws.
 */
package info.lanralor.gdx.core.model;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import java.util.HashMap;
import java.util.Map;

public final class Screen {

	public static Long getLastDrag() {
		return lastDrag;
	}

	public static void setLastDrag(Long lastDrag) {
		Screen.lastDrag = lastDrag;
	}

	public static Dialog getDialog(String key) {
		return Screen.DIALOGS.get(key);
	}

	/**
	 * A key used again replaces the dialog stored under it.
	 */
	public static void putDialog(String key, Dialog dialog) {
		Screen.DIALOGS.put(key, dialog);
	}

	public static void removeDialog(String key) {
		Screen.DIALOGS.remove(key);
	}

	public static Integer h; // screen height
	public static Integer hh;
	public static Integer hth; // half of tile height
	public static Integer htw; // half of tile width
	public static Integer hw;
	public static Integer qth;
	public static Integer qtw; // quad of tile width
	public static Integer th; // tile height
	public static Integer tw; // tile width
	public static Integer w; // screen width
	private static final Map<String, Dialog> DIALOGS = new HashMap<String, Dialog>();
	/**
	 * Starts at class-load time, not at any real drag.
	 */
	private static Long lastDrag = System.currentTimeMillis();
}

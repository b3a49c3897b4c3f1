/*
 * Keeps one AbstractBar instance per runtime class name. get looks a bar up by the exact class it
 * is given, so asking for a superclass finds nothing. The cast to the requested type is unchecked.
 */
package info.lanralor.gdx.core.model;

import com.badlogic.gdx.scenes.scene2d.Stage;

import info.lanralor.gdx.core.view.sidebar.AbstractBar;

import java.util.HashMap;
import java.util.Map;

public class Sidebars {

	public static final <T> T get(Class<T> type) {
		return (T) INSTANCE.sidebars.get(type.getName());
	}

	public static final void put(AbstractBar bar) {
		INSTANCE.sidebars.put(bar.getClass().getName(), bar);
	}

	/**
	 * Adds the bar to the stage and also registers it. Adding a second bar of the same class
	 * replaces the first in the map, but both stay on the stage.
	 */
	public static final void put(Stage stage, AbstractBar bar) {
		stage.addActor(bar);
		INSTANCE.sidebars.put(bar.getClass().getName(), bar);
	}

	private final static Sidebars INSTANCE = new Sidebars();

	private final Map<String, AbstractBar> sidebars = new HashMap<String, AbstractBar>();
}

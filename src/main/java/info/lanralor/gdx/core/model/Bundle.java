/*
 * Holds the app's single I18NBundle in a private singleton. get and format delegate to it, so
 * setBundle must run before either, or they throw NullPointerException.
 */
package info.lanralor.gdx.core.model;

import com.badlogic.gdx.utils.I18NBundle;

public final class Bundle {

	public final static String get(String key) {
		return INSTANCE.bundle.get(key);
	}

	public final static String format(String key, Object... args) {
		return INSTANCE.bundle.format(key, args);
	}

	// Setter Getter
	public final static I18NBundle getBundle() {
		return INSTANCE.bundle;
	}

	public final static void setBundle(I18NBundle bundle) {
		INSTANCE.bundle = bundle;
	}

	// Fields
	private I18NBundle bundle;

	// Constructor
	private Bundle() {
	}

	// Singleton
	private final static Bundle INSTANCE = new Bundle();
}

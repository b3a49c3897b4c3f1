/*
 * Platform services the core calls: login, language, preferences, purchase screen, logout and
 * event tracking.
 */
package info.lanralor.gdx.core.interfaces;

public interface BridgeInterface {

	void facebookLogin();

	String getLanguage();

	String getPreference(String key, String value);

	void setPreference(String key, String value);

	void openPurchase();

	void logout();

	void createEvent(final String category, final String event, final String param);

	String getPreference(String key, String value, String tag);
}

/*
 * Connection details and request sending; post takes one parameter object, get takes varargs, and
 * both report to a listener.
 */
package info.lanralor.gdx.core.interfaces;

public interface NetworkInterface {

	String getScheme();

	String getHost();

	String getToken();

	String post(final ResponseListener responseListener, String url,
			Object parameter);

	String get(final ResponseListener responseListener, String url,
			Object... parameters);
}

package info.lanralor.gdx.core.interfaces;

/**
 * Receives each call's result, with url and method, as either a success or an error body.
 */
public interface ResponseListener {

	void jsonResponse(String url, String method, String json);

	void errorResponse(String url, String method, String json);
}

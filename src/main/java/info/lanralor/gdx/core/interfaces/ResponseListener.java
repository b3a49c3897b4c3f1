package info.lanralor.gdx.core.interfaces;

/**
 * Receives each call's result, with its url and request id, as either a success or an error body.
 */
public interface ResponseListener {

	void jsonResponse(String url, String id, String json);

	void errorResponse(String url, String id, String json);
}

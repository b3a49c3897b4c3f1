/*
 * Sends GET requests through LibGDX's Gdx.net using the scheme, host, base path and bearer token
 * fixed when the client is constructed. get builds the URL from the base, the uri and each
 * parameter as an encoded path segment. It sends the request without waiting and returns a request
 * id at once. Later, exactly one of three callbacks passes the uri and that id to the
 * ResponseListener, with either the body or an error text.
 */
package info.lanralor.gdx.core.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import info.lanralor.gdx.core.interfaces.NetworkInterface;
import info.lanralor.gdx.core.interfaces.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

/**
 * LibGDX based NetworkInterface implementation.
 */
public class NetworkClient implements NetworkInterface {
    private final String baseUrl;
    private final String host;
    private final String scheme;
    private final String token;

    /**
     * The arguments are taken in the order scheme, host, baseUrl, token. All four are final, so
     * one client always targets one server with one token.
     */
    public NetworkClient(String scheme, String host, String baseUrl, String token) {
        this.baseUrl = baseUrl;
        this.scheme = scheme;
        this.host = host;
        this.token = token;
    }

    @Override
    public final String get(final ResponseListener listener, final String uri, Object... parameters) {
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setHeader("Accept", "application/json");
        request.setHeader("Content-type", "application/json");
        request.setHeader("Authorization", "Bearer " + token);
        StringBuilder sb = new StringBuilder();
        sb.append(scheme);
        sb.append("://");
        sb.append(host);
        sb.append(baseUrl);
        sb.append(uri);
        for (Object object : parameters) {
            // A null parameter still adds a segment: the literal text "null".
            if (object == null) {
                sb.append("/");
                sb.append("null");
            } else {
                try {
                    sb.append("/");
                    // URLEncoder applies form encoding, which turns spaces into "+". Replacing "+"
                    // with "%20" makes the text valid in a path. Example: "New York" becomes
                    // "New+York", then "New%20York". A literal plus sign in the input is already
                    // encoded as "%2B", so the replace leaves it alone.
                    sb.append(URLEncoder.encode(object.toString(), "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException ex) {
                    // Java platforms must support UTF-8, so this branch is not expected to run. If
                    // it does, the exception text becomes the segment.
                    sb.append("/");
                    sb.append(ex.toString());
                }
            }
        }
        request.setUrl(sb.toString());

        // request id handed back to the listener together with the response
        final String id = uri + "/" + (new Date().getTime()) + "-" + Math.random();
        Net.HttpResponseListener httpListener = new Net.HttpResponseListener() {
            @Override
            public final void handleHttpResponse(Net.HttpResponse response) {
                // The uri and id are passed back so the listener can tell apart responses to
                // concurrent requests. An error status goes to errorResponse.
                if (response.getStatus().getStatusCode() >= 400) {
                    // Any status below 400, including redirects, counts as success. Errors are
                    // reported as text such as "HTTP 404".
                    listener.errorResponse(uri, id, "HTTP " + response.getStatus().getStatusCode());
                } else {
                    listener.jsonResponse(uri, id, response.getResultAsString());
                }
            }

            @Override
            public final void failed(Throwable t) {
                // Transport failures, where no HTTP status exists, report the exception's text
                // instead.
                listener.errorResponse(uri, id, t.toString());
            }

            @Override
            public final void cancelled() {
                listener.errorResponse(uri, id, "cancelled");
            }
        };
        // Sends without waiting, so the id below is returned before any listener callback can
        // arrive.
        Gdx.net.sendHttpRequest(request, httpListener);

        return id;
    }

    @Override
    public final String getHost() {
        return host;
    }

    @Override
    public final String getScheme() {
        return scheme;
    }

    @Override
    public final String getToken() {
        return token;
    }

    @Override
    public final String post(ResponseListener listener, String uri, Object postData) {
        return null;
    }
}

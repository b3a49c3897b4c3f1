/*
 * Measures how long backend hosts take to respond and keeps one time per "dc-node" key in a shared
 * map, which getFastestHost reads to pick a host. performanceCreate sends a GET to the host formed
 * from dc and node and stores the elapsed time. It then reports that time back with
 * performanceUpdate, using data from the response. A failed or cancelled request stores
 * Float.MAX_VALUE for the key. These requests go directly through libGDX, not through
 * BaseBackendCall, so they raise no network events, write no WorldLog entries and never open the
 * failure bar.
 */
package info.lanralor.gdx.core.control;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import info.lanralor.common.entities.PerformanceLog;
import info.lanralor.gdx.core.model.World;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PerformanceLogBackendCall {

    /**
     * Keys are dc + "-" + node. Values are milliseconds as floats, or Float.MAX_VALUE after a
     * failure. libGDX runs HTTP callbacks on its own thread, which is why a concurrent map is
     * used.
     */
    private static final Map<String, Float> PERFORMANCE = new ConcurrentHashMap<>();

    /**
     * Returns defaultHost when nothing has been measured yet. Otherwise it returns the key with
     * the smallest time, e.g. {a-1: 120, b-2: 80} gives "b-2". Ties go to whichever comes first in
     * the map's order.
     */
    public static final String getFastestHost(final String defaultHost) {
        String host = defaultHost;
        if (PERFORMANCE.isEmpty()) {
            return host;
        }
        // Starting at MAX_VALUE with a strict comparison means a host that holds MAX_VALUE never
        // wins. For example, {a-1: MAX, b-2: MAX} returns defaultHost.
        Float value = Float.MAX_VALUE;
        for (Map.Entry<String, Float> logs : PERFORMANCE.entrySet()) {
            if (logs.getValue() < value) {
                value = logs.getValue();
                host = logs.getKey();
            }
        }
        return host;
    }

    public static final void performanceCreate(final String dc, final String node) {
        final Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);

        request.setHeader("Accept", "application/json");
        request.setHeader("Content-type", "application/json");
        // The token is read once, when the request is built.
        request.setHeader("Authorization", "Bearer " + World.getNetwork().getToken());

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(World.getNetwork().getScheme());
        urlBuilder.append("://");
        // The host name is dc and node joined by a dash; the same two values appear again at the
        // end of the path.
        urlBuilder.append(dc);
        urlBuilder.append("-");
        urlBuilder.append(node);
        urlBuilder.append(".game-backend.example");
        urlBuilder.append("/backend/rest/perfLog/create/");
        urlBuilder.append(dc);
        urlBuilder.append("/");
        urlBuilder.append(node);

        final String url = urlBuilder.toString();
        request.setUrl(url);
        Gdx.app.log("PL", url);

        // The clock starts just before the request is sent.
        final Long start = System.currentTimeMillis();

        Net.HttpResponseListener listener = new Net.HttpResponseListener() {
            @Override
            public final void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Parsing happens before the end time is read, so the stored time includes JSON
                // parsing. For example, sent at 1000 ms and parsed at 1120 ms stores 120.0.
                final PerformanceLog log = World.getJsonUtils().objectFromJson(PerformanceLog.class, httpResponse.getResultAsString());
                Float duration = (float) (System.currentTimeMillis() - start);
                // Replaces any earlier time for this key, so only the latest measurement counts.
                PERFORMANCE.put(dc + "-" + node, duration);

                // The update call uses the data center, node and created values from the parsed
                // response, not the dc and node arguments.
                performanceUpdate(log, duration);

                Gdx.app.log("PL", log.toString() + ": " + duration);
            }

            @Override
            public final void failed(Throwable t) {
                PERFORMANCE.put(dc + "-" + node, Float.MAX_VALUE);
                Gdx.app.log("PL", t.toString());

            }

            @Override
            public final void cancelled() {
                PERFORMANCE.put(dc + "-" + node, Float.MAX_VALUE);
                Gdx.app.log("PL", "cancelled");

            }
        };

        Gdx.net.sendHttpRequest(request, listener);
    }

    /**
     * Reports a measured duration and ignores the outcome: all three callbacks are empty and the
     * map is not touched.
     */
    private static void performanceUpdate(final PerformanceLog log, final Float duration) {
        final Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);

        request.setHeader("Accept", "application/json");
        request.setHeader("Content-type", "application/json");
        request.setHeader("Authorization", "Bearer " + World.getNetwork().getToken());

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(World.getNetwork().getScheme());
        urlBuilder.append("://");
        urlBuilder.append(log.getDataCenter());
        urlBuilder.append("-");
        urlBuilder.append(log.getNode());
        urlBuilder.append(".game-backend.example");
        urlBuilder.append("/backend/rest/perfLog/update/");
        urlBuilder.append(log.getDataCenter());
        urlBuilder.append("/");
        urlBuilder.append(log.getNode());
        urlBuilder.append("/");
        // The created value from the response is placed between the node and the duration.
        urlBuilder.append(log.getCreated());
        urlBuilder.append("/");
        // Float's string form is appended, so 120 ms appears as 120.0 in the path.
        urlBuilder.append(duration);

        final String url = urlBuilder.toString();
        request.setUrl(url);

        Net.HttpResponseListener listener = new Net.HttpResponseListener() {
            @Override
            public final void handleHttpResponse(Net.HttpResponse httpResponse) {
            }

            @Override
            public final void failed(Throwable t) {
            }

            @Override
            public final void cancelled() {
            }
        };

        Gdx.net.sendHttpRequest(request, listener);
    }

}

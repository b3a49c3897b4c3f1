/*
 * Checks that performanceCreate for a host whose last good time is stored leaves that host out of
 * getFastestHost. The test starts a headless application, installs a network stub that has an
 * unknown scheme, a null host and no replies, and seeds the private static PERFORMANCE map with 80
 * for "dc02-wild01". It then calls performanceCreate("dc02", "wild01") and expects getFastestHost
 * to return its fallback argument.
 */
package info.lanralor.gdx.core.control;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import info.lanralor.gdx.core.interfaces.NetworkInterface;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

public class PerformanceLogBackendCallTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aFailureReplacesTheHostsLastGoodTime() throws Exception {
        // An empty headless application, so that the libGDX globals exist while the code under
        // test runs. It is exited at the end.
        HeadlessApplication application = new HeadlessApplication(new ApplicationAdapter() {
        });
        // With the scheme "unknown-scheme", the null host and methods that return null, no
        // measurement request can complete.
        World.setNetwork(new NetworkInterface() {
            public String getScheme() {
                return "unknown-scheme";
            }

            public String getHost() {
                return null;
            }

            public String getToken() {
                return "token";
            }

            public String post(ResponseListener listener, String url, Object parameter) {
                return null;
            }

            public String get(ResponseListener listener, String url, Object... parameters) {
                return null;
            }
        });
        // The map is reached by reflection. Its key joins the two arguments later passed to
        // performanceCreate with a hyphen.
        Field field = PerformanceLogBackendCall.class.getDeclaredField("PERFORMANCE");
        field.setAccessible(true);
        Map<String, Float> performance = (Map<String, Float>) field.get(null);
        performance.put("dc02-wild01", 80f);

        PerformanceLogBackendCall.performanceCreate("dc02", "wild01");

        // "default" comes back only if no stored host wins over the fallback.
        assertEquals("default", PerformanceLogBackendCall.getFastestHost("default"));
        application.exit();
    }
}

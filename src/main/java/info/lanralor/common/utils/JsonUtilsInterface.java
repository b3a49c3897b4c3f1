/*
 * Contract for turning JSON text into single objects or typed lists, and objects back into JSON.
 */
package info.lanralor.common.utils;

import java.util.List;

public interface JsonUtilsInterface {

    public <T> List<T> listFromJson(Class<T> type, String json);

    public <T> T objectFromJson(Class<T> type, String json);

    public String objectToJson(Object object);
}

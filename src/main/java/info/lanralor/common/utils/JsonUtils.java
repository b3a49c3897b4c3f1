/*
 * Serializes and parses model objects through one shared Gson, offered both as static methods and,
 * through the singleton, as JsonUtilsInterface.
 */
package info.lanralor.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

/**
 * JSON of the model, the same on the client and on the server: Gson with dates as epoch
 * milliseconds. Null or unreadable input gives null.
 */
public final class JsonUtils implements JsonUtilsInterface {

    private static final JsonUtils INSTANCE = new JsonUtils();

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .serializeSpecialFloatingPointValues()
            .disableHtmlEscaping()
            .create();

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(Class<T> type, String json) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public <T> List<T> listFromJson(Class<T> type, String json) {
        if (json == null) {
            return null;
        }
        try {
            // The parameterized List type makes Gson build elements of the given class instead of
            // generic maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public <T> T objectFromJson(Class<T> type, String json) {
        return fromJson(type, json);
    }

    @Override
    public String objectToJson(Object object) {
        return toJson(object);
    }
}

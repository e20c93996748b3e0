// Stand-in for the maker's app framework (cn.drabevex.easyandroid): Gson helpers that answer a
// default (or null) instead of throwing on missing keys and bad input.
package cn.drabevex.easyandroid.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The parsed object, or null for null, empty or malformed input.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Each element of a JSON array as a T; an empty list for bad input.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element != null && element.isJsonArray()) {
                for (JsonElement item : element.getAsJsonArray()) {
                    list.add(GSON.fromJson(item, clazz));
                }
            }
        } catch (RuntimeException e) {
            // bad input gives an empty list
        }
        return list;
    }

    public static boolean has(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull();
    }

    public static JsonObject getJsonObject(JsonObject object, String key) {
        JsonElement element = has(object, key) ? object.get(key) : null;
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public static JsonArray getJsonArray(JsonObject object, String key) {
        JsonElement element = has(object, key) ? object.get(key) : null;
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    /**
     * The value as a string (an object or array as its JSON text), or defValue when the object is
     * null or the key is missing or null.
     */
    public static String get(JsonObject object, String key, String defValue) {
        if (!has(object, key)) {
            return defValue;
        }
        JsonElement element = object.get(key);
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * The value as an int, or defValue when it is missing or not a number.
     */
    public static int get(JsonObject object, String key, int defValue) {
        if (!has(object, key)) {
            return defValue;
        }
        try {
            JsonElement element = object.get(key);
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean()) {
                return element.getAsBoolean() ? 1 : 0;
            }
            return element.getAsNumber().intValue();
        } catch (RuntimeException e) {
            return defValue;
        }
    }
}

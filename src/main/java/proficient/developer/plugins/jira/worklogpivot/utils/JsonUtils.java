/*
 * Serializes objects to JSON and parses JSON back through one shared Gson instance, turning Gson
 * parse failures into JsonValidationException. The Type constants and the list and map type
 * builders provide the generic types that fromJson(String, Type) needs for collections, because a
 * plain Class cannot carry the element type.
 */
package proficient.developer.plugins.jira.worklogpivot.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import proficient.developer.plugins.jira.worklogpivot.exceptions.JsonValidationException;

public final class JsonUtils {

    /**
     * Gson instances are thread-safe, so this single static instance serves every caller.
     */
    private static final Gson gson = new Gson();

    public static final Type HASH_SET_STRING_TYPE = new TypeToken<HashSet<String>>() {}.getType();
    public static final Type LIST_STRING_TYPE = new TypeToken<List<String>>() {}.getType();
    public static final Type HASH_SET_LONG_TYPE = new TypeToken<HashSet<Long>>() {}.getType();

    private JsonUtils() {
    }

    /**
     * Calls the setter with the JSON of value only when value is non-null. On null the setter is
     * never invoked, so the target keeps whatever it held before.
     */
    public static <V> void setJsonIfNotNull(final V value, final Consumer<String> setter) {
        if (Objects.nonNull(value)) {
            setter.accept(toJson(value));
        }
    }

    public static <T> Type getListObjectType(final Class<T> contentClass) {
        return TypeToken.getParameterized(List.class, contentClass).getType();
    }

    public static <T> Type getHashMapObjectType(final Class<T> contentClass) {
        return TypeToken.getParameterized(HashMap.class, String.class, contentClass).getType();
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // Only JsonParseException is translated here. The new exception carries that message
            // but not the original cause.
            throw new JsonValidationException(e.getMessage());
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new JsonValidationException(e.getMessage());
        }
    }
}

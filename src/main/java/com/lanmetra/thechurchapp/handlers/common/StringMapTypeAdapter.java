/*
 * Gives Gson a reader and writer for Map<String, String> fields. The factory accepts only that
 * exact parameterized type. read loads the object as a tree and turns each value into text, and
 * write puts every entry out as a string value.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * String-to-string maps (such as request headers) from a JSON object whose values may be any JSON
 * value: numbers and booleans become their text, objects and arrays their JSON, null stays null.
 */
public class StringMapTypeAdapter extends TypeAdapter<Map<String, String>> {
    public static final TypeAdapterFactory INSTANCE = new StringMapTypeAdapterFactory();

    private final Gson gson;

    StringMapTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public void write(JsonWriter out, Map<String, String> value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        for (Map.Entry<String, String> entry : value.entrySet()) {
            out.name(entry.getKey()).value(entry.getValue());
        }
        out.endObject();
    }

    @Override
    public Map<String, String> read(JsonReader in) throws IOException {
        // JSON null gives a null map rather than an empty one.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        JsonObject object = gson.getAdapter(JsonObject.class).read(in);
        // A new HashMap is made on each read, so {} gives an empty map.
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement element = entry.getValue();
            // For example {"n": 3, "b": true, "o": {"a": 1}, "z": null} reads as "3", "true", the
            // text {"a":1}, and null.
            result.put(entry.getKey(), element.isJsonNull() ? null : element.isJsonPrimitive() ? element.getAsString() : element.toString());
        }
        return result;
    }

    static final class StringMapTypeAdapterFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // The raw type must be a Map that a HashMap can stand in for. Map, AbstractMap and
            // HashMap pass; LinkedHashMap and TreeMap fail the first test, and Object fails the
            // second.
            Type type = typeToken.getType();
            // Only Map<String, String> and the HashMap behind it; other maps use Gson's own adapter.
            if (!typeToken.getRawType().isAssignableFrom(HashMap.class) || !Map.class.isAssignableFrom(typeToken.getRawType())
                    || !(type instanceof ParameterizedType)) {
                return null;
            }
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            // Both arguments must be exactly String, so Map<String, Object> and Map<String, ?
            // extends String> fall to Gson, as does a raw Map, which is not parameterized.
            if (arguments.length != 2 || arguments[0] != String.class || arguments[1] != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringMapTypeAdapter(gson);
        }
    }
}

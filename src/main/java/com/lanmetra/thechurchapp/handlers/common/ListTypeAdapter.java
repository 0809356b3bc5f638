/*
 * Makes Gson read a List from either a JSON array or a lone value. The factory claims List types
 * and wraps the list adapter Gson would otherwise use. read turns a lone value into a one-element
 * array before that adapter parses it, and write hands values straight to it.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Lists that also accept a single value where an array is expected: {"ids": "a"} reads like
 * {"ids": ["a"]}. Writing is unchanged.
 */
public class ListTypeAdapter extends TypeAdapter<Object> {
    public static final TypeAdapterFactory FACTORY = new ListTypeAdapterFactory();

    private final Gson gson;
    private final TypeAdapter<Object> delegate;

    ListTypeAdapter(Gson gson, TypeAdapter<Object> delegate) {
        this.gson = gson;
        this.delegate = delegate;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // The value is read whole as a tree so its kind can be checked: "a" becomes ["a"], while
        // [] and ["a","b"] pass unchanged.
        JsonElement element = gson.getAdapter(JsonElement.class).read(in);
        if (element.isJsonNull()) return null;
        if (!element.isJsonArray()) {
            JsonArray array = new JsonArray();
            array.add(element);
            element = array;
        }
        return delegate.fromJsonTree(element);
    }

    static final class ListTypeAdapterFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Returning null lets Gson try its other factories for non-list types.
            if (!List.class.isAssignableFrom(typeToken.getRawType())) return null;
            // getDelegateAdapter skips this factory, so the delegate is the next matching adapter;
            // gson.getAdapter here would return this adapter again.
            TypeAdapter<Object> delegate = (TypeAdapter<Object>) gson.getDelegateAdapter(this, typeToken);
            return (TypeAdapter<T>) new ListTypeAdapter(gson, delegate);
        }
    }
}

package com.lanmetra.util.json;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.thechurchapp.handlers.common.UriTypeAdapter;

import java.io.IOException;

/**
 * Fields held as one JSON value. String fields take any JSON value: "id": 42 or "flag": true read
 * as "42" and "true", an object or array as its JSON text, null as null; strings are written as they
 * are. Uri fields are written and read as their string (UriTypeAdapter).
 */
public class JsonValueTypeAdapter extends TypeAdapter<String> {
    public static final TypeAdapterFactory FACTORY = new JsonValueTypeAdapterFactory();

    private final Gson gson;

    JsonValueTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonElement element = gson.getAdapter(JsonElement.class).read(in);
        if (element.isJsonNull()) return null;
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    static final class JsonValueTypeAdapterFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (Uri.class.isAssignableFrom(typeToken.getRawType())) {
                return (TypeAdapter<T>) new UriTypeAdapter(gson, typeToken);
            }
            return typeToken.getRawType() == String.class ? (TypeAdapter<T>) new JsonValueTypeAdapter(gson) : null;
        }
    }
}

/*
 * Lets Gson read and write FeedHandler values, subclasses included, inside other objects. The
 * factory returns an ActionAdapter for any type assignable to FeedHandler, and null otherwise so
 * that Gson keeps looking for another adapter.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapters for handler actions. FACTORY writes each FeedHandler as its own toJson() (the
 * same JSON a feed gives for it) and reads one back through FeedHandler.CreateHandler.
 */
public final class ActionAdapters {
    public static final TypeAdapterFactory FACTORY = new ActionAdapterFactory();

    private ActionAdapters() {
    }

    static final class ActionAdapter extends TypeAdapter<FeedHandler> {
        private final Gson gson;

        ActionAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter out, FeedHandler value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // toJson() returns text, so it is parsed into a tree first and written as nested
                // JSON rather than as a quoted string.
                gson.toJson(new JsonParser().parse(value.toJson()), out);
            }
        }

        @Override
        public FeedHandler read(JsonReader in) throws IOException {
            JsonElement element = gson.getAdapter(JsonElement.class).read(in);
            // CreateHandler gets a one-element array, so {"handler":"app"} becomes
            // [{"handler":"app"}]. Anything but an object reads as null, and that includes JSON
            // null, which the JsonElement adapter returns as JsonNull.
            return element.isJsonObject() ? FeedHandler.CreateHandler(String.format("[%s]", element)) : null;
        }
    }

    static final class ActionAdapterFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return FeedHandler.class.isAssignableFrom(typeToken.getRawType()) ? (TypeAdapter<T>) new ActionAdapter(gson) : null;
        }
    }
}

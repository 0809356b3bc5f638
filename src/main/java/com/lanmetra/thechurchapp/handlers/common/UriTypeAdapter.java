/*
 * Converts android.net.Uri values to and from their JSON string form, reading through trim and
 * Uri.parse and writing with toString; JSON null maps to a null Uri both ways.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads and writes a Uri as its string. An empty string reads as null.
 */
public class UriTypeAdapter extends TypeAdapter<Uri> {
    public static final TypeAdapterFactory FACTORY = new UriAdapterFactory();

    private final Gson gson;
    private final TypeToken<?> typeToken;

    public UriTypeAdapter(Gson gson, TypeToken<?> typeToken) {
        this.gson = gson;
        this.typeToken = typeToken;
    }

    @Override
    public void write(JsonWriter out, Uri value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.toString());
        }
    }

    @Override
    public Uri read(JsonReader in) throws IOException {
        // The null token must be consumed with nextNull, or the reader stays on it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Surrounding whitespace is dropped before parsing, so " " reads as null, like an empty
        // string.
        String value = in.nextString().trim();
        return value.length() > 0 ? Uri.parse(value) : null;
    }
}

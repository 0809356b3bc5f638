/*
 * Reads SettingsRow objects from JSON for Gson by buffering each object, filling a row through the
 * row's own base Gson builder and then running commonSetup on it. Writing a row emits nothing.
 */
package com.lanmetra.thechurchapp.handlers.settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SettingsRowTypeAdapter extends TypeAdapter<SettingsRow> {

    public static final TypeAdapterFactory FACTORY = new SettingsRowTypeAdapterFactory();

    private final Gson gson;
    private final TypeToken<?> typeToken;

    public SettingsRowTypeAdapter(Gson gson, TypeToken<?> typeToken) {
        this.gson = gson;
        this.typeToken = typeToken;
    }

    @Override
    public void write(JsonWriter writer, SettingsRow value) {
        // rows are not written
    }

    @Override
    public SettingsRow read(JsonReader reader) throws IOException {
        // A JSON null is consumed and becomes a null row, without commonSetup being run.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        TypeAdapter<JsonObject> adapter = gson.getAdapter(JsonObject.class);
        JsonObject json = adapter.read(reader);

        SettingsRow row = new SettingsRow();
        Gson gson = row.createBaseGsonBuilder().create();
        // The row built just above only provides the Gson builder; the row returned by fromJson is
        // the one kept.
        row = gson.fromJson(json, SettingsRow.class);

        row.commonSetup();

        return row;
    }

}

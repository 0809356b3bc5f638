/*
 * Converts Setting values to and from JSON with Gson, picking the concrete subclass from the
 * object's "type" field. Reading buffers the whole object, creates a BooleanSetting or
 * StringSetting for the type, lets that setting's own base Gson builder fill it, then applies its
 * saved value. Writing hands the value to a Gson built from the value itself, keyed on its runtime
 * class.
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
import com.lanmetra.util.StringUtils2;

import java.io.IOException;

public class SettingTypeAdapter extends TypeAdapter<Setting> {

    public static final TypeAdapterFactory FACTORY = new SettingTypeAdapterFactory();

    private final Gson gson;
    private final TypeToken<?> typeToken;

    public SettingTypeAdapter(Gson gson, TypeToken<?> typeToken) {
        this.gson = gson;
        this.typeToken = typeToken;
    }

    // get the derived class for the specific setting type
    private Setting settingForType(String type) {
        // Stays null for any non-null type other than "bool" or "string"; read then skips parsing
        // and returns null.
        Setting returnSetting = null;

        if (type != null) {
            // standard boolean setting
            if (type.equals("bool")) {
                returnSetting = new BooleanSetting();

            }
            // string setting
            else if (type.equals("string")) {
                returnSetting = new StringSetting();
            }

        } else {
            // an item with no type is treated as a boolean setting
            returnSetting = new BooleanSetting();
        }

        return returnSetting;
    }

    @Override
    public void write(JsonWriter writer, Setting value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        // Serializing with the runtime class lets the subclass's own fields be written.
        Gson gson = value.createGsonBuilder().create();
        gson.toJson(value, value.getClass(), writer);
    }

    @Override
    public Setting read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // The object is read whole first, because the "type" field must be known before the target
        // class can be chosen.
        TypeAdapter<JsonObject> adapter = gson.getAdapter(JsonObject.class);
        JsonObject json = adapter.read(reader);

        // get the concrete instance we should be deserializing to
        String type = StringUtils2.getString(json, "type");
        Setting setting = settingForType(type);

        // now parse the json into the concrete instance we're talking about
        if (setting != null) {
            Gson settingGson = setting.createBaseGsonBuilder().create();
            // The instance from settingForType only supplies the class and Gson builder; the
            // object returned by fromJson replaces it.
            setting = settingGson.fromJson(json, setting.getClass());
            // Runs after parsing, so it acts on the fully populated setting.
            setting.applySavedValue();
        }

        return setting;
    }

}

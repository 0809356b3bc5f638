/*
 * Gson type adapter that turns JSON trigger objects into TriggerData, or into a subclass chosen by
 * the object's "type" field. read buffers the whole object as a JsonObject, picks the class, then
 * deserializes the object again with that class's own base Gson builder. Writing produces nothing.
 * The static factory field is what registers this adapter for TriggerData types.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import com.lanmetra.thechurchapp.dataObjects.GeofenceTriggerData;
import com.lanmetra.thechurchapp.dataObjects.TriggerData;
import com.lanmetra.util.StringUtils2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class TriggerDataTypeAdapter extends TypeAdapter<TriggerData> {

    public static final TypeAdapterFactory factory = new TriggerDataAdapterFactory();
    private final Gson gson;
    private final TypeToken<?> typeToken;

    public TriggerDataTypeAdapter(Gson gson, TypeToken<?> typeToken) {
        this.gson = gson;
        this.typeToken = typeToken;
    }

    private TriggerData triggerDataForType(String type) {

        // A missing "type" field gives null, so read returns null for that object.
        if (type == null) {
            return null;
        }

        // Only "geofence" maps to a subclass; any other type value gives a plain TriggerData.
        if (type.equals("geofence")) {
            return new GeofenceTriggerData();
        }
        return new TriggerData();
    }

    @Override
    public void write(JsonWriter out, TriggerData value) {
        // Writing is not supported; trigger data is only read.
    }

    @Override
    public TriggerData read(JsonReader in) throws MalformedJsonException, MalformedURLException, UnknownHostException, IOException {

        // A JSON null is consumed so the reader stays in step, and it maps to null.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        JsonObject jsonObject = gson.getAdapter(JsonObject.class).read(in);

        String triggerType = StringUtils2.getString(jsonObject, "type");

        TriggerData data = triggerDataForType(triggerType);
        if (data != null) {
            // The new instance only chooses the class and the Gson builder; the object returned is
            // the fresh one that fromJson builds.
            data = data.createBaseGsonBuilder().create().fromJson(jsonObject, data.getClass());
        }
        return data;

    }
}

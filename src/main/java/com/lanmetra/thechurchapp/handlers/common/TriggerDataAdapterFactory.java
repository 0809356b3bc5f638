/*
 * Gson factory that supplies a TriggerDataTypeAdapter for TriggerData and any subclass of it. It
 * returns null for every other type, so Gson falls back to its other factories.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.lanmetra.thechurchapp.dataObjects.TriggerData;

final class TriggerDataAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        if (TriggerData.class.isAssignableFrom(typeToken.getRawType())) {
            return (TypeAdapter<T>) new TriggerDataTypeAdapter(gson, typeToken);
        }
        return null;
    }

}

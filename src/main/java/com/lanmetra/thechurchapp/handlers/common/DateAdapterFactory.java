/*
 * Gson factory that returns a DateTypeAdapter for Date and every Date subclass, and null for all
 * other types so Gson tries its other factories.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

final class DateAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        if (!Date.class.isAssignableFrom(rawType)) {
            return null;
        }

        return (TypeAdapter<T>) new DateTypeAdapter(gson, type);
    }
}

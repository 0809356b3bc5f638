/*
 * Gson factory that wraps FeedHandler and each subclass type in a HandlerTypeAdapter, and returns
 * null for other types.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

final class HandlerTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        if (!FeedHandler.class.isAssignableFrom(rawType)) {
            return null;
        }

        // Passing this factory as skipPast gets the adapter Gson would pick after this one, so the
        // delegate never loops back into HandlerTypeAdapter.
        TypeAdapter delegateAdapter = gson.getDelegateAdapter(this, type);
        return (TypeAdapter<T>) new HandlerTypeAdapter(gson, type, delegateAdapter);
    }
}

/*
 * Hands Gson a BooleanTypeAdapter for Boolean and its subtypes. For every other type create
 * returns null, so Gson falls back to its other factories.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

final class BooleanTypeAdapterFactory implements TypeAdapterFactory {

	@SuppressWarnings("unchecked")
	@Override public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
		if (!Boolean.class.isAssignableFrom(typeToken.getRawType())) //
			return null;
		return (TypeAdapter<T>) new BooleanTypeAdapter(gson, typeToken);
	}

}

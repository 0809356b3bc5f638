/*
 * Gson factory that hands AuthProvider and any subclass to AuthProviderTypeAdapter, returning null
 * for other types so Gson uses its usual adapter for them.
 */
package com.lanmetra.thechurchapp.auth;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

final class AuthProviderAdapterFactory implements TypeAdapterFactory {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		Class rawType = type.getRawType();
		if (!AuthProvider.class.isAssignableFrom(rawType)) {
			return null;
		}

		return (TypeAdapter<T>) new AuthProviderTypeAdapter(gson, type);
	}
}

/*
 * Reads an AuthProvider from JSON in two passes: it first loads the whole object, picks the
 * concrete class from its auth_handler value, and then binds that class's @Expose fields from the
 * buffered object.
 */
package com.lanmetra.thechurchapp.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import com.lanmetra.util.StringUtils2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class AuthProviderTypeAdapter extends TypeAdapter<AuthProvider> {
	/**
	 * Register this factory with a GsonBuilder so AuthProvider values, including those inside
	 * lists, go through this adapter.
	 */
	public static final TypeAdapterFactory FACTORY = new AuthProviderAdapterFactory();

	private final Gson gson;
	@SuppressWarnings("unused")
	private final TypeToken<?> typeToken;

	public AuthProviderTypeAdapter(Gson gson, TypeToken<?> typeToken) {
		this.gson = gson;
		this.typeToken = typeToken;
	}

	@Override
	public void write(JsonWriter out, AuthProvider value) {

	}

	@Override
	public AuthProvider read(JsonReader in)
			throws MalformedJsonException, MalformedURLException,
			UnknownHostException, IOException {
		JsonToken token = in.peek();
		if (token == JsonToken.NULL) {
			in.nextNull();
			return null;
		}

		// Buffering the object lets auth_handler be read first, wherever it appears in the JSON.
		JsonObject obj = gson.getAdapter(JsonObject.class).read(in);

		AuthProvider result = null;
		String authHandler =  StringUtils2.getString(obj, "auth_handler");
		result = createProvider(authHandler);

		if (result != null) {
			GsonBuilder gsb = result.createGsonBuilder();

			// A fresh Gson from the provider's own builder lacks this factory, so the parse does
			// not recurse, and only @Expose fields are filled.
			result = gsb.create().fromJson(obj, result.getClass());
		}

		return result;
	}
	
	/**
	 * Maps "browser", "facebook_sdk" and "google_sdk" to their classes; a missing or different
	 * value yields null, so read returns null for that entry.
	 */
	private AuthProvider createProvider(String authHandler) {
		AuthProvider result = null;

		if (authHandler == null) {
			return result;
		}

		if (authHandler.equals("browser")) {
			result = new AuthProvider();
		} else if (authHandler.equals("facebook_sdk")) {
			result = new FacebookAuthProvider();
		} else if (authHandler.equals("google_sdk")) {
			result = new GoogleAuthProvider();
		}

		return result;
	}

}

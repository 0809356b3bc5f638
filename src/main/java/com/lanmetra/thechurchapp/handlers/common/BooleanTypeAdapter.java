/*
 * Converts JSON booleans to and from Boolean for Gson. JSON null passes through as a Java null in
 * both directions, and BooleanTypeAdapterFactory creates one adapter for each Boolean type Gson
 * asks about.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

	/**
	 * Factory that creates adapters for {@link Boolean} values.
	 */
	public static final TypeAdapterFactory FACTORY = new BooleanTypeAdapterFactory();

	private final Gson gson;
	@SuppressWarnings("unused") private final TypeToken<?> typeToken;

	public BooleanTypeAdapter(final Gson gson, final TypeToken<?> typeToken) {
		this.gson = gson;
		this.typeToken = typeToken;
	}

	@Override public void write(final JsonWriter out, final Boolean value) throws IOException {
		if (value != null) {
			out.value(value.booleanValue());
		} else {
			out.nullValue();
		}
	}

	@Override public Boolean read(final JsonReader jsonReader) throws IOException {
		// A JSON null must be consumed with nextNull before returning, or the reader stays on the
		// null token. Any token other than a boolean makes nextBoolean throw.
		if (jsonReader.peek() == JsonToken.NULL) {
			jsonReader.nextNull();
			return null;
		}
		final boolean value = jsonReader.nextBoolean();
		return new Boolean(value);
	}

}

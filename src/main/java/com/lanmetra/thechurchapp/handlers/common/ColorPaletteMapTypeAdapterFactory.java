package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.lanmetra.thechurchapp.dataObjects.ColorPaletteMap;

/**
 * This is the factory that will be used to check all classes to see if they require
 * special serialization/deserialization.
 *
 * Look @ ColorPaletteMapAdapter
 */
final class ColorPaletteMapTypeAdapterFactory implements TypeAdapterFactory {

	/**
	 * This matches ColorPaletteMap and its subclasses. getDelegateAdapter skips this factory, so
	 * the wrapping adapter can fall back to default handling without recursing into itself.
	 */
	@Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		// Check that Type in question is what your looking for
		if (!ColorPaletteMap.class.isAssignableFrom(type.getRawType())) {
			//not needed, simply return null
			return null;
		}

		// Get the default TypeAdapter for the type in question
		TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

		// Construct a new instance of your TypeAdapter and pass the above delegate
		return (TypeAdapter<T>) new ColorPaletteMapAdapter(gson, type, delegate);
	}
}

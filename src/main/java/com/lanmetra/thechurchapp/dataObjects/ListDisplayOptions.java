package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.ColorPaletteMapAdapter;
import com.lanmetra.util.ApplicationInstance;

/**
 * Display options of a list or grid screen: its style, how items show their text, and its own
 * colour palettes (JSON "displayOptions" of a list handler). A palette the list does not define
 * comes from the app's display options.
 */
public class ListDisplayOptions extends DisplayOptions {

	@Expose
	public Style style = Style.Rows;

	@Expose
	public ItemDisplayOptions itemOptions = new ItemDisplayOptions();

	/**
	 * Set while an XML table is parsed in the Rows style; not part of the JSON.
	 */
	public boolean isXMLFallbackEnabledForIndicatorAspectRatio = false;

	@Override
	public ColorPalette getPalette(String name) {
		ColorPalette palette = super.getPalette(name);
		if (palette == null) {
			ApplicationInstance instance = ApplicationInstance.getInstanceForTheming();
			if (instance != null && instance.displayOptions != null) {
				palette = instance.displayOptions.getPalette(name);
			}
		}
		return palette;
	}

	/**
	 * Puts back the defaults of options a feed left out or set to null.
	 */
	@Override
	public void validate() {
		// The palettes are checked only when the list has its own; getPalette falls back to the
		// app's otherwise.
		if (palettes != null) {
			super.validate();
		}
		if (style == null) {
			style = Style.Rows;
		}
		if (itemOptions == null) {
			itemOptions = new ItemDisplayOptions();
		}
		if (itemOptions.textPosition == null) {
			itemOptions.textPosition = ItemDisplayOptions.TextPosition.Below;
		}
	}

	/**
	 * Fills these options from JSON written by toJson.
	 */
	public void parseJson(String json) {
		createGson(new ListDisplayOptionsCreator(this)).fromJson(json, ListDisplayOptions.class);
	}

	public String toJson() {
		return createGson(null).toJson(this);
	}

	private static Gson createGson(ListDisplayOptionsCreator creator) {
		GsonBuilder builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().registerTypeAdapterFactory(ColorPaletteMapAdapter.factory);
		if (creator != null) {
			builder.registerTypeAdapter(ListDisplayOptions.class, creator);
		}
		return builder.create();
	}

	/**
	 * Equal when the JSON forms are equal, so changed palettes or styles count as a change.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof ListDisplayOptions && toJson().equals(((ListDisplayOptions) other).toJson());
	}

	@Override
	public int hashCode() {
		return toJson().hashCode();
	}
}

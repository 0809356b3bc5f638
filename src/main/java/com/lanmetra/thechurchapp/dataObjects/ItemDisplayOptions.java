package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;

/**
 * How each item of a list or grid shows its text.
 */
public class ItemDisplayOptions {

	public enum TextPosition {
		Below, Overlay, None
	}

	@Expose
	public TextPosition textPosition = TextPosition.Below;
}

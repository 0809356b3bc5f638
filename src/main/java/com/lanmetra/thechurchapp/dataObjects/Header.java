package com.lanmetra.thechurchapp.dataObjects;

import androidx.databinding.ObservableArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The header above a handler's content: a title and its items (the banner image, the featured
 * pages, or the side menu's icon header). Parsed from a table feed's header element or from the
 * "header" JSON object.
 */
public class Header {

	public enum HeaderStyle {
		@SerializedName(value = "banner", alternate = "BANNER") BANNER,
		@SerializedName(value = "featured", alternate = "FEATURED") FEATURED,
		@SerializedName(value = "icon", alternate = "ICON") ICON,
		/** No header (NavigationHandler.getHeaderStyle without a header or style). */
		NONE
	}

	@Expose
	public String title;

	@Expose
	public String tintColorHex;

	/**
	 * Observable, so a header view bound to it rebinds when items arrive or change.
	 */
	@Expose
	public ObservableArrayList<HeaderItem> items = new ObservableArrayList<>();

	@Expose
	private HeaderStyle style;

	public HeaderStyle getStyle() {
		return style;
	}

	public void setStyle(HeaderStyle style) {
		this.style = style;
	}

	/**
	 * Puts the item at the given position. An index past the end appends, so a second item parsed
	 * without a first one becomes item 0.
	 */
	public void addItem(HeaderItem item, int index) {
		items.add(Math.min(index, items.size()), item);
	}

	/**
	 * Returns null for an index with no item.
	 */
	public HeaderItem getItem(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	/**
	 * The image URL of each item that has one, in item order.
	 */
	public List<URL> getImageUrls(int width) {
		List<URL> urls = new ArrayList<>();
		for (HeaderItem item : items) {
			URL url = item != null ? item.getImageUrl(width) : null;
			if (url != null) {
				urls.add(url);
			}
		}
		return urls;
	}

	/**
	 * A JSON "items": null leaves no list; put an empty one back so callers can rely on it.
	 */
	public void onParseComplete() {
		if (items == null) {
			items = new ObservableArrayList<>();
		}
	}

	/**
	 * Drops the items once the view showing them is released.
	 */
	public void destroy() {
		items.clear();
	}
}

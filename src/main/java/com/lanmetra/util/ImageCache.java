/*
 * Stores image URLs or URL lists in a device-class by image-kind table and looks them up through a
 * fixed, ordered list of rules that pick which device-class row to read for the current device.
 */
package com.lanmetra.util;

import java.lang.reflect.Array;
import java.net.URL;
import java.util.List;

public class ImageCache {

	public enum DeviceClass {
		IPADDOUBLE, IPAD, DOUBLE, NONE
	}

	public enum ImageKind {
		ALBUMART, ICON, IMAGE, IMAGES, POSTERIMAGE
	}

	class CacheRule {

		public int priority = 2;
		public boolean exactMatch = false;
		public DeviceClass device;

		public CacheRule(DeviceClass cls, int priority, boolean exact) {
			this.device = cls;
			this.priority = priority;
			this.exactMatch = exact;
		}
	}

	/**
	 * Shared by all instances and built on the first put.
	 */
	public static CacheRule[] rules;

	public Object get(ImageKind type) {
		if (table != null) {
			boolean exactDevice = ActivityUtils.isExactDevice();
			ActivityUtils.checkDevice();

			// Rules are tried in array order (IPADDOUBLE, IPAD, DOUBLE, NONE); the first
			// applicable rule with a non-null entry wins, else null.
			for (CacheRule rule : rules) {
				// Exact-match rules apply only on an exact device; each rule also needs
				// ActivityUtils.matchesPriority to accept its priority.
				boolean applyRule = (exactDevice || !rule.exactMatch)
						&& ActivityUtils.matchesPriority(rule.priority);

				if (applyRule) {
					Object obj = table[rule.device.ordinal()][type.ordinal()];
					if (obj != null)
						return obj;
				}
			}
		}

		return null;
	}

	public void clear() {
		table = null;
		populated = false;
	}

	public void put(DeviceClass cls, ImageKind type, Object content) {
		if (table == null) {
			int[] sizes = new int[] { DeviceClass.values().length,
					ImageKind.values().length };

			// Creates a 4 by 5 table, one row per device class and one column per image kind.
			table = (Object[][]) Array.newInstance(Object.class, sizes);
		}

		if (rules == null) {
			rules = new CacheRule[] {
					new CacheRule(DeviceClass.IPADDOUBLE, 1, true),
					new CacheRule(DeviceClass.IPAD, 1, false),
					new CacheRule(DeviceClass.DOUBLE, 3, true),
					new CacheRule(DeviceClass.NONE, 3, false) };
		}

		table[cls.ordinal()][type.ordinal()] = content;
		populated = true;
	}

	public void putUrl(DeviceClass cls, ImageKind type, URL url) {
		put(cls, type, url);
	}

	public void putUrlList(DeviceClass cls, ImageKind type, List<URL> lst) {
		put(cls, type, lst);
	}

	public URL getUrl(ImageKind type) {
		return (URL) get(type);
	}

	public boolean hasEntries() {
		return (table != null) || populated;
	}

	@SuppressWarnings("unchecked")
	public List<URL> getUrlList(ImageKind type) {
		return (List<URL>) get(type);
	}

	private boolean populated = false;
	private Object[][] table;
}

package com.lanmetra.thechurchapp.dataObjects;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A titled detail row. With a handler name it opens that handler for its uri, carrying the params
 * as the handler's extras; without one it only shows its text.
 */
public class FieldItem extends NavigationItem {
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * The handler is created on first use and then kept.
	 */
	@Override
	public NavigationHandler getNavigationHandler() {
		if (defaultHandler == null && handlerName != null) {
			NavigationHandler handler = NavigationHandler.CreateHandler(handlerName, uri);
			if (handler != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					handler.setExtra(param.getKey(), param.getValue());
				}
			}
			setNavigationHandler(handler);
		}
		return super.getNavigationHandler();
	}
}

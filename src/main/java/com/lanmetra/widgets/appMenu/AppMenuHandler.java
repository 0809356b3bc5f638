package com.lanmetra.widgets.appMenu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;

import java.util.ArrayList;

/**
 * Set of navigation, specifying which menu options to show in the app. Usually one of these sets exists for the actual app nav menu,
 * and one exists for the kebab menu option.
 */
public class AppMenuHandler extends FeedHandler {

	public static final String KEY_KEBAB_MENU = "kebab_menu";
	private static final String KEY_APP_MENU = "app_menu";
	@Expose
	@SerializedName("items")
	public ArrayList<TableRow> rows;

	@Expose
	public Header header;

	public AppMenuHandler() {
		feedCacheKey = KEY_APP_MENU;
	}

	@Override
	protected void onParseCompleted() {
		super.onParseCompleted();


		if (header != null)
			header.onParseComplete();
	}
}

package com.lanmetra.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.SharingData;

/**
 * Puts a share action into a menu: choosing it offers the sharing data to the apps that can send
 * it (Intent.createChooser over SharingData.createShareIntent()).
 */
public class TCAShareActionProvider {

	/**
	 * Told when the share choice is closed again.
	 */
	public interface ShareActionListener {
		void onShareMenuCollapsed();
	}

	/**
	 * Adds a "Share" item to the menu when there is something to share.
	 */
	public static void setup(Activity activity, Menu menu, SharingData sharingData, ShareActionListener listener) {
		if (menu == null || sharingData == null || !sharingData.hasContent()) {
			return;
		}
		MenuItem item = menu.add(Menu.NONE, R.id.share_action, Menu.NONE, R.string.share);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		setupMenuItem(activity, item, sharingData, listener);
	}

	/**
	 * Makes an existing menu item share the given data.
	 */
	public static void setupMenuItem(Context context, MenuItem item, SharingData sharingData, ShareActionListener listener) {
		item.setOnMenuItemClickListener(new ShareMenuItemClickListener(context, sharingData, listener));
	}
}

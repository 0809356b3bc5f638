/*
 * Handles a tap on the share menu item: it starts the system chooser over the intent built from
 * the sharing data, titled with the share string, and then notifies the optional listener.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.SharingData;

/**
 * Opens the share chooser for the sharing data, then tells the listener the share menu closed.
 */
class ShareMenuItemClickListener implements MenuItem.OnMenuItemClickListener {

	final Context context;
	final SharingData sharingData;
	final TCAShareActionProvider.ShareActionListener listener;

	ShareMenuItemClickListener(Context context, SharingData sharingData, TCAShareActionProvider.ShareActionListener listener) {
		this.context = context;
		this.sharingData = sharingData;
		this.listener = listener;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		context.startActivity(Intent.createChooser(sharingData.createShareIntent(), context.getString(R.string.share)));
		if (listener != null) {
			// Called as soon as the chooser has been started; a null listener is skipped.
			listener.onShareMenuCollapsed();
		}
		// True marks the click as consumed.
		return true;
	}
}

/*
 * Asks the current application instance to prompt for becoming home, only if it reports that it
 * can, and always consumes the click.
 */
package com.lanmetra.util;

import android.view.MenuItem;

final class SetAsHomeMenuItemListener implements MenuItem.OnMenuItemClickListener {
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		ApplicationInstance instance = ApplicationInstance.getCurrentInstance();
		if (instance.canBecomeHome()) {
			instance.dispatchPromptForSetAsHome();
		}
		return true;
	}
}

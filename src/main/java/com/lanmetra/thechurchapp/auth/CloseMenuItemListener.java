/*
 * Finishes the given AuthActivity when its close item is tapped, and returns true to mark the
 * click handled.
 */
package com.lanmetra.thechurchapp.auth;

import android.view.MenuItem;

class CloseMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final AuthActivity activity;

    CloseMenuItemListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        this.activity.finish();

        return true;
    }
}

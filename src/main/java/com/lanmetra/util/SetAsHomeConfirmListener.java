package com.lanmetra.util;

import android.content.DialogInterface;

import com.lanmetra.thechurchapp.api.AppFeedManager;

/**
 * The user agreed to make the app the home app.
 */
final class SetAsHomeConfirmListener implements DialogInterface.OnClickListener {
    final ApplicationInstance instance;

    SetAsHomeConfirmListener(ApplicationInstance instance) {
        this.instance = instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppFeedManager.setDefaultApp(instance);
    }
}

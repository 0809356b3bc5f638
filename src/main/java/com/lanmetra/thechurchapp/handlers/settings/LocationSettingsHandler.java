package com.lanmetra.thechurchapp.handlers.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * "locationSettings": the app's page of the system settings, where the user gives or takes back the
 * location permission (the settings screen's location switch). Nothing is loaded first.
 */
public class LocationSettingsHandler extends NavigationHandler {

    @Override
    public Intent getIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }
}

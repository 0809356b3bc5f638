package com.lanmetra.thechurchapp.handlers.settings;

import android.widget.CompoundButton;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.AnalyticsTracker2;

// switch changed listener for boolean settings
class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final BooleanSetting setting;
    final SettingsAdapter adapter;

    SettingSwitchListener(SettingsAdapter adapter, BooleanSetting setting) {
        this.adapter = adapter;
        this.setting = setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Captured for every toggle, including the location one.
        HeapInternal.captureClick(button, isChecked);

        // the location setting is linked to the Android permissions system
        if (setting.featureType == Setting.FeatureType.LOCATION) {
            // forward the user to the location settings so they can give us permission if desired
            NavigationHandler.navigate("locationSettings", null, adapter.getContext());
        } else {
            // Location toggles never store a value; the adapter reads the permission instead when
            // it binds the switch.
            setting.setBooleanValue(isChecked);
            // Only the master value is saved here; other boolean settings are only changed in
            // memory by this listener.
            if (setting.featureType == Setting.FeatureType.MASTER) {
                // persist the master control's value
                setting.saveValue();

                if (isChecked) {
                    // register the associated app for push notifications if it isn't yet
                    if (setting.appKey != null) {
                        // Push registration is tried only when turning on, with an app key, and
                        // only if supported and not already registered.
                        AppHandler appHandler = adapter.handler.getAssociatedAppHandler();
                        if (appHandler != null && !AnalyticsTracker2.isPushRegistered(appHandler) && appHandler.supportsPushNotifications()) {
                            AnalyticsTracker2.registerPush(appHandler);
                        }
                    }
                }

                // disable all the other toggles on master control as appropriate
                adapter.handler.itemsEnabled = isChecked;
                // Redraw so every row picks up the new alpha and clickability from itemsEnabled.
                adapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Handles a delivered push token by saving it under PushDeviceToken in app preferences and passing
 * it, with the task's handler, to AnalyticsTracker2. A null token is only logged.
 */
package com.lanmetra.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import com.lanmetra.thechurchapp.TheChurchApp;

class PushTokenSuccessListener implements OnSuccessListener<InstanceIdResult> {
    final PushRegistrationTask owner;

    PushTokenSuccessListener(PushRegistrationTask pushRegistrationTask) {
        owner = pushRegistrationTask;
    }

    @Override
    public void onSuccess(InstanceIdResult result) {
        String deviceToken = result.getToken();
        if (deviceToken != null) {
            Log.d("PushUtil", "Got token=" + deviceToken);
            // Save the device token
            SharedPreferences.Editor prefs = TheChurchApp.getAppPreferences().edit();
            prefs.putString("PushDeviceToken", deviceToken);
            // commit writes synchronously, so the token is stored before registerDeviceToken runs.
            prefs.commit();
            AnalyticsTracker2.registerDeviceToken(owner.appHandler, deviceToken);
        } else {
            Log.e("PushUtil", "Unable to register for push notifications yet: Device token unavailable");
        }
    }

}

/*
 * Logs the localized message when the push token request fails; nothing is retried and no other
 * state changes.
 */
package com.lanmetra.util;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class PushFailureListener implements OnFailureListener {
    final PushRegistrationTask owner;

    PushFailureListener(PushRegistrationTask pushRegistrationTask) {
        owner = pushRegistrationTask;
    }

    @Override
    public void onFailure(Exception exception) {
        Log.e("PushUtil", "Unable to register for push notifications: " + exception.getLocalizedMessage());
    }
}

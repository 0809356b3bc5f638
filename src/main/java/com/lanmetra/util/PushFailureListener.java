package com.lanmetra.util;

import android.util.Log;

/**
 * Only logs the failure. Nothing is retried or stored.
 */
class PushFailureListener implements c.a.a.a.l.d_2 {
    final PushRegistrationTask owner;

    PushFailureListener(PushRegistrationTask pushRegistrationTask) {
        owner = pushRegistrationTask;
    }

    @Override
    public void a(Exception exception) {
        Log.e("PushUtil", "Unable to register for push notifications: " + exception.getLocalizedMessage());
    }
}

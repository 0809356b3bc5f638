/*
 * Runs off the main thread to start a push token request on the app's own FirebaseApp, attaching
 * listeners that save and report the token or log a failure. The task finishes once the listeners
 * are attached, and the token arrives later through them. The listeners keep a reference to this
 * task to reach appHandler.
 */
package com.lanmetra.util;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;

/**
 * A helper task to register for push notifications
 */
final class PushRegistrationTask extends AsyncTask<Void, Void, Void> {
    /**
     * PushTokenSuccessListener reads this through its owner reference when the token arrives.
     */
    final AppHandler appHandler;

    PushRegistrationTask(AppHandler handler) {
        appHandler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Log.d("PushUtil", "Trying to register for push notifications");
            // Use the SAP App's FirebaseApp for push notification registration (FirebaseInstanceId)
            FirebaseApp sap_firebase_app = TheChurchApp.getSapFirebaseApp();
            if (sap_firebase_app == null) {
                Log.e("PushUtil", "Failed to register for push notifications: Unable to initialize FCM");
                // Without an app instance there is nothing to request a token from, so the task
                // ends here after logging.
                return null;
            }

            // Fetch a push token from Firebase.
            Task<InstanceIdResult> token = FirebaseInstanceId.getInstance(sap_firebase_app).getInstanceId();

            // Listeners added without an executor run on the main thread once the task completes.
            token.addOnSuccessListener(new PushTokenSuccessListener(this));

            token.addOnFailureListener(new PushFailureListener(this));
        } catch (Exception e) {
            // Any error while starting the request is logged, and the task still completes
            // normally.
            Log.e("PushUtil", "Failed to register for push notifications: " + e.getMessage());
        }

        return null;
    }

}

/*
 * Closes the login screen when a provider reports FINISHED or LOADING. It clears the fragment's
 * shouldNotify so no failed login is reported on destroy, then finishes the activity if it is
 * attached. Other event types change nothing.
 */
package com.lanmetra.thechurchapp.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthLoginReceiver extends BroadcastReceiver {

    final AuthLoginFragment fragment;

    AuthLoginReceiver(AuthLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AuthProvider.EventType eventType = (AuthProvider.EventType) intent.getSerializableExtra("eventType");

        switch (eventType) {
            case FINISHED:
            case LOADING:
                this.fragment.shouldNotify = false;

                if (this.fragment.getActivity() != null) {
                    this.fragment.getActivity().finish();
                }
                break;
        }
    }
}

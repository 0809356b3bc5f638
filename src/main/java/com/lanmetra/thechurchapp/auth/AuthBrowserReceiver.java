/*
 * Receiver tied to one AuthBrowserFragment. Any provider event stops that fragment from reporting
 * a failed login on destroy. A FINISHED event also closes its activity while the fragment is
 * attached.
 */
package com.lanmetra.thechurchapp.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthBrowserReceiver extends BroadcastReceiver {

    final AuthBrowserFragment fragment;

    AuthBrowserReceiver(AuthBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.shouldNotify = false;
        AuthProvider.EventType type = (AuthProvider.EventType) intent.getSerializableExtra("eventType");

        if (type == AuthProvider.EventType.FINISHED && this.fragment.getActivity() != null) {
            this.fragment.getActivity().finish();
        }
    }
}

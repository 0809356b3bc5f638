/*
 * Waits for the auth provider's broadcast after AppUserHandler starts a retry, and replays the
 * cached handler once sign-in succeeds. Events other than FINISHED are ignored. On FINISHED, it
 * unregisters itself and checks the success extra. When that is true, it rebuilds a handler from
 * AuthManager.cachedHandlerJson and navigates with it.
 */
package com.lanmetra.thechurchapp.handlers.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.auth.AuthManager;
import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

class RetryAuthReceiver extends BroadcastReceiver {
	final AppUserHandler handler;

	RetryAuthReceiver(AppUserHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AuthProvider.EventType et = (AuthProvider.EventType) intent.getSerializableExtra("eventType");
		if (et != AuthProvider.EventType.FINISHED) {
			return;
		}
		// Unregisters on any finished event, success or not, so a later auth event does not replay
		// the handler.
		LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(handler.RETRY_AUTH_ACTION_RECEIVER);
		if (intent.getBooleanExtra("success", false)) {
			FeedHandler aHandler = null;
			try {
				// The cached JSON is wrapped as a one-element array, so {"a":1} becomes [{"a":1}].
				// A parse failure leaves aHandler null, and nothing is navigated.
				aHandler = FeedHandler.CreateHandler(String.format("[%s]", AuthManager.cachedHandlerJson));
			} catch (Exception e) {
			}
			if (aHandler != null) {
				if (aHandler instanceof NavigationHandler) {
					((NavigationHandler) aHandler).navigate(context);
				}
			}
		}
	}
}

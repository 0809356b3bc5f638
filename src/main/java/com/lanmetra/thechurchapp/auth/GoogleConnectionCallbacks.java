/*
 * One-shot connection listener: once the Google client connects, it unregisters itself and starts
 * sign-in; on suspension it only unregisters, so a reconnection never restarts sign-in.
 */
package com.lanmetra.thechurchapp.auth;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

class GoogleConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
	
	final GoogleAuthProvider provider;
	final Context context;
	GoogleConnectionCallbacks(GoogleAuthProvider provider, Context context) {
		this.provider = provider;
		this.context = context;
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		this.provider.googleApiClient.unregisterConnectionCallbacks(this);
		this.provider.startSignIn(context); 
	}

	@Override
	public void onConnectionSuspended(int cause) {
		this.provider.googleApiClient.unregisterConnectionCallbacks(this);	
	}

}

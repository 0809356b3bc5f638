package com.lanmetra.thechurchapp.auth;

import android.content.Context;
import android.os.Bundle;

/**
 * Holds the login context so that startSignIn gets an activity when the connection callback fires.
 */
class GoogleConnectionCallbacks implements com.google.android.gms.common.api.f_2.b_2 {
	
	final GoogleAuthProvider provider;
	final Context context;
	GoogleConnectionCallbacks(GoogleAuthProvider provider, Context context) {
		this.provider = provider;
		this.context = context;
	}
	
	@Override
	public void a(Bundle connectionHint) {
		this.provider.googleApiClient.b(this);
		this.provider.startSignIn(context); 
	}

	@Override
	public void c(int cause) {
		this.provider.googleApiClient.b(this);	
	}

}

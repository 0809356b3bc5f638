package com.lanmetra.thechurchapp.auth;

import android.content.Context;
import android.widget.Toast;

import com.facebook.login.J;

/**
 * Every outcome except success ends the flow with failure, which clears authInProgress.
 */
class FacebookLoginCallback implements com.facebook.n<J> {

	final FacebookAuthProvider provider;
	final Context context;
	
	FacebookLoginCallback(FacebookAuthProvider provider, Context context) {
		this.provider = provider;
		this.context = context;
	}
	
	@Override
	public void a(J result) {
		// The value sent as access_token comes from the login result and is POSTed to tokenUrl.
		String postParams = String.format("%s=%s", "access_token", result.a().i());
			
		this.provider.requestToken(postParams);
	}

	@Override
	public void a(com.facebook.p error) {
		// Only com.facebook.m errors show a toast; all errors report failure.
		if (error instanceof com.facebook.m) {
			Toast.makeText(this.context, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
		
		this.provider.notifyFinished(false);	
	}

	@Override
	public void onCancel() {
		this.provider.notifyFinished(false);	
	}

}

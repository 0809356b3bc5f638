/*
 * Receives the Facebook login outcome: success posts the access token to the provider's token
 * endpoint, while errors and cancellation end the flow with failure.
 */
package com.lanmetra.thechurchapp.auth;

import android.content.Context;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

	final FacebookAuthProvider provider;
	final Context context;
	
	FacebookLoginCallback(FacebookAuthProvider provider, Context context) {
		this.provider = provider;
		this.context = context;
	}
	
	@Override
	public void onSuccess(LoginResult result) {
		// Example: token "xyz" gives the form body "access_token=xyz".
		String postParams = String.format("%s=%s", "access_token", result.getAccessToken().getToken());
			
		this.provider.requestToken(postParams);
	}

	@Override
	public void onError(FacebookException error) {
		// Only authorization errors show a toast; all errors report failure.
		if (error instanceof FacebookAuthorizationException) {
			Toast.makeText(this.context, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
		
		this.provider.notifyFinished(false);	
	}

	@Override
	public void onCancel() {
		this.provider.notifyFinished(false);	
	}

}

/*
 * Signs in with Google and trades the server auth code for a session. login builds a client tied
 * to the FragmentActivity and connects it; GoogleConnectionCallbacks then calls startSignIn, which
 * launches the sign-in activity with request code 9001, and the AuthActivity routes the result
 * back to onActivityResult. A successful result that carries a server auth code goes to
 * requestToken, while other outcomes and connection failures send a failed FINISHED event.
 */
package com.lanmetra.thechurchapp.auth;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;

public class GoogleAuthProvider extends AuthProvider implements AuthActivity.ActivityResultListener, GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Package-visible so GoogleConnectionCallbacks can reach it; rebuilt on every login.
	 */
	GoogleApiClient googleApiClient = null;

    private void handleSignInResult(GoogleSignInResult result) {
        // Requires both success and a server auth code; for example, code C becomes the form body
        // "code=C".
        if (result != null && result.isSuccess() && result.getSignInAccount().getServerAuthCode() != null) {
            String postParams = String.format("%s=%s", "code", result.getSignInAccount().getServerAuthCode());
            requestToken(postParams);
        } else {
            notifyFinished(false);
        }
    }

    /**
     * Does nothing unless the client is connected; context must be an AuthActivity that is also a
     * FragmentActivity.
     */
    void startSignIn(Context context) {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // Clears the earlier sign-in before the new one starts.
            Auth.GoogleSignInApi.signOut(googleApiClient);

            // Route the sign-in activity result to this provider.
            ((AuthActivity) context).activityResultListener = this;

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            ((FragmentActivity) context).startActivityForResult(signInIntent, 9001);
        }

    }
	
	@Override
	public void login(Context context) {
		FragmentActivity fragActivity = null;
		if (context instanceof FragmentActivity) {
			fragActivity = (FragmentActivity)context;
		}
			
		// Without a FragmentActivity the client cannot be auto-managed, so login returns without
		// starting.
		if (fragActivity == null) {
			return;
		}		
		
		// A client from an earlier login is released first, and auto-manage is stopped on its
		// activity so a new client can be registered there.
		if (googleApiClient != null) {
			if (googleApiClient.getContext() instanceof FragmentActivity) {
				googleApiClient.stopAutoManage((FragmentActivity)googleApiClient.getContext());
			} 
	    		
    		googleApiClient.disconnect();
	    }
		
		GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The server auth code is requested for the client id in the default_web_client_id string
        // resource.
        gsoBuilder.requestServerAuthCode(TheChurchApp.getAppContext().getResources().getString(R.string.default_web_client_id));
        GoogleSignInOptions gso = gsoBuilder.build();

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(fragActivity); 
		builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
		            
	         
		// Auto-manage ties connect and disconnect to the activity lifecycle and reports failures
		// to onConnectionFailed.
		builder.enableAutoManage(fragActivity, this);
	            
		googleApiClient = builder.build();
		googleApiClient.registerConnectionCallbacks(new GoogleConnectionCallbacks(this, context));
		
        googleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		notifyFinished(false);	
	}

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            handleSignInResult(result);
        }
        
        // Always returns false, even after it has handled request 9001.
        return false;
    }
}

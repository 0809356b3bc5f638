package com.lanmetra.thechurchapp.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;

public class GoogleAuthProvider extends AuthProvider implements AuthActivity.ActivityResultListener, com.google.android.gms.common.api.f_2.c_2 {
	
	com.google.android.gms.common.api.f_2 googleApiClient = null;

    /**
     * A missing result or missing value ends the flow with failure. Otherwise the value is POSTed
     * as code=<value>.
     */
    private void handleSignInResult(com.google.android.gms.auth.api.signin.b_2 result) {
        if (result != null && result.c() && result.a().R() != null) {
            String postParams = String.format("%s=%s", "code", result.a().R());
            requestToken(postParams);
        } else {
            notifyFinished(false);
        }
    }

    /**
     * context must be an AuthActivity, which the casts below require. Request code 9001 must match
     * onActivityResult.
     */
    void startSignIn(Context context) {
        if (googleApiClient != null && googleApiClient.h()) {
            c.a.a.a.b.a.a_2.j.c(googleApiClient);

            // Route the sign-in activity result to this provider.
            ((AuthActivity) context).activityResultListener = this;

            Intent signInIntent = c.a.a.a.b.a.a_2.j.b(googleApiClient);
            ((androidx.appcompat.app.o) context).startActivityForResult(signInIntent, 9001);
        }

    }
	
	@Override
	public void login(Context context) {
		androidx.appcompat.app.o fragActivity = null;
		if (context instanceof androidx.appcompat.app.o) {
			fragActivity = (androidx.appcompat.app.o)context;
		}
			
		if (fragActivity == null) {
			return;
		}		
		
		// An earlier client is dealt with before it is replaced below.
		if (googleApiClient != null) {
			if (googleApiClient.f() instanceof androidx.appcompat.app.o) {
				googleApiClient.a((androidx.appcompat.app.o)googleApiClient.f());
			} 
	    		
    		googleApiClient.d();
	    }
		
		GoogleSignInOptions.a_2 gsoBuilder = new GoogleSignInOptions.a_2(GoogleSignInOptions.f);
        // The web client id comes from R.string.default_web_client_id.
        gsoBuilder.a(TheChurchApp.getAppContext().getResources().getString(R.string.default_web_client_id));
        GoogleSignInOptions gso = gsoBuilder.a();

		com.google.android.gms.common.api.f_2.a_2 builder = new com.google.android.gms.common.api.f_2.a_2(fragActivity); 
		builder.a(c.a.a.a.b.a.a_2.g, gso);
		            
	         
		builder.a(fragActivity, this);
	            
		googleApiClient = builder.a();
		googleApiClient.a(new GoogleConnectionCallbacks(this, context));
		
        googleApiClient.c();
	}

	@Override
	public void a(com.google.android.gms.common.b_2 result) {
		notifyFinished(false);	
	}

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 9001) {
            com.google.android.gms.auth.api.signin.b_2 result = c.a.a.a.b.a.a_2.j.a(intent);
            handleSignInResult(result);
        }
        
        return false;
    }
}

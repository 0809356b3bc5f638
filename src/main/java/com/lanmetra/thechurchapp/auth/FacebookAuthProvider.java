/*
 * Signs in through the Facebook SDK and hands the resulting access token to the shared token
 * exchange. login sets the app id from resources, hooks a result handler into the hosting
 * AuthActivity so its activity results reach the SDK's callback manager, registers
 * FacebookLoginCallback, and then asks for public_profile and email read permissions.
 */
package com.lanmetra.thechurchapp.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;

import java.util.Arrays;

public class FacebookAuthProvider extends AuthProvider {

    /**
     * Replaced on every login, so only the latest handler is attached.
     */
    private FacebookActivityResultHandler callbackHandler = null;

    private String getFacebookAppId() {
        return TheChurchApp.getAppContext().getResources().getString(R.string.facebook_app_id);
    }

    @Override
    public void login(Context context) {
        final String fbAppId = getFacebookAppId();
        // The app id is taken from the facebook_app_id string resource before any login call.
        FacebookSdk.setApplicationId(fbAppId);

        LoginManager loginManager = LoginManager.getInstance();
        // Uses the native Facebook app when it is available and falls back otherwise.
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        // Setup chaining of the activity result handler.
        callbackHandler = new FacebookActivityResultHandler(context);
        // The callback is registered before logging in so that the SDK's result reaches
        // FacebookLoginCallback.
        loginManager.registerCallback(callbackHandler.getCallbackManager(), new FacebookLoginCallback(this, context));
        // Precondition: context is an Activity, and it must be an AuthActivity for results to be
        // forwarded.
        loginManager.logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
    }

    /**
     * Forwards the activity results of the AuthActivity to the facebook callback manager.
     */
    private static class FacebookActivityResultHandler implements AuthActivity.ActivityResultListener {

        private CallbackManager callbackManager = null;

        /**
         * Only an AuthActivity gets this listener and a callback manager; any other context leaves
         * callbackManager null.
         */
        public FacebookActivityResultHandler(Context context) {
            if (context instanceof AuthActivity) {
                final AuthActivity authActivity = (AuthActivity) context;

                // Attach our handler.
                authActivity.activityResultListener = this;

                // Get the facebook callback manager.
                callbackManager = CallbackManager.Factory.create();
            }
        }

        public CallbackManager getCallbackManager() {
            return callbackManager;
        }

        /**
         * Returns false when there is no callback manager; otherwise returns whether the SDK
         * consumed the result.
         */
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
            boolean handled = false;

            if (callbackManager != null) {
                // Let facebook handle this activity result.
                handled = callbackManager.onActivityResult(requestCode, resultCode, intent);
            }

            return handled;
        }
    }
}

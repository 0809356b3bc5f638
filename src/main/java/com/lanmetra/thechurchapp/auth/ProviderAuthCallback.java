package com.lanmetra.thechurchapp.auth;

import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.ServiceLocator;
import com.lanmetra.util.http.HttpResponseCallback;

import java.util.Map;

/**
 * Restores a provider's session from the response to its authentication request.
 */
class ProviderAuthCallback extends HttpResponseCallback {
    final AuthProvider provider;

    ProviderAuthCallback(AuthProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public void onRedirect(String redirectUrl) {
        // Restore a session from the redirect URL.
        String params = NetworkUtils.parseQueryToJson(redirectUrl);
        Session session = new Session();

        // The session is applied to this provider only. onAuthResult is not called, so a redirect
        // does not finish the login.
        if (session.restore(params)) {
            this.provider.applySession(session);
        }
    }

    @Override
    public void onResponse(byte[] data, int status, Map<String, String> headers, boolean fromCache) {
        Session session = new Session();

        // Only a 200 response whose body restores a session is reported. Anything else finishes
        // the provider as failed. The body is decoded with the platform default charset.
        if (status == 200 && data != null && session.restore(new String(data))) {
            AuthManager authManager = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager();
            authManager.onAuthResult(this.provider.authProviderId, session);
        } else {
            this.provider.notifyFinished(false);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A transport error finishes the provider as failed, like any non-200 answer.
        this.provider.notifyFinished(false);
    }
}

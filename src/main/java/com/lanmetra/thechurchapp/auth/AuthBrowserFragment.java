/*
 * Shows a provider's login page in a web view and checks the URL query after each finished page
 * load. When the restored session carries sapToken text, it goes to AuthManager under this
 * handler's provider id. Basic-auth challenges are answered from the provider's stored
 * credentials. Any local "authProviderEvent" broadcast clears shouldNotify. If the fragment is
 * destroyed while the flag is still set, the provider is marked as not logged in. The flag
 * survives recreation through the saved state.
 */
package com.lanmetra.thechurchapp.auth;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.browser.BrowserFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.ServiceLocator;
import com.lanmetra.util.StringUtils2;

public class AuthBrowserFragment extends BrowserFragment {
	private static final String KEY_SHOULDNOTIFY = "shouldNotify";
	/**
	 * True until AuthBrowserReceiver gets a provider event; onDestroy reads it to decide whether
	 * to report a failed login.
	 */
	boolean shouldNotify = true;

    private BroadcastReceiver PROVIDER_RECEIVER = new AuthBrowserReceiver(this);

    private void registerProviderReceiver() {
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(
                PROVIDER_RECEIVER, new IntentFilter("authProviderEvent"));
    }

    private void unregisterProviderReceiver() {
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(
                PROVIDER_RECEIVER);
    }

	public AuthBrowserFragment() {
		super();
	}
	
	public AuthBrowserFragment(NavigationHandler handler) {
		super(handler);
	}
	
	@Override
	protected void addMenuItems(Menu menu) {
		this.castIconEnabled = false;
		
		super.addMenuItems(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
        if (savedInstanceState != null) {
            this.shouldNotify = savedInstanceState.getBoolean(KEY_SHOULDNOTIFY);
        }

        this.registerProviderReceiver();
	}

    @Override
    public void onDestroy() {
        // The receiver registered in onCreate is removed through the same application-context
        // manager before the failure check runs.
        this.unregisterProviderReceiver();

        if (shouldNotify && this.handler != null) {
            AuthManager authManager = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager();
            authManager.setProviderLoggedIn(this.handler.authProviderId, false);
        }

        super.onDestroy();
    }

    @Override
	protected void onPageFinished(WebView view, String url) {
		super.showContent();
		
		// Restore a session from the loaded URL.
		String params = NetworkUtils.parseQueryToJson(url);
        Session session = new Session();
        // restore returns false when the query holds no usable session, and nothing is reported
        // then. A session without sapToken text is ignored as well.
        if (session.restore(params)) {
			if (StringUtils2.hasText(session.sapToken) && this.handler != null) {
                AuthManager authManager = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager();
                authManager.onAuthResult(this.handler.authProviderId, session);
			}
		}
		
		// Set after every finished page, whether or not a session was found.
		super.initialLoadComplete = true;
	}

    @Override
    protected boolean verifyHttpStatusCompat() {
        return true;
    }

    @Override
    protected void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        AuthManager authManager = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager();
        AuthProvider provider = authManager.getProvider(this.handler.authProviderId);

        // Credentials go only to the provider's basicAuthHost. Any other host, or decoded text
        // with no colon, cancels the challenge. The value is URL-safe Base64 of "user:password",
        // split at the first colon, so "ann:x:y" gives user "ann" and password "x:y".
        if (host.equals(provider.basicAuthHost)) {
            String userpass = new String(Base64.decode(provider.basicAuthCreds, Base64.URL_SAFE));
            int index = userpass.indexOf(':');

            if (index >= 0) {
                String username = userpass.substring(0, index);
                String password = userpass.substring(index + 1);

                handler.proceed(username, password);
                return;
            }
        }

        handler.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(KEY_SHOULDNOTIFY, this.shouldNotify);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void themeMenu(Menu menu) {
        // do nothing
    }

	@Override
	protected void setupWebView() {
		super.setupWebView();
		
		// Disable form data saving.
		getWebView().getSettings().setSaveFormData(false);
	}
}

/*
 * Describes one login provider loaded from JSON and drives its login flow: login opens a browser
 * handler, authenticate chooses between a provider picker, a direct login or a silent sap token
 * exchange, and requestToken POSTs credentials to tokenUrl with ProviderAuthCallback handling the
 * reply. The resulting Session is merged in by applySession, kept in memory, mirrored to app
 * preferences under a per-provider key, and read back lazily by getSession. Progress and
 * completion go out as local "authProviderEvent" broadcasts. The static authInProgress flag is
 * shared by every provider: authenticate sets it, and notifyFinished clears it, as does
 * requestSapToken when no token is stored.
 */
package com.lanmetra.thechurchapp.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.ServiceLocator;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpHeader;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

public class AuthProvider {
    /**
     * Shared by all instances; while it is true, authenticate returns at once without starting
     * another flow.
     */
    public static boolean authInProgress;

    /**
     * Sent as the eventType extra of the local broadcasts.
     */
    public enum EventType {
        NONE,
        FINISHED,
        LOADING
    }

    @Expose
    @SerializedName("title")	
	public String title;
	
	@Expose
    @SerializedName("authproviderid")	
	public String authProviderId;
	
	@Expose
    @SerializedName("login_title")	
	public String loginTitle;
	
	@Expose
    @SerializedName("enable_login")	
	public boolean enableLogin;
	
	@Expose
    @SerializedName("token_url")	
	public String tokenUrl;
	
	@Expose
    @SerializedName("auth_url")	
	public String authUrl;
	
	/**
	 * Hosts this provider's session applies to; null or an empty list means every host, see
	 * matchesContentDomain.
	 */
	@Expose
    @SerializedName("content_domain")	
	public List<String> contentDomains;
	
	/**
	 * Host whose WebView cookies clearSession blanks out; null skips that step.
	 */
	@Expose
    @SerializedName("login_cookie_host")	
	public String loginCookieHost;
	
	@Expose
    @SerializedName("basic_auth_host")	
	public String basicAuthHost;
	
	@Expose
    @SerializedName("basic_auth_creds")	
	public String basicAuthCreds;
	
	@Expose
    @SerializedName("color")	
	public String color;
	
	public Session session = null;

    public GsonBuilder createGsonBuilder() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
    }
	
	/**
	 * Merges newSession into the held session instead of replacing it: the new one is serialized
	 * and restored into the existing object, and since Gson omits null fields, values missing from
	 * newSession keep their old ones. A null newSession changes nothing and returns the current
	 * session.
	 */
	public Session applySession(Session newSession) {
		if (newSession == null) {
			return session;
		}
		
		String json = newSession.toJson();
		if (StringUtils2.isNotEmpty(json)) {
			if (getSession() == null) {
				session = new Session();
			}
		}
		
		session.restore(json);
		
		String sapToken = newSession.sapToken;
		if (StringUtils2.isNotEmpty(sapToken)) {
			// A non-empty sap token is also stored on the app user, where authenticate and
			// requestSapToken read it later.
			ApplicationInstance.getCurrentInstance().getAppUser().setSapToken(sapToken);
		}
		
		String accessToken = newSession.accessToken;
		// Example: tokenType "Bearer" and accessToken "abc" give authorization "Bearer abc", which
		// toPairs later turns into an Authorization header.
		if (StringUtils2.isNotEmpty(accessToken) && FormatUtils.equalsNullable(newSession.tokenType, "Bearer")) {
			session.authorization = String.format("%s %s", "Bearer", accessToken);
		}

        // Persists the merged result so getSession finds it after a restart.
        saveSession();
		
		return session;
	}
	
	/**
	 * Drops the session both in memory and in preferences; allProviders also ends the auth flow
	 * with a failed FINISHED broadcast.
	 */
	public void clearSession(boolean allProviders) {
		session = null;
		
		saveSession();
		
		// blank out the login cookies of the provider's host
		if (loginCookieHost != null) { 
			CookieManager cookieManager = CookieManager.getInstance();
		
			String cookies = cookieManager.getCookie(loginCookieHost);
			
			if (!TextUtils.isEmpty(cookies)) {
				// Each cookie name in a string such as "a=1; b=2" is set again on the same host
				// with the value '', so later WebView loads no longer carry the old login values.
				String[] cookieVals = TextUtils.split(cookies, ";");
				for (String c : cookieVals) {
					String[] keyValPairs = TextUtils.split(c.trim(), "=");
					if (keyValPairs.length > 0) {
						cookieManager.setCookie(loginCookieHost, keyValPairs[0] + "=''");
					}
				}
			}
		}
		
		if (allProviders) {
			notifyFinished(false);
		}
	}
	
	public void logout() { 
		clearSession(true);
	}
	
	/**
	 * A URI with a null host matches nothing unless the domain list is null or empty.
	 */
	public boolean matchesContentDomain(Uri uri) {
		if (contentDomains == null || contentDomains.isEmpty()) {
			return true;
		}
		
		for(String contentDomain : contentDomains) {
			if (hostMatchesDomain(uri.getHost(), contentDomain)) {
				return true;
			}
		}
		
		return false;
	}
	
	private static boolean hostMatchesDomain(String host, String domain) {
		if (host == null || domain == null) {
			return false;
		}
		if (domain.isEmpty()) {
			return true;
		}
		String h = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		if (d.startsWith(".")) {
			return h.endsWith(d) || h.equals(d.substring(1));
		}
		return h.equals(d) || h.endsWith("." + d);
	}
	
	/**
	 * Starts the browser-based login at authUrl; the SDK subclasses replace this with their own
	 * sign-in.
	 */
	public void login(Context context) {
		AuthBrowserHandler navHandler = new AuthBrowserHandler();
		navHandler.authProviderId = authProviderId;
		navHandler.contentUri = authUrl != null ? Uri.parse(authUrl) : null;
		navHandler.navigate(context);
	}

	/**
	 * Returns true without doing anything while a flow is running. With showDialog, a picker opens
	 * when more than one provider is enabled, login starts directly when exactly one is, and the
	 * flow finishes with failure when none is. Otherwise a stored sap token is exchanged silently.
	 * With no token, the flow finishes with failure and returns false.
	 */
	public boolean authenticate(String sapId, List authProviderIds, boolean showDialog, ApplicationInstance appInstance) {
		if (authInProgress) {
			return true;
		}
		
		// Set before any branch runs, so only notifyFinished or a token-less requestSapToken
		// clears it again.
		authInProgress = true;
		
		boolean result = true;
		
		String sapToken = appInstance.getAppUser().getSapToken();

		if (showDialog) {
	        AuthLoginHandler navHandler = new AuthLoginHandler();
	        navHandler.authProviderId = authProviderId; 
	        navHandler.authProviderIds = authProviderIds;
	        navHandler.sapId = sapId;
	 
	        List<AuthProvider> enabledProviders = navHandler.getEnabledProviders();
	        
	        // if none of the listed providers is enabled, fall back to all providers.
	        if (enabledProviders.size() <= 0) {
	        	navHandler.authProviderIds = null;
	        	enabledProviders = navHandler.getEnabledProviders();
	        }
	        
	        // With several providers the handler shows a picker, using the current activity or
	        // else the app context.
	        if (enabledProviders.size() > 1) {
	            Context context = TheChurchApp.getCurrentActivity();
	            if (context == null) {
	                context = TheChurchApp.getAppContext();
	            }
	 
	            navHandler.navigate(context);
	        } else if (enabledProviders.size() > 0) {
	        	// With exactly one provider, login starts directly through the auth manager.
	        	appInstance.getAuthManager().login(TheChurchApp.getCurrentActivity(), navHandler.authProviderId, navHandler.sapId, enabledProviders.get(0));
	        } else {
	        	notifyFinished(false);
	        	result = false;
	        }
		} else if (StringUtils2.isNotEmpty(sapToken)) {
			// The active provider is filled in only when none is set, so an existing choice is
			// kept.
			if (StringUtils2.isEmpty(appInstance.getAuthManager().activeProviderId)) {
				appInstance.getAuthManager().activeProviderId = authProviderId;
			}
			requestSapToken();
		} else {
			notifyFinished(false);
			result = false;
		}
		
		return result;
	}
	
	public Session getSession() {
		if (session == null) {
			loadSession();
		}
		
		return session;
	}
	
	/**
	 * Returns null when no session exists in memory or preferences; otherwise returns one header
	 * per non-null session field.
	 */
	public List<HttpHeader> getSessionPairs() {
		List<HttpHeader> result = null;
		
		Session s = getSession();
		if (s != null) {
			result = s.toPairs();
		}
		
		return result;
	}
	
	/**
	 * An empty tokenUrl finishes the flow with failure. Otherwise the form body is POSTed past the
	 * cache and ProviderAuthCallback handles the reply.
	 */
	public void requestToken(String params) {		
		if (!StringUtils2.isNotEmpty(tokenUrl)) {
			notifyFinished(false);
			return;
		}
		
		CacheFlags flags = new CacheFlags();
		flags.useCache = false;
		flags.contentType = "application/x-www-form-urlencoded";
		flags.method = "POST";
		
		try {
			flags.body = params.getBytes("UTF-8");
		} catch (UnsupportedEncodingException eex) {
			notifyFinished(false);
			return;
		}
		
		// LOADING is sent only once the request is about to go out, after the early failure exits.
		notifyLoading();
		
		HttpRequest sessHolder = new HttpRequest(new ProviderAuthCallback(this));
		String url = tokenUrl;
        
		sessHolder.fetch(url, null, flags);
	}

    /**
     * Exchanges the stored sap token for a session, adding sapid when the auth manager holds one.
     */
    public void requestSapToken() {
        String sapIdStr = null;
        
        String sapToken = ApplicationInstance.getCurrentInstance().getAppUser().getSapToken();
        if (!StringUtils2.isNotEmpty(sapToken)) {
        	// With no token, the flag is cleared but no FINISHED event is sent.
        	authInProgress = false;
            return;
        }
        
        // Values are percent-encoded, giving e.g. "sap_token=T&sapid=42".
        String params = String.format("%s=%s", "sap_token", Uri.encode(sapToken));
        
        sapIdStr = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager().sapId;
        if (StringUtils2.isNotEmpty(sapIdStr)) {
            params = String.format("%s&sapid=%s", params, Uri.encode(sapIdStr));
        }
        
        requestToken(params);
    }
	
	public void notifyLoading() {
        // Local broadcasts stay inside the app process; listeners filter on the
        // "authProviderEvent" action.
        Intent intent = new Intent("authProviderEvent");
            
        intent.putExtra("eventType", EventType.LOADING);
            
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).sendBroadcast(intent);
		
	}
	
	public void notifyFinished(boolean success) {
		// Cleared before broadcasting, so a listener reacting to FINISHED can start a new flow.
		authInProgress = false;
		
        Intent intent = new Intent("authProviderEvent");
            
        intent.putExtra("eventType", EventType.FINISHED);
        intent.putExtra("success", success);
            
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).sendBroadcast(intent);
	}

    public void saveSession() {
        // Example: authProviderId "web" gives the key "AuthProvider_web"; a null session removes
        // that key instead of storing it.
        String key = String.format("%s_%s", "AuthProvider", authProviderId);
        String value = null;

        if (session != null) {
            value = session.toJson();
        }

        SharedPreferences.Editor editor = TheChurchApp.getAppPreferences().edit();
        if (value != null) {
            editor.putString(key, value);
        } else {
            editor.remove(key);
        }
        // commit writes synchronously, so the stored value is current when this returns.
        editor.commit();
    }

    /**
     * Leaves session null when nothing is stored; restore fills an existing object in place.
     */
    private void loadSession() {
        String key = String.format("%s_%s", "AuthProvider", authProviderId);
        String json = TheChurchApp.getAppPreferences().getString(key, null);

        if (StringUtils2.isNotEmpty(json)) {
            if (session == null) {
                session = new Session();
            }

            session.restore(json);
        }
    }
}

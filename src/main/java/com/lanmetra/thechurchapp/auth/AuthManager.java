/*
 * Holds the provider list parsed from JSON and the state of one login at a time. login records the
 * active provider id and sapId. onAuthResult receives a session and either asks the active
 * provider for a sapToken or finishes it and clears that state. Lookups go by authProviderId, and
 * only providers with enableLogin count as active. A static field keeps a JSON copy of the last
 * handler that named a provider.
 */
package com.lanmetra.thechurchapp.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.BooleanTypeAdapter;
import com.lanmetra.thechurchapp.handlers.common.DateTypeAdapter;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.ListTypeAdapter;
import com.lanmetra.util.json.JsonValueTypeAdapter;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.StringUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages authentication providers.
 */
public class AuthManager {
    /**
     * Null until loadProviders runs; until then lookups return null and getActiveProviders returns
     * an empty list.
     */
    private List<AuthProvider> providers = null;
    /**
     * Set by login and cleared only when onAuthResult reaches notifyFinished. getCurrentProvider
     * prefers it.
     */
    public String activeProviderId = null;
    public String sapId = null;
    /**
     * Static, so it is shared by every instance. It holds the exposed fields of the last cached
     * handler, or null.
     */
    public static String cachedHandlerJson;

    public void loadProviders(String providersJson) {
        Type listType = new AuthProviderListTypeToken(this).getType();
        // The instance creator gives Gson a fresh ArrayList for the list type, and
        // AuthProviderTypeAdapter's factory handles each element. JSON null leaves providers null.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(AuthProviderTypeAdapter.FACTORY).registerTypeAdapter(listType, new ProviderListInstanceCreator(this)).create();
        this.providers = gson.fromJson(providersJson, listType);
    }

    public void login(Context context, final String providerId, final String sapId, final AuthProvider provider) {
        this.activeProviderId = providerId;
        this.sapId = sapId;
        AuthProvider loginProvider = provider;

        // The ids are recorded even for a null provider. Otherwise the old session is cleared
        // before the new login starts.
        if (loginProvider != null) {
            loginProvider.clearSession(false);
            loginProvider.login(context);
        }
    }

    public void cacheHandlerJson(FeedHandler handler) {
        // While any pending sap handler exists, or when the handler is one of the auth handlers,
        // the previous cached value stays as it is.
        if (TheChurchApp.pendingSapHandlers.size() > 0){
            return;
        }

        if (handler instanceof AuthBrowserHandler || handler instanceof AuthLoginHandler) {
            return;
        }

        // A null handler, or one without a provider id, clears the cache.
        if (handler != null && handler.authProviderId != null){
            try {
                Gson handlerGson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .registerTypeAdapterFactory(BooleanTypeAdapter.FACTORY)
                        .registerTypeAdapterFactory(DateTypeAdapter.factory)
                        .registerTypeAdapterFactory(ListTypeAdapter.FACTORY)
                        .registerTypeAdapterFactory(JsonValueTypeAdapter.FACTORY).create();
                cachedHandlerJson = handlerGson.toJson(handler);
            } catch (Exception e) {
                // Serialization failures leave the cached value unchanged.
            }
        } else {
            cachedHandlerJson = null;
        }
    }

    public void onAuthResult(String providerId, Session session) {
        AuthProvider activeProvider = this.getProvider(this.activeProviderId);
        AuthProvider provider = this.getProvider(providerId);

        // If either id matches no provider, nothing happens and the login state stays set. The
        // session is applied even when it has no token.
        if (activeProvider != null && provider != null) {
            provider.applySession(session);

            // Get the token. If one was returned, this auth was a success.
            String token = null;
            if (session != null) {
                token = session.sapToken;
            }

            boolean isProviderActivated = false;

            if (StringUtils2.hasText(token)) {
                isProviderActivated = true;

                // Update the app user token.
                ApplicationInstance.getCurrentInstance().getAppUser().setSapToken(token);

                // Unless the active provider itself now holds an authorized session,
                // request a SAP token through the active provider.
                if (provider != activeProvider ||
                    activeProvider.getSession() == null ||
                    !StringUtils2.hasText(activeProvider.getSession().authorization)) {
                    // A token from another provider, or an active provider whose session lacks
                    // authorization text, triggers a sapToken request. It then returns early,
                    // leaving the active id and sapId for the next onAuthResult.
                    activeProvider.requestSapToken();
                    return;
                }
            }

            // Reached when there is no token (isProviderActivated false), or when the active
            // provider itself holds authorization. The login then ends and its state is cleared.
            activeProvider.notifyFinished(isProviderActivated);

            this.activeProviderId = null;
            this.sapId = null;
        }
    }

    public void setProviderLoggedIn(String providerId, boolean loggedIn) {
        AuthProvider provider = this.getProvider(providerId);

        if (provider != null) {
            // The active provider id is not cleared here.
            provider.notifyFinished(loggedIn);
        }
    }

    public List<AuthProvider> getActiveProviders() {
        List<AuthProvider> enabledProviders = new ArrayList<>();

        if (this.getProviders() == null) {
            return enabledProviders;
        }

        // Loop through all providers and return those who have active login enabled.
        for (AuthProvider provider : this.getProviders()) {
            if (provider.enableLogin) {
                enabledProviders.add(provider);
            }
        }

        return enabledProviders;
    }

    public AuthProvider getFirstActiveProvider() {
        List<AuthProvider> providers = this.getActiveProviders();
        // Null when no provider is active.
        return providers.size() > 0 ? providers.get(0) : null;
    }

    /**
     * The provider that started the login, else the first active one.
     */
    public AuthProvider getCurrentProvider() {
        AuthProvider provider = this.getProvider(this.activeProviderId);
        return provider != null ? provider : this.getFirstActiveProvider();
    }

    public AuthProvider getProvider(String providerId) {
        if (!StringUtils2.hasText(providerId)) {
            // If we're looking for an ID-less provider, just return null.
            return null;
        }

        if (this.providers != null) {
            // If we have a list of providers, look for one whose ID equals the input provider ID.
            for (AuthProvider provider : this.providers) {
                if (provider.authProviderId.equals(providerId)) {
                    return provider;
                }
            }
        }

        return null;
    }

    public boolean isLoggedIn(String providerId) {
        // An empty id means no login is needed, so it counts as logged in. Otherwise the provider
        // must exist and hold any session, even one without a token.
        if (StringUtils2.isEmpty(providerId)) {
            return true;
        }

        AuthProvider provider = this.getProvider(providerId);
        Session session = provider != null ? provider.getSession() : null;

        return session != null;
    }

    public List<AuthProvider> getProviders() {
        return this.providers;
    }
}

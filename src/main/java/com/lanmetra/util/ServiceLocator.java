package com.lanmetra.util;

import com.lanmetra.thechurchapp.auth.AuthProvider;

import java.util.List;

/**
 * Hands out the app session: the current ApplicationInstance, with its user and auth manager.
 * Reached as ServiceLocator.Companion.getInstance().
 */
public final class ServiceLocator {
    public static final Companion Companion = new Companion();
    private static final ServiceLocator instance = new ServiceLocator();

    public static final class Companion {
        private Companion() {
        }

        public ServiceLocator getInstance() {
            return instance;
        }
    }

    private ServiceLocator() {
    }

    /** The current ApplicationInstance. */
    public ApplicationInstance getAppInstance() {
        return ApplicationInstance.getCurrentInstance();
    }

    /** True when an app instance is registered for the key. */
    public boolean hasAppKey(String appKey) {
        return ApplicationInstance.hasInstanceForKey(appKey);
    }

    /** The registered state of the app whose key is given (the flag the deep link dispatch checks). */
    public boolean getBoolean(String appKey) {
        return hasAppKey(appKey);
    }

    /** Forgets the app user's sap token and logs out of every auth provider. */
    public void logOut() {
        getAppInstance().getAppUser().setSapToken(null);
        List<AuthProvider> providers = getAppInstance().getAuthManager().getProviders();
        if (providers != null) {
            for (AuthProvider provider : providers) {
                provider.logout();
            }
        }
    }

    /** Clears every provider session and loads the session feed again. */
    public void resetSession() {
        List<AuthProvider> providers = getAppInstance().getAuthManager().getProviders();
        if (providers != null) {
            for (AuthProvider provider : providers) {
                provider.clearSession(false);
            }
        }
        getAppInstance().downloadSessionFeed(null);
    }
}

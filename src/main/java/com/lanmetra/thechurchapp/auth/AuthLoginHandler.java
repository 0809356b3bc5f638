/*
 * Navigation handler of type AuthLogin. It carries a sapId read from JSON, creates and reuses one
 * AuthLoginFragment, and opens in AuthActivity. It also chooses which of AuthManager's active
 * providers its login screen offers.
 */
package com.lanmetra.thechurchapp.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class AuthLoginHandler extends NavigationHandler {

    /**
     * Filled from the "sapid" key and passed to AuthManager.login when a provider button is
     * tapped.
     */
    @Expose
    @SerializedName("sapid")
    public String sapId;

    private HandlerFragment fragment = null;

    public AuthLoginHandler() {
        super();

        type = HandlerType.AuthLogin;
        handlerName = "authLogin";
        this.setExtraWithRootAppAssociation();
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = new AuthLoginFragment(this);
        }

        return fragment;
    }

    public List<AuthProvider> getEnabledProviders() {
        List<AuthProvider> providers = new ArrayList<>();

        AuthManager authManager = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager();
        List<AuthProvider> allProviders = authManager.getActiveProviders();

        // Iterate through all login providers, and include those that are enabled
        // by this handler.
        for (AuthProvider provider : allProviders) {
            // A null authProviderIds list means no filter, so every active provider is offered.
            // Otherwise only listed ids are kept, in AuthManager's order: ids [b] over active [a,
            // b, c] gives [b].
            if (this.authProviderIds == null || this.authProviderIds.contains(provider.authProviderId)) {
                providers.add(provider);
            }
        }

        return providers;
    }

    @Override
	public Class<?> getTargetActivityClass() {
		return AuthActivity.class;
	}
}

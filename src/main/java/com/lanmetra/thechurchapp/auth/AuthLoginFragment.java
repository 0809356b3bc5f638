/*
 * Shows one button per login provider that the AuthLoginHandler enables. Tapping a button starts
 * that provider's login through AuthManager, passing the handler's provider id and sapId. The
 * fragment listens for "authProviderEvent" broadcasts and keeps shouldNotify: a tap or a received
 * event clears it. A destroy while the flag is still set marks the provider as not logged in. When
 * rebuilt from saved state, the fragment finishes its activity at once instead of showing buttons
 * again.
 */
package com.lanmetra.thechurchapp.auth;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ServiceLocator;
import com.lanmetra.util.StringUtils2;

import java.util.List;

public class AuthLoginFragment extends HandlerFragment implements View.OnClickListener {
    private static final String KEY_SHOULDNOTIFY = "shouldNotify";
    /**
     * Only the handler constructor sets this. After the no-argument constructor it stays null, and
     * onCreateView then returns the layout without buttons.
     */
    private AuthLoginHandler authLoginHandler = null;
    /**
     * Package-visible so that AuthLoginReceiver can clear it.
     */
    boolean shouldNotify = true;

    private BroadcastReceiver PROVIDER_RECEIVER = new AuthLoginReceiver(this);

    private void registerProviderReceiver() {
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(
                PROVIDER_RECEIVER, new IntentFilter("authProviderEvent"));
    }

    private void unregisterProviderReceiver() {
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(
                PROVIDER_RECEIVER);
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        // Cleared before login starts, so a later destroy of this fragment does not mark the
        // provider as not logged in.
        this.shouldNotify = false;

        // The tag is the AuthProvider that onCreateView attached to this button.
        AuthProvider provider = (AuthProvider) view.getTag();
        AuthManager authManager = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager();
        // The first id is the handler's authProviderId, not the tapped provider's.
        // AuthManager.login records it with sapId as the active login, then clears and restarts
        // the tapped provider's session.
        authManager.login(this.getActivity(), this.handler.authProviderId, this.authLoginHandler.sapId, provider);
    }

    public AuthLoginFragment() {

    }

    public AuthLoginFragment(NavigationHandler handler) {
        super(handler);

        this.authLoginHandler = (AuthLoginHandler) handler;
    }

    @Override
    protected void addMenuItems(Menu menu) {
        this.castIconEnabled = false;

        super.addMenuItems(menu);
    }

    @Override
    protected void themeMenu(Menu menu) {
        // do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            this.shouldNotify = savedInstanceState.getBoolean(KEY_SHOULDNOTIFY);

            // Close the activity when restored from saved state.
            getActivity().finish();
            // The early return skips registering the receiver, so a restored instance only
            // finishes its activity.
            return;
        }

        this.registerProviderReceiver();
    }

    @Override
    public void onDestroy() {
        this.unregisterProviderReceiver();

        // The flag is still set only if no button was tapped and no provider event arrived; the
        // provider is then finished with loggedIn false.
        if (shouldNotify && this.handler != null) {
            AuthManager authManager = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager();
            authManager.setProviderLoggedIn(this.handler.authProviderId, false);
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(KEY_SHOULDNOTIFY, this.shouldNotify);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auth_login, null);

        view.setBackgroundResource(this.getBackgroundResourceId());

        if (this.authLoginHandler == null) {
            // If the handler doesn't exist, return the view without buttons.
            return view;
        }

        ViewGroup buttonContainer = (LinearLayout) view.findViewById(R.id.button_container);
        // All buttons share one layout: full width, with a fixed height and a bottom margin from
        // dimension resources, truncated to whole pixels.
        int providerButtonHeight = (int)getResources().getDimension(R.dimen.auth_login_button_height);
        LinearLayout.LayoutParams providerButtonLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, providerButtonHeight);
        int providerButtonMargin = (int)getResources().getDimension(R.dimen.auth_login_button_margin);
        providerButtonLayout.bottomMargin = providerButtonMargin;

        List<AuthProvider> providerList = this.authLoginHandler.getEnabledProviders();

        for (AuthProvider provider : providerList) {
            // Create each button for each login provider enabled by this handler.
            String title = provider.loginTitle;
            // When a provider has no loginTitle text, the title comes from the format resource
            // with provider.title as its single argument.
            if (!StringUtils2.hasText(title)) {
                String format = getResources().getString(R.string.auth_login_button_format);
                title = String.format(format, provider.title);
            }

            Button loginButton = new Button(this.getContext());
            loginButton.setText(title);
            loginButton.setTextAppearance(this.getContext(), R.style.AuthLoginButton);
            loginButton.setTag(provider);
            loginButton.setOnClickListener(this);

            // Without color text, the button keeps its default background.
            if (StringUtils2.hasText(provider.color)) {
                loginButton.setBackgroundColor(ColorUtils.parseColor(provider.color));
            }

            buttonContainer.addView(loginButton, providerButtonLayout);
        }

        return view;
    }
}

package com.lanmetra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmetra.thechurchapp.ApplicationStructure;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.api.AppLoadListener;
import com.lanmetra.thechurchapp.auth.AuthManager;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.SessionConstants;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerTypeAdapter;
import com.lanmetra.thechurchapp.handlers.common.NavigationItemStates;
import com.lanmetra.thechurchapp.handlers.user.AppUserHandler;
import com.lanmetra.util.cache.LocalCache;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.trigger.TriggerKey;
import com.lanmetra.util.trigger.TriggerManager;
import com.lanmetra.widgets.showcase.ShowcaseContentHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One app of the network, known by its app key, and the registry of the apps in use.
 * <p>
 * The apps in use (registered) form a stack: the root app (the one launched) at the bottom, the
 * current app on top (a sub-app opened from it); switching apps saves the stack so that
 * cancelling the switch restores it. Before any app is started, the app's own key
 * ("YOUR_APP_KEY") stands for both.
 * <p>
 * Loading an app reads three feeds: the session feed (constant "session_url", the guest token),
 * the setup feed (AppFeedManager.getSetupUrl: constants, display options, loading states, asset
 * manifest, auth providers, showcase triggers) and the structure feed (constant "structure_url",
 * the tabs). Every load starts with the setup (its cached copy first, so a known app also opens
 * while the server is down), whose listener then asks for the session when the app has none. The
 * structure follows the setup and ends the load (StructureFeedListener).
 * After the root app's first setup, its callback URL may name screens to open
 * (TableResponseHandler).
 */
public class ApplicationInstance extends AppHandler {
    private static final String DEFAULT_APP_KEY = "YOUR_APP_KEY";
    private static final HashMap<String, ApplicationInstance> instances = new HashMap<>();
    private static ArrayList<ApplicationInstance> stack = new ArrayList<>();
    private static ArrayList<ApplicationInstance> savedStack = null;

    /** The setup's "constants" (URLs such as wrapper_url, session_url, structure_url); null until the setup has loaded. */
    public HashMap<String, Object> constants = null;
    public DisplayOptions displayOptions = new DisplayOptions();
    public NavigationItemStates states = null;
    public SessionConstants sessionConstants = null;
    public ApplicationStructure structure = null;
    public final LocalCache localCache;
    /** True while a load still waits for the setup feed. */
    public boolean needsToRefreshSetup = true;
    public String heapAppId = null;
    /** The app's assets (the side menu's logo) are downloaded. */
    public boolean appMenuCurrent = false;
    /** The showcase shown now, if any. */
    public ShowcaseContentHandler activeShowcaseHandler = null;

    private String appTitle = null;
    private String tintColor = null;
    private boolean containerApp = false;
    private boolean searchEnabled = false;
    private final TriggerManager triggerManager = new TriggerManager();
    private final AuthManager authManager = new AuthManager();
    private final AppUserHandler appUser = new AppUserHandler();

    private ApplicationInstance(String appKey) {
        this.appKey = appKey;
        localCache = new LocalCache(this);
    }

    //region registry

    private static String keyOf(String appKey) {
        return appKey != null ? appKey.toUpperCase(Locale.US) : null;
    }

    /** The instance for the key, created (not yet loaded or registered) on first use. */
    public static ApplicationInstance getInstance(String appKey) {
        ApplicationInstance instance = instances.get(keyOf(appKey));
        if (instance == null) {
            instance = new ApplicationInstance(appKey);
            instances.put(keyOf(appKey), instance);
        }
        return instance;
    }

    /** True when the app of that key is in use (in the stack). */
    public static boolean hasInstanceForKey(String appKey) {
        for (ApplicationInstance instance : stack) {
            if (instance.appKey.equalsIgnoreCase(appKey)) {
                return true;
            }
        }
        return false;
    }

    /** The app shown now (top of the stack). */
    public static ApplicationInstance getCurrentInstance() {
        return stack.isEmpty() ? getInstance(DEFAULT_APP_KEY) : stack.get(stack.size() - 1);
    }

    /** The app launched first (bottom of the stack). */
    public static ApplicationInstance getRootInstance() {
        return stack.isEmpty() ? getInstance(DEFAULT_APP_KEY) : stack.get(0);
    }

    /** The user's home app when it is in use, else the root app. */
    public static ApplicationInstance getHomeInstance() {
        String homeKey = AppFeedManager.getDefaultAppKey();
        return StringUtils2.isNotEmpty(homeKey) && hasInstanceForKey(homeKey) ? getInstance(homeKey) : getRootInstance();
    }

    /** The app whose colours the screens use: the current one once its setup is known, else the root. */
    public static ApplicationInstance getInstanceForTheming() {
        ApplicationInstance current = getCurrentInstance();
        return current.constants != null ? current : getRootInstance();
    }

    /** The app that provides the search screen: the root app. */
    public static ApplicationInstance getSearchProviderInstance() {
        return getRootInstance();
    }

    public static ColorPalette getThemePalette() {
        return getThemingPalette(DisplayOptions.PALETTE_THEME);
    }

    public static ColorPalette getSideMenuThemePalette() {
        return getThemingPalette("sideMenu");
    }

    private static ColorPalette getThemingPalette(String name) {
        DisplayOptions options = getInstanceForTheming().displayOptions;
        options.ensureColorPalettes();
        return options.getPalette(name);
    }

    /** Makes the instance the current one: an app already in the stack is returned to, any other is pushed. */
    public static void setCurrentInstance(ApplicationInstance instance) {
        int index = stack.indexOf(instance);
        if (index < 0) {
            stack.add(instance);
        } else {
            while (stack.size() > index + 1) {
                stack.remove(stack.size() - 1);
            }
        }
    }

    public static int getInstanceCount() {
        return stack.size();
    }

    /** Leaves the current app: the one below it becomes current. */
    public static void popInstance() {
        if (!stack.isEmpty()) {
            stack.remove(stack.size() - 1);
        }
    }

    /** Keeps a copy of the stack before another app is started. */
    public static void saveStack() {
        savedStack = new ArrayList<>(stack);
    }

    /** The started app has loaded: the saved stack is no longer needed. */
    public static void removeSavedAppStack() {
        savedStack = null;
    }

    /** Cancels an app switch: the stack saved before it comes back and the loading screen closes. */
    public static void restoreSavedAppStack() {
        if (savedStack == null) {
            return;
        }
        stack = savedStack;
        savedStack = null;
        Activity activity = TheChurchApp.getCurrentActivity();
        if (activity instanceof MainActivity) {
            activity.finish();
        }
    }

    //endregion

    //region loading

    /** Loads the app's feeds; the listener is told when the structure is there or a feed failed. */
    public void load(AppLoadListener listener) {
        needsToRefreshSetup = true;
        downloadSetupFeed(listener);
    }

    /** Loads the session feed (the guest token); the setup follows when a load still needs it. */
    public void downloadSessionFeed(AppLoadListener listener) {
        CacheFlags flags = new CacheFlags();
        flags.useCache = false;
        AppFeedManager.getInstance().loadFeed(getConstant("session_url"), "session", new SessionFeedListener(this, this, listener), flags);
    }

    /** Loads the setup feed; the structure follows it. */
    public void downloadSetupFeed(AppLoadListener listener) {
        AppFeedManager feedManager = AppFeedManager.getInstance();
        feedManager.loadFeed(feedManager.getSetupUrl(appKey), "setup", new SetupFeedListener(this, listener), new CacheFlags());
    }

    void downloadStructureFeed(AppLoadListener listener) {
        AppFeedManager.getInstance().loadFeed(getConstant("structure_url"), "structure", new StructureFeedListener(this, this, listener), new CacheFlags());
    }

    /** Takes over the setup feed's JSON; throws when it is not a JSON object. */
    void applySetup(String json) {
        JsonObject setup = new JsonParser().parse(json).getAsJsonObject();

        HashMap<String, Object> setupConstants = new HashMap<>();
        JsonObject constantsObject = StringUtils2.getObject(setup, "constants");
        if (constantsObject != null) {
            for (Map.Entry<String, JsonElement> entry : constantsObject.entrySet()) {
                JsonElement value = entry.getValue();
                if (!value.isJsonNull()) {
                    setupConstants.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }
        constants = setupConstants;

        DisplayOptions options = setup.has("displayOptions")
                ? createBaseGsonBuilder().create().fromJson(setup.get("displayOptions"), DisplayOptions.class) : null;
        displayOptions = options != null ? options : new DisplayOptions();
        states = setup.has("states")
                ? createBaseGsonBuilder().registerTypeAdapterFactory(HandlerTypeAdapter.factory).create().fromJson(setup.get("states"), NavigationItemStates.class) : null;

        appTitle = StringUtils2.getString(setup, "title");
        tintColor = StringUtils2.getString(setup, "tintColor");
        heapAppId = StringUtils2.getString(setup, "heapAppId");
        containerApp = setup.has("isContainerApp") && setup.get("isContainerApp").getAsBoolean();
        searchEnabled = setup.has("searchEnabled") && setup.get("searchEnabled").getAsBoolean();

        if (setup.has("auth_providers")) {
            authManager.loadProviders(setup.get("auth_providers").toString());
        }
        if (setup.has("triggers")) {
            triggerManager.load(setup.get("triggers").toString());
        }

        JsonObject manifest = StringUtils2.getObject(setup, "manifest");
        if (manifest != null) {
            new Handler(Looper.getMainLooper()).post(new ManifestInitTask(this, localCache,
                    StringUtils2.getString(manifest, "name"), StringUtils2.getString(manifest, "version")));
        }
        appMenuCurrent = this == getCurrentInstance() && LocalCache.getCachedFile("logo_loader") != null;
        needsToRefreshSetup = false;

        // An app with a push_token_url registers this device's push token once.
        if (supportsPushNotifications() && !AnalyticsTracker2.isPushRegistered(this)) {
            AnalyticsTracker2.registerPush(this);
        }

        if (this == getRootInstance()) {
            AnalyticsTracker.INSTANCE.initializeHeap();
            dispatchInstallCallback();
        }
    }

    /**
     * Once per install the app asks its callback URL what to open first; the rows' actions of the
     * answer (a table feed) are navigated.
     */
    private void dispatchInstallCallback() {
        String callbackUrl = AppFeedManager.getInstance().getCallbackUrl();
        if (callbackUrl == null || AppFeedManager.isInstallReferrerDispatched()) {
            return;
        }
        AppFeedManager.setInstallReferrerDispatched(true);
        CacheFlags flags = new CacheFlags();
        flags.useCache = false;
        new HttpRequest(new TableResponseHandler()).fetch(callbackUrl, null, flags);
    }

    //endregion

    //region app data

    public String getAppKey() {
        return appKey;
    }

    /** The setup's constants; empty until the setup has loaded. */
    public HashMap<String, Object> getConstants() {
        return constants != null ? constants : new HashMap<String, Object>();
    }

    public String getConstant(String key) {
        Object value = getConstants().get(key);
        return value != null ? value.toString() : null;
    }

    public String getFavoritesUrl() {
        return getConstant("favorites_url");
    }

    /** Favorites need their service URL and an auth provider whose session the requests carry. */
    public boolean isFavoritesEnabled() {
        return getFavoritesUrl() != null && getAuthManager().getCurrentProvider() != null;
    }

    public ApplicationStructure getStructure() {
        return structure;
    }

    public String getGuestToken() {
        return sessionConstants != null ? sessionConstants.getGuestToken() : null;
    }

    public String getSessionId() {
        return TheChurchApp.getSessionId();
    }

    /** The setup's "title", else the handler's. */
    @Override
    public String getTitle() {
        return appTitle != null ? appTitle : super.getTitle();
    }

    /** The setup's "tintColor", else the primary colour of the "brand" palette. */
    public int getTintColor() {
        if (StringUtils2.isValidColor(tintColor)) {
            return ColorUtils.parseColor(tintColor);
        }
        displayOptions.ensureColorPalettes();
        return displayOptions.getPalette("brand").getPrimaryColor();
    }

    /** A container (network) app lists other apps and opens them as sub-apps. */
    public boolean isContainerApp() {
        return containerApp;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    /** Any app other than the root app runs as a sub-app. */
    public boolean getIsSubApp() {
        return getRootInstance() != this;
    }

    /** The app was opened from a container (network) app. */
    public boolean isLaunchedFromNetworkApp() {
        return getIsSubApp() && getRootInstance().isContainerApp();
    }

    @Override
    public boolean supportsPushNotifications() {
        return getConstant("push_token_url") != null;
    }

    public TriggerManager getTriggerManager() {
        return triggerManager;
    }

    /** Shows the app's next showcase that waits for no particular view. */
    public void dispatchTriggers() {
        triggerManager.selectTarget(TriggerKey.NONE, -1);
        triggerManager.showPending(TheChurchApp.getCurrentActivity());
    }

    public AuthManager getAuthManager() {
        return authManager;
    }

    public AppUserHandler getAppUser() {
        return appUser;
    }

    /** An app with favourites that is not a container app and not yet the home app. */
    public boolean canBecomeHome() {
        return !isContainerApp() && getRootInstance().isFavoritesEnabled() && !AppFeedManager.isDefaultApp(this);
    }

    /** Asks the user whether this app becomes the home app. */
    public void dispatchPromptForSetAsHome() {
        Activity activity = TheChurchApp.getCurrentActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.set_as_home_prompt, getTitle() != null ? getTitle() : appKey))
                .setPositiveButton(R.string.menu_set_as_home, new SetAsHomeConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    //endregion
}

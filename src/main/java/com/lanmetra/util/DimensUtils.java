package com.lanmetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.favorites.FavoriteType;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesManager;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.handlers.user.AppUserHandler;
import com.lanmetra.widgets.appMenu.AppMenuHandler;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.UUID;

/**
 * Device and app-wide helpers: the cached display metrics of the running activity, clock, install
 * id, toasts, search, menu styling and a few system intents.
 */
public class DimensUtils {

    private static final String TAG = "TheChurchApp";
    private static final String PREF_INSTALL_ID = "sap_user_install_id";

    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    private static DisplayMetrics displayMetrics;
    private static Toast currentToast;

    /** Takes the display metrics from this activity's window; refresh() re-reads them later. */
    public static void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        refresh();
    }

    /** Re-reads the display metrics, from the last activity while it lives, else from the app. */
    public static void refresh() {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } else {
            WindowManager wm = (WindowManager) TheChurchApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        displayMetrics = metrics;
    }

    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            refresh();
        }
        return displayMetrics;
    }

    public static float getDimenFloat(int dimenResId) {
        TypedValue value = new TypedValue();
        TheChurchApp.getAppContext().getResources().getValue(dimenResId, value, true);
        return value.getFloat();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static Date getCurrentDate() {
        return new Date(getCurrentTime());
    }

    /** A random id made on first use and kept (outside backups) for the life of the install. */
    public static String getInstallId() {
        SharedPreferences preferences = TheChurchApp.getNoBackupPreferences();
        String installId = preferences.getString(PREF_INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_INSTALL_ID, installId).apply();
        }
        return installId;
    }

    /** The signed-in user's id, or null when nobody is signed in to the current app. */
    public static String getUid() {
        ApplicationInstance instance = ApplicationInstance.getCurrentInstance();
        AppUserHandler user = instance != null ? instance.getAppUser() : null;
        return user != null && StringUtils2.isNotEmpty(user.getSapToken()) ? user.identifier : null;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /** The running activity, or the application context when no activity is in front. */
    public static Context getDefaultScreen() {
        Activity activity = TheChurchApp.getCurrentActivity();
        return activity != null ? activity : TheChurchApp.getAppContext();
    }

    /** The app instance an activity was started for (its "appKey" extra), if that instance exists. */
    public static ApplicationInstance instanceFor(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).getIntent() == null) return null;
        String appKey = ((Activity) context).getIntent().getStringExtra("appKey");
        return appKey != null && ApplicationInstance.hasInstanceForKey(appKey) ? ApplicationInstance.getInstance(appKey) : null;
    }

    /** Opens the search provider's app when search is enabled. */
    public static void openSearch() {
        ApplicationInstance searchInstance = ApplicationInstance.getSearchProviderInstance();
        if (searchInstance != null && searchInstance.isSearchEnabled()) {
            searchInstance.navigate(getDefaultScreen());
        }
    }

    /** Adds the app's overflow items, then tints the options menu with the top bar palette. */
    public static void styleMenu(Menu menu, Activity activity) {
        addAppMenuItems(menu);
        new ThemeApplier.Builder(activity).setPaletteName("topBar").setTarget(menu).apply();
    }

    /**
     * The overflow items of the current app, rebuilt on every prepare: add to or remove from the
     * favorites, set as home, and the rows of the cached "kebab_menu" feed.
     */
    private static void addAppMenuItems(Menu menu) {
        menu.removeGroup(R.id.menu_group_app);
        ApplicationInstance instance = ApplicationInstance.getCurrentInstance();
        if (instance == null) {
            return;
        }
        if (ApplicationInstance.getRootInstance().isFavoritesEnabled()) {
            boolean favorite = FavoritesManager.getInstance().getHandler(FavoriteType.APPS).hasResource(instance);
            menu.add(R.id.menu_group_app, R.id.menuitem_favorite, Menu.NONE, favorite ? R.string.menu_remove_favorite : R.string.menu_add_favorite)
                    .setOnMenuItemClickListener(new FavoriteToggleMenuItemListener());
        }
        if (instance.canBecomeHome()) {
            menu.add(R.id.menu_group_app, R.id.menuitem_set_as_home, Menu.NONE, R.string.menu_set_as_home)
                    .setOnMenuItemClickListener(new SetAsHomeMenuItemListener());
        }
        AppMenuHandler kebabMenu = new AppMenuHandler();
        kebabMenu.feedCacheKey = AppMenuHandler.KEY_KEBAB_MENU;
        kebabMenu.loadData();
        if (kebabMenu.rows != null) {
            for (TableRow row : kebabMenu.rows) {
                menu.add(R.id.menu_group_app, Menu.NONE, Menu.NONE, row.getName())
                        .setOnMenuItemClickListener(new NavigateMenuItemListener(row));
            }
        }
    }

    public static void showToast(Context context, String message) {
        clearMessages();
        currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showMessage(String message) {
        showToast(TheChurchApp.getAppContext(), message);
    }

    /** Hides the message shown last, if any. */
    public static void clearMessages() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    /** Focuses the field and keeps the soft keyboard up while the activity shows. */
    public static void bindKeyboard(EditText field, Activity activity) {
        field.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static boolean hasGoogleServices(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /** Opens the link in the device's browser. */
    public static void share(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareByEmail(Context context, String subject, String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startChooser(context, intent);
    }

    public static void dial(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

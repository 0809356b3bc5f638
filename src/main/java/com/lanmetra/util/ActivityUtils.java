package com.lanmetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.util.TimeZone;

/**
 * Device class and screen geometry. Tablets (smallest width 600 dp and up) rotate freely and use
 * the tablet image variants; "double" (exact) devices have a density of 2 or more.
 */
public class ActivityUtils {

    private static Boolean tabletDevice;
    private static Boolean doubleDevice;

    /** Re-reads the device class from the current configuration. */
    public static void checkDevice() {
        Resources resources = TheChurchApp.getAppContext().getResources();
        tabletDevice = resources.getConfiguration().smallestScreenWidthDp >= 600;
        doubleDevice = resources.getDisplayMetrics().density >= 2f;
    }

    public static boolean isTablet() {
        if (tabletDevice == null) checkDevice();
        return tabletDevice;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** True on high density ("double") screens, which may use the exact-match image variants. */
    public static boolean isExactDevice() {
        if (doubleDevice == null) checkDevice();
        return doubleDevice;
    }

    /** Tablets take image rules of priority 1 and up, phones only those of priority 3 and up. */
    public static boolean matchesPriority(int priority) {
        return priority >= (isTablet() ? 1 : 3);
    }

    /** Tablets follow the sensor; phones are held in portrait unless a screen asks otherwise. */
    public static boolean isOrientationUnlocked() {
        return isTablet();
    }

    /** True on devices whose natural orientation is landscape: each screen then picks its own. */
    public static boolean usesFragmentOrientation() {
        WindowManager wm = (WindowManager) TheChurchApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        DisplayMetrics metrics = getDisplayMetrics();
        boolean wide = metrics.widthPixels > metrics.heightPixels;
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        return wide != rotated;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return DimensUtils.getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /** The shorter screen side in pixels. */
    public static int getScreenSize() {
        DisplayMetrics metrics = getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static Point getDisplaySize() {
        DisplayMetrics metrics = getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The system bar insets around the view's window; empty before the view is attached. */
    public static Rect getSystemInsets(View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        if (insets == null) return new Rect();
        return new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }

    public static Rect getWindowVisibleFrame(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    public static String getDeviceType() {
        return isTablet() ? "tablet" : "phone";
    }

    /** Minutes east of UTC, daylight time included, e.g. "-300" in New York in winter. */
    public static String getTimezoneOffset() {
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
    }

    /** "widthxheight" in pixels, e.g. "1080x1920". */
    public static String getScreenResolution() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}

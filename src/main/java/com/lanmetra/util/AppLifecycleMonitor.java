package com.lanmetra.util;

import android.content.SharedPreferences;

import com.lanmetra.thechurchapp.TheChurchApp;

/**
 * Records the analytics session in the app preferences: when it started (the first resumed
 * screen) and when the app last went to the background. SplashActivity clears these values when
 * a new session begins.
 */
public final class AppLifecycleMonitor {
    public static final AppLifecycleMonitor instance = new AppLifecycleMonitor();

    private AppLifecycleMonitor() {
    }

    public void onActivityResumed() {
        SharedPreferences prefs = TheChurchApp.getAppPreferences();
        if (!prefs.contains("analytics_session_start")) {
            prefs.edit().putLong("analytics_session_start", System.currentTimeMillis()).apply();
        }
    }

    public void onAppStopped() {
        long now = System.currentTimeMillis();
        TheChurchApp.getAppPreferences().edit()
                .putLong("analytics_last_pause", now)
                .putLong("analytics_session_end", now)
                .apply();
    }
}

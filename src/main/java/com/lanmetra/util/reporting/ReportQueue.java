package com.lanmetra.util.reporting;

import android.content.SharedPreferences;

import com.lanmetra.thechurchapp.TheChurchApp;

/**
 * Keeps the analytics session report in the app preferences: resume() marks the start of the
 * session (once per session; the splash screen clears it), flush() writes its pause and end times
 * when the app goes to the background.
 */
public final class ReportQueue {

    private ReportQueue() {
    }

    public static void resume() {
        SharedPreferences prefs = TheChurchApp.getAppPreferences();
        if (!prefs.contains("analytics_session_start")) {
            prefs.edit().putLong("analytics_session_start", System.currentTimeMillis()).apply();
        }
    }

    public static void flush() {
        long now = System.currentTimeMillis();
        TheChurchApp.getAppPreferences().edit()
                .putLong("analytics_last_pause", now)
                .putLong("analytics_session_end", now)
                .apply();
    }
}

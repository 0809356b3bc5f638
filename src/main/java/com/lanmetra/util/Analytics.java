package com.lanmetra.util;

/**
 * Accepts any arguments and does nothing, so calls have no effect.
 */
public class Analytics {
    // Event logging is a no-op.
    public static void logEvent(String eventName, String param) {
    }
}

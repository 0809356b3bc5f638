package com.lanmetra.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Firebase Analytics stays off here (the app has no google_app_id), so this shadow of its entry points (tests
 * name it with instrumentedPackages = "com.google.firebase.analytics") keeps the events and user properties as
 * the SDK receives them.
 */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    public static final List<String> eventNames = new ArrayList<>();
    public static final List<Bundle> eventParams = new ArrayList<>();
    public static final Map<String, String> userProperties = new LinkedHashMap<>();

    public static void reset() {
        eventNames.clear();
        eventParams.clear();
        userProperties.clear();
    }

    /** The parameters of the first event of that name, or null. */
    public static Bundle event(String name) {
        int index = eventNames.indexOf(name);
        return index < 0 ? null : eventParams.get(index);
    }

    @Implementation
    protected void logEvent(String name, Bundle params) {
        eventNames.add(name);
        eventParams.add(params);
    }

    @Implementation
    protected void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}

package com.lanmetra.util;

import com.heapanalytics.android.Heap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Heap's entry point for events (tests name it with instrumentedPackages = "com.heapanalytics.android"): keeps
 * each tracked event's properties as Heap receives them, where the real SDK, set up once per process, is not.
 */
@Implements(Heap.class)
public class ShadowHeap {
    public static final List<String> eventNames = new ArrayList<>();
    public static final List<Map<String, String>> eventProperties = new ArrayList<>();

    public static void reset() {
        eventNames.clear();
        eventProperties.clear();
    }

    @Implementation
    protected static void track(String event, Map<String, String> properties) {
        eventNames.add(event);
        eventProperties.add(properties);
    }
}

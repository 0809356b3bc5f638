package com.lanmetra.util.http;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Request URLs whose result a callback has handled. A request starts unmarked; once its URL is
 * marked, HttpRequest stops delivering onResult for it (so a cached copy and the fresh answer are
 * not both acted on).
 */
public final class RequestTracker {
    private static final Set<String> handled = Collections.synchronizedSet(new HashSet<String>());

    private RequestTracker() {
    }

    public static void markHandled(String url) {
        handled.add(url);
    }

    static boolean isHandled(String url) {
        return handled.contains(url);
    }

    static void reset(String url) {
        handled.remove(url);
    }
}

/*
 * Keeps one process-wide list of HTTP headers and hands it out as a copy, a map, a list of pairs
 * or request properties. Every access to that list locks on the list object itself. Before the map
 * or pair list is built, the session headers are replaced by name, so their values are fresh at
 * each call. It also holds small helpers for URL encoding, query parsing, status checks and app
 * URI matching.
 */
package com.lanmetra.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.google.gson.GsonBuilder;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpHeader;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NetworkUtils {

    /**
     * All callers share this list and lock on this object, so reassigning the field would leave
     * threads holding different locks. addHeader appends without checking names, so duplicates are
     * possible through it.
     */
    private static List<HttpHeader> headers = new LinkedList<>();

    public static void addSessionHeaders() {
        // replaceHeader swaps out any earlier entry with the same name, so repeated calls keep a
        // single entry per session header.
        replaceHeader(new HttpHeader("sap-active-appkey", ApplicationInstance.getCurrentInstance().getAppKey()));
        replaceHeader(new HttpHeader("sap-root-appkey", ApplicationInstance.getRootInstance().getAppKey()));
        // Locale.US keeps the count in ASCII digits whatever the device locale is.
        replaceHeader(new HttpHeader("sap-launch-count", String.format(Locale.US, "%d", TheChurchApp.getLaunchCount())));
        replaceHeader(new HttpHeader("sap-session-id", ApplicationInstance.getCurrentInstance().getSessionId()));
    }

    public static void replaceHeader(HttpHeader header) {
        // A null header is ignored, so nothing is removed or added.
        if (headers == null || header == null) return;
        synchronized (headers) {
            // Only the first entry with a matching name is removed. Breaking right after the
            // remove also keeps the for-each iterator from advancing over a modified list, which
            // would throw ConcurrentModificationException.
            for (HttpHeader existing : headers) {
                if (existing.getName().equals(header.getName())) {
                    headers.remove(existing);
                    break;
                }
            }
            // addHeader locks the same list again; Java monitors are reentrant, so this nested
            // lock does not block.
            addHeader(header);
        }
    }

    /**
     * @return a copy of the registered headers
     */
    public static List<HttpHeader> getHeaders() {
        // New HttpHeader objects are made, so callers can change the returned list or its entries
        // without touching the shared list.
        ArrayList<HttpHeader> copy = new ArrayList<>();
        synchronized (headers) {
            if (headers != null && headers.size() > 0) {
                for (HttpHeader header : headers) {
                    copy.add(new HttpHeader(header.getName(), header.getValue()));
                }
            }
        }

        return copy;
    }

    /**
     * @param cache flags
     * @return map of headers and their values
     */
    public static Map<String, String> buildHeaderMap(CacheFlags cache) {
        addSessionHeaders();
        Map<String, String> headerMap = null;
        synchronized (headers) {
            if (headers != null && headers.size() > 0) {
                headerMap = new HashMap<>();
                for (HttpHeader header : headers) {
                    // If the shared list holds two headers with one name, the later one overwrites
                    // the earlier one in the map.
                    headerMap.put(header.getName(), header.getValue());
                }
            }
        }
        // Cache-flag headers are put after the shared ones, so they win on a name clash. For
        // example, shared sap-session-id=a and cache sap-session-id=b give b.
        if (cache != null && cache.headers != null && cache.headers.size() > 0) {
            if (headerMap == null) {
                headerMap = new HashMap<>();
            }
            for (HttpHeader header : cache.headers) {
                headerMap.put(header.getName(), header.getValue());
            }
        }

        return headerMap;
    }

    public static void addHeader(HttpHeader header) {
        synchronized (headers) {
            headers.add(header);
        }
    }

    /**
     * The disconnect is posted to the main looper, whatever thread calls this.
     */
    public static void disconnectOnMainThread(final HttpURLConnection connection) {
        if (connection == null) return;
        // The call returns as soon as the disconnect is queued, so the connection may still be
        // open when it returns.
        new Handler(Looper.getMainLooper()).post(new ConnectionDisconnectRunnable(connection));
    }

    /**
     * Adds default app headers to an existing list
     */
    public static void addHeadersTo(List<Pair<String, String>> list) {
        addSessionHeaders();
        synchronized (headers) {
            for (HttpHeader h : headers) {
                list.add(Pair.create(h.getName(), h.getValue()));
            }
        }

        // The connectivity pair goes after the header pairs and is never stored in the shared
        // list.
        list.add(Pair.create("connectivity", FallbackStrings.getConnectivity()));
    }

    public static void applyHeaders(List<HttpHeader> headers, URLConnection connection) {
        if (connection == null || headers == null) {
            return;
        }
        // The parameter shadows the static field, so this locks the list that was passed in, not
        // the shared one.
        synchronized (headers) {
            for (HttpHeader h : headers) {
                // setRequestProperty replaces any earlier value for the same name, so a later
                // duplicate in the list wins.
                connection.setRequestProperty(h.getName(), h.getValue());
            }
        }
    }

    public static boolean isAuthError(int responseCode) {
        // True only for 401 and 403.
        return responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_FORBIDDEN;
    }

    public static String urlEncode(String str) {
        try {
            // UTF-8 is a charset every JVM must support, so the fallback of returning the input
            // unencoded is not expected to run. Form encoding turns "a b&c" into "a+b%26c".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("NetworkUtil", e.toString());
        }

        return str;
    }

    public static String getSafePath(Uri uri) {
        if (uri == null) return null;
        String path = uri.getPath();
        // A null Uri gives null before any normalizing takes place.
        return StringUtils2.normalizePath(path);
    }

    public static HashMap<String, String> parseQueryParams(String str) {
        Uri uri = StringUtils2.parseUri("NetworkUtil", str);
        Set<String> param_names = null;
        final HashMap<String, String> params = new HashMap<>();
        try {
            if (uri != null) {
                // getQueryParameterNames throws for opaque URIs such as mailto:x. That error, and
                // any other, is swallowed and leaves the map empty.
                param_names = uri.getQueryParameterNames();
            }
        } catch (Exception ignored) {
        }
        if (param_names != null) {
            for (String param : param_names) {
                // getQueryParameter returns the first decoded value of a repeated name, so
                // ?a=1&a=2 stores a=1.
                params.put(param, uri.getQueryParameter(param));
            }
        }

        return params;
    }

    public static String parseQueryToJson(String str) {
        HashMap<String, String> query_params = parseQueryParams(str);
        // An empty or unparseable query serializes as "{}".
        return new GsonBuilder().create().toJson(query_params);
    }

    public static boolean isErrorStatus(int statusCode) {
        // Every code from 400 up counts as an error, so 404 and 500 do and 304 does not.
        return statusCode >= HttpURLConnection.HTTP_BAD_REQUEST;
    }

    public static boolean isSapAppUri(Uri uri) {
        // Both scheme and host must match exactly, including case.
        return uri != null && "sap29g7bs".equals(uri.getScheme()) && "sap".equals(uri.getHost());
    }

    public static boolean isLanmetraSapUri(Uri uri) {
        return uri != null && "lanmetra".equals(uri.getScheme()) && "sap".equals(uri.getHost());
    }
}

package com.lanmetra.util;

import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanmetra.thechurchapp.TheChurchApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static string, parsing and small file helpers. The (tag, String) parsers log failures under the
 * given tag and return null (or 0) instead of throwing.
 */
public class StringUtils2 {

    private static final String TAG = "StringUtils";

    /** Date formats tried in order by parseDate. The "Z" literal ones are read as UTC. */
    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "EEE, dd MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"};

    /** The string value of a primitive member, or null for a missing, null or non-primitive member. */
    public static String getString(JsonObject object, String key) {
        JsonElement element = object != null ? object.get(key) : null;
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /** The member as an object, or null when it is missing or not an object. */
    public static JsonObject getObject(JsonObject object, String key) {
        JsonElement element = object != null ? object.get(key) : null;
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /** True when the text holds at least one non-whitespace character. */
    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean hasItems(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean hasItems(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean hasValue(Uri uri) {
        return uri != null && !isEmpty(uri.toString());
    }

    /** Feeds are XML when the first non-blank character opens a tag; anything else is JSON. */
    public static boolean isXml(String content) {
        return content != null && content.trim().startsWith("<");
    }

    /** 0 for null, else the string's hash code. */
    public static int hash(String text) {
        return text != null ? text.hashCode() : 0;
    }

    public static boolean isValidColor(String colorHex) {
        if (!hasText(colorHex)) return false;
        try {
            Color.parseColor(colorHex.trim());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** True for a well-formed web link (http, https or a bare host). */
    public static boolean isUrlAvailable(String url) {
        return hasText(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /** A one-line value (name, title, link): trimmed, inner whitespace runs made one space; null when empty. */
    public static String parseString(String tag, String text) {
        if (text == null) return null;
        String result = text.trim().replaceAll("\\s+", " ");
        return result.length() > 0 ? result : null;
    }

    /** Body text (descriptions), kept as written; null when it has no text. */
    public static String parseText(String tag, String text) {
        return hasText(text) ? text : null;
    }

    public static URL parseUrl(String tag, String text) {
        String value = parseString(tag, text);
        if (value == null) return null;
        try {
            return new URL(value);
        } catch (MalformedURLException e) {
            Log.w(tag, "Invalid URL: " + value);
            return null;
        }
    }

    public static Uri parseUri(String tag, String text) {
        String value = parseString(tag, text);
        if (value == null) return null;
        Uri uri = Uri.parse(value);
        if (uri.getScheme() == null) {
            Log.w(tag, "Not a URI: " + value);
            return null;
        }
        return uri;
    }

    public static Uri parseUri(URL url) {
        return url != null ? parseUri(TAG, url.toString()) : null;
    }

    public static Date parseDate(String tag, String text) {
        String value = parseString(tag, text);
        if (value == null) return null;
        for (String format : DATE_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            sdf.setLenient(false);
            if (format.endsWith("'Z'")) sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return sdf.parse(value);
            } catch (ParseException e) {
                // try the next format
            }
        }
        Log.w(tag, "Unparseable date: " + value);
        return null;
    }

    public static double parseDouble(String tag, String text) {
        String value = parseString(tag, text);
        if (value == null) return 0;
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            Log.w(tag, "Not a number: " + value);
            return 0;
        }
    }

    public static int parseInt(String tag, String text) {
        String value = parseString(tag, text);
        if (value == null) return 0;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.w(tag, "Not an integer: " + value);
            return 0;
        }
    }

    public static int parseInt(String text) {
        return parseInt(TAG, text);
    }

    /**
     * Duration in seconds from "h:mm:ss", "mm:ss" or plain seconds ("95.5"). 0 when unreadable.
     */
    public static float parseDuration(String tag, String text) {
        String value = parseString(tag, text);
        if (value == null) return 0;
        try {
            float seconds = 0;
            for (String part : value.split(":")) {
                seconds = seconds * 60 + Float.parseFloat(part.trim());
            }
            return seconds;
        } catch (NumberFormatException e) {
            Log.w(tag, "Unparseable duration: " + value);
            return 0;
        }
    }

    /** Collapses repeated slashes and resolves "." and ".." segments. */
    public static String normalizePath(String path) {
        if (path == null) return null;
        String collapsed = path.replaceAll("/{2,}", "/");
        try {
            return new URI(null, null, collapsed, null).normalize().getPath();
        } catch (Exception e) {
            return collapsed;
        }
    }

    /** The app's download folder; it is created when missing. */
    public static File getDownloadDirectory() {
        File directory = TheChurchApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (directory == null) {
            directory = new File(TheChurchApp.getAppContext().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        directory.mkdirs();
        return directory;
    }

    /**
     * Downloads url into fileName inside getDownloadDirectory(), blocking the calling thread, with
     * the app's global request headers. True when the whole body was written with a non-error status.
     */
    public static boolean downloadFile(String url, String fileName, Object tag) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            NetworkUtils.applyHeaders(NetworkUtils.getHeaders(), connection);
            if (NetworkUtils.isErrorStatus(connection.getResponseCode())) return false;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(new File(getDownloadDirectory(), fileName));
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Download failed: " + url, e);
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}

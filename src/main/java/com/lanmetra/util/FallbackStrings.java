package com.lanmetra.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

/**
 * URL and resource fallbacks: bundled files and assets standing in for remote content, scheme-less
 * links, streaming detection and the connection type.
 */
public class FallbackStrings {

    /** True when a regular file exists at this path. */
    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** "wifi", "cellular", "ethernet", "other" or "none". */
    public static String getConnectivity() {
        ConnectivityManager manager = (ConnectivityManager) TheChurchApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) return "none";
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "cellular";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }

    /** The bundled asset named like the URL's last path segment, or null when there is none. */
    public static AssetFileDescriptor getFallbackDescriptor(Context context, String url) {
        String name = getAssetName(url);
        if (name == null) return null;
        try {
            return context.getAssets().openFd(name);
        } catch (IOException e) {
            return null;
        }
    }

    /** The asset URI (asset:///name) of the fallback for this URL. */
    public static Uri getFallbackUri(String url) {
        return Uri.parse("asset:///" + getAssetName(url));
    }

    private static String getAssetName(String url) {
        return url != null ? Uri.parse(url).getLastPathSegment() : null;
    }

    public static String urlToString(URL url, String defaultValue) {
        return url != null ? url.toString() : defaultValue;
    }

    /** True when some app can take shared text. */
    public static boolean isShareAvailable() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        return intent.resolveActivity(TheChurchApp.getAppContext().getPackageManager()) != null;
    }

    /** HLS, DASH, Smooth Streaming and RTSP/RTMP sources are streams, not downloadable files. */
    public static boolean isStreamingUrl(String url) {
        if (url == null) return false;
        String lower = url.toLowerCase(Locale.US);
        Uri uri = Uri.parse(lower);
        String path = uri.getPath() != null ? uri.getPath() : "";
        return "rtsp".equals(uri.getScheme()) || "rtmp".equals(uri.getScheme()) || path.endsWith(".m3u8")
                || path.endsWith(".mpd") || path.endsWith(".ism") || path.contains(".ism/");
    }

    /** A link without a scheme ("www.example.org/page") cannot be loaded as it is. */
    public static boolean needsConversion(String url) {
        return url != null && Uri.parse(url).getScheme() == null;
    }

    /** The scheme-less link as an http link. */
    public static Uri convert(String url) {
        return Uri.parse("http://" + url);
    }

    /** The URI with a scheme, lower-cased as intent filters expect. */
    public static Uri normalizeUri(Uri uri) {
        if (uri == null) return null;
        return (uri.getScheme() == null ? convert(uri.toString()) : uri).normalizeScheme();
    }
}

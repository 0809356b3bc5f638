/*
 * Parses a downloaded manifest and passes its "assets" object to LocalCache, which fetches each
 * asset.
 */
package com.lanmetra.util.cache;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.http.HttpResponseCallback;

import java.util.Map;

/**
 * Receives a pending asset manifest and starts its asset downloads.
 */
class ManifestCallback extends HttpResponseCallback {
    final LocalCache cache;
    final String version;

    ManifestCallback(LocalCache cache, String version) {
        this.cache = cache;
        this.version = version;
    }

    @Override
    public void onResponse(byte[] data, int status, Map<String, String> headers, boolean fromCache) {
        try {
            // The throw sends a bad status into the same catch as a malformed body, so both end in
            // abandonPendingManifest.
            if (NetworkUtils.isErrorStatus(status) || data == null) throw new IllegalStateException("Manifest status " + status);
            JsonObject manifest = JsonParser.parseString(new String(data, "UTF-8")).getAsJsonObject();
            // A manifest without an "assets" member passes null on; downloadAssets then fails, and
            // the catch below abandons the version.
            cache.downloadAssets(version, manifest.getAsJsonObject("assets"));
        } catch (Exception e) {
            cache.abandonPendingManifest(version);
        }
    }

    @Override
    public void onFailure(Exception e) {
        cache.abandonPendingManifest(version);
    }
}

/*
 * Downloads every asset of a pending manifest into that version's folder and commits the manifest
 * once the last file is written. All callbacks of one manifest share a single counter, and each
 * stored file lowers it by one. A bad status, a missing body, a write error or a transport failure
 * abandons the version.
 */
package com.lanmetra.util.cache;

import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.http.HttpResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Stores one asset of a pending manifest; the last one to arrive makes the manifest active. Any
 * failure abandons the pending manifest.
 */
class AssetCallback extends HttpResponseCallback {
    final LocalCache cache;
    final LocalCache.Manifest pending;
    final String key;
    final int[] remaining;

    private AssetCallback(LocalCache cache, LocalCache.Manifest pending, String key, int[] remaining) {
        this.cache = cache;
        this.pending = pending;
        this.key = key;
        this.remaining = remaining;
    }

    static void downloadAll(LocalCache cache, LocalCache.Manifest pending) {
        cache.versionDirectory(pending.version).mkdirs();
        // A one-element array lets every callback of this batch share one mutable count; three
        // assets start it at 3, and the third stored file brings it to 0.
        int[] remaining = {pending.assets.size()};
        // An empty manifest has nothing to wait for and is committed at once.
        if (remaining[0] == 0) {
            onAllStored(cache, pending);
        }
        for (Map.Entry<String, String> asset : pending.assets.entrySet()) {
            new HttpRequest(new AssetCallback(cache, pending, asset.getKey(), remaining)).fetch(asset.getValue(), null, LocalCache.uncached());
        }
    }

    private static void onAllStored(LocalCache cache, LocalCache.Manifest pending) {
        try {
            // If manifest.json cannot be written, the version is no longer pending and the active
            // manifest stays.
            cache.commitPendingManifest(pending);
        } catch (IOException e) {
            cache.abandonPendingManifest(pending.version);
        }
    }

    @Override
    public void onResponse(byte[] data, int status, Map<String, String> headers, boolean fromCache) {
        if (NetworkUtils.isErrorStatus(status) || data == null) {
            cache.abandonPendingManifest(pending.version);
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(cache.versionDirectory(pending.version), key))) {
            out.write(data);
        } catch (IOException e) {
            cache.abandonPendingManifest(pending.version);
            return;
        }
        if (--remaining[0] == 0) {
            onAllStored(cache, pending);
        }
    }

    @Override
    public void onFailure(Exception e) {
        cache.abandonPendingManifest(pending.version);
    }
}

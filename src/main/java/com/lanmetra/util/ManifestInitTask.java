/*
 * Stores a cache together with a manifest name and version, so the work can be handed to another
 * thread or queue. When run, it asks the cache to initialize that pending manifest.
 */
package com.lanmetra.util;

import com.lanmetra.util.cache.LocalCache;

/**
 * Runnable that initializes a pending manifest in the given cache
 */
class ManifestInitTask implements Runnable {
    final ApplicationInstance instance;
    final LocalCache cache;
    final String manifestName;
    final String manifestVersion;

    ManifestInitTask(ApplicationInstance owner, LocalCache application_cache, String manifest_name, String manifest_version) {
        instance = owner;
        cache = application_cache;
        manifestName = manifest_name;
        manifestVersion = manifest_version;
    }

    @Override
    public void run() {
        cache.initializePendingManifest(manifestName, manifestVersion);
    }

}

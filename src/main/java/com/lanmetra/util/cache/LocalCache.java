package com.lanmetra.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AppLoadListener;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The asset cache of one app instance. The setup feed names an asset manifest (its URL as name,
 * and a version); the manifest maps asset keys to URLs ({"assets": {"logo_loader": "https://..."}}).
 * A new version is the pending manifest: its assets download into a folder of their own and it
 * becomes the active one only when every asset has arrived; the delegate is then told that the
 * instance changed. Until then the assets of the active version are served. The static getters
 * read the cache of the current instance.
 */
public class LocalCache {
    private final ApplicationInstance owner;
    private final File directory;
    private AppLoadListener delegate;
    /** The active manifest: version and asset keys. */
    private Manifest manifest;
    private String pendingVersion;

    static final class Manifest {
        String version;
        Map<String, String> assets = new TreeMap<>();
    }

    public LocalCache(ApplicationInstance owner) {
        this.owner = owner;
        directory = new File(TheChurchApp.getAppContext().getFilesDir(), "localcache/" + owner.getAppKey());
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(directory, "manifest.json")), "UTF-8")) {
            manifest = new Gson().fromJson(reader, Manifest.class);
        } catch (IOException e) {
            manifest = null;
        }
    }

    public void setDelegate(AppLoadListener delegate) {
        this.delegate = delegate;
    }

    /** Starts downloading the manifest of a version that is neither active nor already pending. */
    public void initializePendingManifest(String name, String version) {
        if (name == null || version == null || version.equals(pendingVersion) || (manifest != null && version.equals(manifest.version))) {
            return;
        }
        pendingVersion = version;
        new HttpRequest(new ManifestCallback(this, version)).fetch(name, null, uncached());
    }

    static CacheFlags uncached() {
        CacheFlags flags = new CacheFlags();
        flags.useCache = false;
        return flags;
    }

    /** The pending manifest arrived: fetch each of its assets into the version's folder. */
    void downloadAssets(String version, JsonObject assets) {
        Manifest pending = new Manifest();
        pending.version = version;
        for (Map.Entry<String, com.google.gson.JsonElement> asset : assets.entrySet()) {
            pending.assets.put(asset.getKey(), asset.getValue().getAsString());
        }
        AssetCallback.downloadAll(this, pending);
    }

    File versionDirectory(String version) {
        return new File(directory, version);
    }

    /** Every asset of the pending manifest is stored: it becomes the active one. */
    void commitPendingManifest(Manifest pending) throws IOException {
        if (!pending.version.equals(pendingVersion)) return;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(directory, "manifest.json")), "UTF-8")) {
            new Gson().toJson(pending, writer);
        }
        Manifest old = manifest;
        manifest = pending;
        pendingVersion = null;
        if (old != null && !old.version.equals(pending.version)) {
            deleteRecursively(versionDirectory(old.version));
        }
        if (delegate != null) {
            delegate.onAppInstanceChanged(owner);
        }
    }

    /** The pending manifest could not be completed; the active one stays. */
    void abandonPendingManifest(String version) {
        if (version.equals(pendingVersion)) {
            pendingVersion = null;
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }

    /** The file of an asset of the active manifest, or null when the key is not in it. */
    private File fileFor(String key) {
        if (manifest == null || key == null || !manifest.assets.containsKey(key)) return null;
        return new File(versionDirectory(manifest.version), key);
    }

    private static LocalCache current() {
        return ApplicationInstance.getCurrentInstance().localCache;
    }

    public static byte[] getCachedFile(String key) {
        File file = current().fileFor(key);
        if (file == null || !file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** The cached image of a key, scaled to the given width (keeping its aspect) when width > 0. */
    public static Bitmap getCachedBitmap(String key, int width) {
        File file = current().fileFor(key);
        Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null && width > 0 && bitmap.getWidth() != width) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
        }
        return bitmap;
    }

    public static CacheItem getCacheImageItem(String key, int width) {
        return new CacheItem(key, width, current().fileFor(key));
    }

    public static InputStream getCacheItemStream(CacheItem item) throws IOException {
        if (item.file == null) {
            throw new IOException("Not in the cache: " + item.key);
        }
        return new FileInputStream(item.file);
    }

    public static void debugAppendCacheData(List<Pair<String, String>> params) {
        Manifest active = current().manifest;
        params.add(Pair.create("cache manifest", active != null ? active.version : "none"));
        params.add(Pair.create("cached assets", active != null ? TextUtils.join(",", active.assets.keySet()) : "none"));
    }
}

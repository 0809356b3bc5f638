package com.lanmetra.util.cache;

import java.io.File;

/**
 * An asset of the LocalCache as an image model: its key, the wanted width and the file holding it.
 * Equal items are the same image for Glide's caches.
 */
public class CacheItem {
    public final String key;
    public final int width;
    final File file;

    CacheItem(String key, int width, File file) {
        this.key = key;
        this.width = width;
        this.file = file;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CacheItem)) return false;
        CacheItem item = (CacheItem) other;
        return width == item.width && key.equals(item.key) && String.valueOf(file).equals(String.valueOf(item.file));
    }

    @Override
    public int hashCode() {
        return (key.hashCode() * 31 + width) * 31 + String.valueOf(file).hashCode();
    }

    @Override
    public String toString() {
        return "CacheItem(" + key + ", " + width + ")";
    }
}

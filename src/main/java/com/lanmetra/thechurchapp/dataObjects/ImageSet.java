package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.util.ImageCache;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The sizes of one image, as a feed's "images" array:
 * [{"url", "width", "height", "name", "assetKey", "color"}, ...]. The optimal one for a size is
 * the smallest that is at least that wide (or high), else the largest; a size of 0 or less asks
 * for the largest. A name (e.g. "icon_circle") limits the choice to the images of that name when
 * there are any.
 */
public class ImageSet extends ArrayList<ImageSet.ImageSpec> {

    public static class ImageSpec {
        @Expose public URL url;
        @Expose public int width;
        @Expose public int height;
        /** The variant of the image, e.g. "icon_circle". */
        @Expose public String name;
        /** Key of the image in the app's asset cache (LocalCache). */
        @Expose @SerializedName("assetKey") public String imageCacheKey;
        /** Main colour of the image ("#RRGGBB"). */
        @Expose public String color;
    }

    /** The URLs the legacy cache holds for the kind (one URL or a list), each of unknown size. */
    public static ImageSet CreateFromLegacyResourceSet(ImageCache cache, ImageCache.ImageKind kind) {
        ImageSet set = new ImageSet();
        Object value = cache != null ? cache.get(kind) : null;
        if (value instanceof URL) {
            set.addItem((URL) value, 0, null);
        } else if (value instanceof List) {
            for (Object url : (List<?>) value) {
                if (url instanceof URL) {
                    set.addItem((URL) url, 0, null);
                }
            }
        }
        return set;
    }

    public void addItem(URL url, int width, String name) {
        ImageSpec spec = new ImageSpec();
        spec.url = url;
        spec.width = width;
        spec.name = name;
        add(spec);
    }

    public ImageSpec getOptimalImageSpec(int width, int height, String name) {
        return findOptimal(width, height, name, false, false);
    }

    public URL getOptimalUrl(int width, int height, String name) {
        ImageSpec spec = findOptimal(width, height, name, true, false);
        return spec != null ? spec.url : null;
    }

    public String getOptimalUrlString(int width, int height, String name) {
        URL url = getOptimalUrl(width, height, name);
        return url != null ? url.toString() : null;
    }

    /** The asset cache key of the optimal image among those with one. */
    public String getOptimalKey(int width, int height, String name) {
        ImageSpec spec = findOptimal(width, height, name, false, true);
        return spec != null ? spec.imageCacheKey : null;
    }

    private ImageSpec findOptimal(int width, int height, String name, boolean needsUrl, boolean needsKey) {
        boolean byName = false;
        if (name != null) {
            for (ImageSpec spec : this) {
                if (spec != null && name.equals(spec.name)) {
                    byName = true;
                    break;
                }
            }
        }
        boolean byWidth = width > 0 || height <= 0;
        int wanted = byWidth ? width : height;
        ImageSpec best = null;
        int bestSize = 0;
        for (ImageSpec spec : this) {
            if (spec == null || (byName && !name.equals(spec.name))
                    || (needsUrl && spec.url == null) || (needsKey && spec.imageCacheKey == null)) {
                continue;
            }
            int size = byWidth ? spec.width : spec.height;
            if (best == null || isBetter(size, bestSize, wanted)) {
                best = spec;
                bestSize = size;
            }
        }
        return best;
    }

    private static boolean isBetter(int size, int bestSize, int wanted) {
        if (wanted <= 0 || (size < wanted && bestSize < wanted)) {
            return size > bestSize;
        }
        if (size >= wanted && bestSize >= wanted) {
            return size < bestSize;
        }
        return size >= wanted;
    }
}

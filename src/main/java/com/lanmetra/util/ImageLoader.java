/*
 * Loads images from URLs into views or bitmap lists through a single shared loader: requests are
 * answered from an in-memory LRU cache when possible, otherwise downloaded, decoded on a
 * background thread and handed to a callback. Display calls tag the view with its URL so late
 * results for a reused view are dropped, and defer the request until layout when the view has no
 * size yet. The loader acts as the download listener, with each LoadRequest carried as the
 * download tag and cleared once answered.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.cache.LocalCache;
import com.lanmetra.util.download.Downloader;
import com.lanmetra.util.glide.GlideHelper;
import com.lanmetra.util.glide.GlideRequestManager;
import com.lanmetra.util.glide.transformations.ImageTransformation;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImageLoader implements Downloader.DownloadListener {

    public interface BitmapCallback {

        void onSuccess(Bitmap bitmap, boolean refill);

        void onFailed();
    }

    public interface ImageLoadListener {

        void onLoaded(ImageView view, boolean refill);

        void onError(ImageView view);
    }

    /**
     * Shared by all loads; assigned when INSTANCE is built, so it exists before any static method
     * runs.
     */
    static LruCache<String, Bitmap> memoryCache;
    static ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
        float percentToUseForMemoryCache = 0.2f;
        int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Capacity in KB: 20% of the max heap, capped at 50 MB. A 128 MB heap gives 26,214 KB,
        // while a 512 MB heap hits the 51,200 KB cap.
        int cacheSize = (int) (memoryClass * percentToUseForMemoryCache);

        int maxCacheSize = 50 * 1024;
        if (cacheSize > maxCacheSize)
            cacheSize = maxCacheSize;

        memoryCache = new BitmapLruCache(this, cacheSize);
    }

    /**
     * Doubles the power-of-two factor while both halved dimensions, divided by it, still exceed
     * the request. For example, 2000x1500 to 300x300 gives halves of 1000x750, which pass at 1 and
     * 2, so the result is 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        final int height = opts.outHeight;
        final int width = opts.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private static BitmapCallback createViewCallback(ImageView imageView, final String url, ImageLoadListener listener) {
        return new ViewImageCallback(imageView, url, listener);
    }

    private static BitmapCallback createListCallback(List<Bitmap> bitmaps, ImageLoadListener listener) {
        return new ListImageCallback(bitmaps, listener);
    }

    /**
     * Passes the third argument on as fadeIn with caching off.
     */
    public static void display(ImageView imageView, String url, boolean useThreadPool) {
        display(imageView, url, useThreadPool, false);
    }

    public static void display(ImageView imageView, String url, boolean useThreadPool, ImageLoadListener listener) {
        display(imageView, url, useThreadPool, false, listener);
    }

    public static void display(ImageView imageView, final String url, boolean fadeIn, boolean cacheResult) {
        display(imageView, url, fadeIn, cacheResult, createViewCallback(imageView, url, null));
    }

    /**
     * Needs a non-null view and url; otherwise nothing happens and the callback is never called.
     */
    public static void display(ImageView imageView, final String url, boolean fadeIn, boolean cacheResult, BitmapCallback callback) {
        if (imageView != null && url != null) {
            // Check if this view is already loading the image
            if (isViewTagged(imageView, url)) {
                // A view already tagged with this url returns early, so repeated binds start no
                // second download.
                return;
            }

            // Associate this view with the url
            imageView.setTag(url);

            // The view width becomes the target width. Before layout it is zero, so the start
            // waits for the first pre-draw, holding the view only weakly.
            if (imageView.getWidth() > 0 && imageView.getHeight() > 0)
                INSTANCE.startDownload(url, fadeIn, cacheResult, imageView.getWidth(), callback);
            else {
                WeakReference viewRef = new WeakReference(imageView);
                ViewTreeObserver obs = imageView.getViewTreeObserver();
                obs.addOnPreDrawListener(new ViewPreDrawListener(viewRef, url, fadeIn, cacheResult, callback));
            }
        }
    }

    public static void display(ImageView imageView, final String url, boolean fadeIn, boolean cacheResult, ImageLoadListener listener) {
        display(imageView, url, fadeIn, cacheResult, createViewCallback(imageView, url, listener));
    }

    public static void displayWithGlide(GlideRequestManager requestManager, ImageView imageView, int width, int tintColor, String url) {
        if (imageView != null && url != null) {
            // The signature mixes in the session id, so Glide's cache keys change each session.
            GlideHelper.createRequest(LocalCache.getCacheImageItem(url, width), requestManager, new com.bumptech.glide.request.RequestOptions(), null)
                    .signature((new com.bumptech.glide.signature.ObjectKey(String.format("%s_%s", url, TheChurchApp.getSessionId()))))
                    .transform(new ImageTransformation(imageView.getContext(), tintColor))
                    .into(imageView);
        }
    }

    void startDownload(String url, boolean fadeIn, boolean cacheResult, int imageWidth, BitmapCallback callback) {
        LoadRequest request = new LoadRequest(url, cacheResult, fadeIn, imageWidth, callback);

        // A cache hit is answered inside shouldBeginDownload before any download begins.
        if (shouldBeginDownload(request.url, null, request)) {
            Downloader.download(request.url, request, this);
        }
    }

    public static void loadBitmaps(List<Bitmap> container, String url, boolean cacheResult, ImageLoadListener listener) {
        loadBitmaps(container, url, cacheResult, listener, 0);
    }

    public static void loadBitmaps(List<Bitmap> container, String url, boolean cacheResult, ImageLoadListener listener, int reqWidth) {
        BitmapCallback callback = createListCallback(container, listener);
        // fadeIn is forced true so a positive reqWidth downsamples and scales the decode.
        INSTANCE.startDownload(url, true, cacheResult, reqWidth, callback);
    }

    public static boolean isViewTagged(ImageView imageView, String url) {
        Object oldUrl = imageView.getTag();

        // Matches only a String tag equal to url.
        return (oldUrl != null && oldUrl instanceof String && ((String) oldUrl)
                .equals(url));
    }

    public static boolean isCached(String url) {
        // A null url counts as not cached.
        boolean cached = (url != null && memoryCache.get(url) != null);

        return cached;
    }

    public static void removeFromCache(String url) {
        memoryCache.remove(url);
    }

    public static void clearCache() {
        Log.i("ImageLoader", "Cache was emptied");
        memoryCache.evictAll();
        System.gc();
    }

    @Override
    public void onProgressChanged(String url, Object tag, long bytesComplete, long bytesTotal, long bytesPerSecond) {

    }

    @Override
    public void onDownloadCancelled(String url, String load, Object tag) {

    }

    @Override
    public boolean shouldBeginDownload(String url, String load, Object tag) {
        // Use the cached bitmap instead of downloading if available
        LoadRequest request = (LoadRequest) tag;
        // On a cache hit, the cached bitmap (resized when the request has a width) goes to the
        // callback with refill true. The request is then cleared, and false tells the downloader
        // to skip.
        if (memoryCache.get(request.url) != null) {
            Log.d("ImageLoader", "Skipping job and using cached bitmap for " + request.url);
            Bitmap result = memoryCache.get(request.url);

            if (request.width > 0) {
                result = ImageUtils.ImageProcessor.resize(request.width, result);
            }

            if (request.callback != null)
                request.callback.onSuccess(result, true);
            request.reset();

            return false;
        }

        return true;
    }

    @Override
    public void onDownloadComplete(byte[] data, String url, String load, Object tag) {
        // Delegate bitmap decoding to another thread
        LoadRequest request = (LoadRequest) tag;
        // Decoding runs on the shared thread pool; the task stores the bitmap in the cache and
        // calls back on the main thread.
        BitmapLoadTask bitmapLoader = new BitmapLoadTask(this, request, data);
        bitmapLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDownloadFailed(String url, String load, Object tag) {
        LoadRequest request = (LoadRequest) tag;
        // The callback hears onFailed and the request is cleared.
        if (request.callback != null)
            request.callback.onFailed();
        request.reset();
    }

    /**
     * Per-load options, carried through the downloader as the tag. reset clears every field once a
     * cache hit or failure has been answered, so a request is not reused after that.
     */
    class LoadRequest {

        public String url;
        public boolean cacheResult;
        public boolean fadeIn;
        public int width;
        public BitmapCallback callback;

        public LoadRequest(String url, boolean cacheResult, boolean fadeIn, int width, BitmapCallback callback) {
            this.url = url;
            this.cacheResult = cacheResult;
            this.fadeIn = fadeIn;
            this.width = width;
            this.callback = callback;
        }

        public void reset() {
            url = null;
            cacheResult = false;
            fadeIn = false;
            width = 0;
            callback = null;
        }
    }
}

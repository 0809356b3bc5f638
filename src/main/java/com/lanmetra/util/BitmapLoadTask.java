/*
 * Decodes downloaded image bytes on a worker thread, stores the result in the shared memory cache
 * when the request asks, and hands it to the request's callback on the main thread.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class BitmapLoadTask
        extends
        AsyncTask<Object, Void, Bitmap> {

    final ImageLoader loader;
    final ImageLoader.LoadRequest request;
    final byte[] data;

    BitmapLoadTask(ImageLoader loader, ImageLoader.LoadRequest request, byte[] data) {
        this.loader = loader;
        this.request = request;
        this.data = data;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Passes refill false to mark a fresh decode; the cache-hit path passes true.
        if (bitmap != null && request.callback != null)
            request.callback.onSuccess(bitmap, false);
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        Bitmap bitmap = ImageUtils.ImageProcessor.load(new BitmapDecodeSource(this));

        if (bitmap != null && request.cacheResult) {
            ImageLoader.memoryCache.put(request.url, bitmap);
        }

        return bitmap;
    }
}

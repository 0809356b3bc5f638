/*
 * Rounds the corners of a bitmap off the main thread and sets it on the ImageView with viewId in
 * the header's activity. Like HeaderBackgroundTask, it holds the header weakly and returns early
 * when the header is collected or its activity is cleared.
 */
package com.lanmetra.widgets;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lanmetra.util.ImageUtils;

import java.lang.ref.WeakReference;

class HeaderIconTask extends AsyncTask<Object, Void, Bitmap> {
    final WeakReference headerRef;
    final int viewId;

    HeaderIconTask(WeakReference ref, int viewId) {
        headerRef = ref;
        this.viewId = viewId;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        HeaderView header = (HeaderView) headerRef.get();
        if(header == null || header.activity == null) {
            return;
        }

        // The view is cast to ImageView. A missing id skips the update, and a null result from a
        // failed crop clears the image.
        ImageView iconView = (ImageView) header.activity.findViewById(viewId);

        if(iconView != null) {
            iconView.setImageBitmap(result);
        }
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        Bitmap result = null;

        HeaderView header = (HeaderView) headerRef.get();
        if(header == null) {
            return null;
        }

        if(params.length > 0) {
            try {
                Bitmap src = (Bitmap) params[0];
                // The width is used for both sides, and half of it is the corner radius. A
                // 120-pixel-wide source is passed as 120, 120 and 60f, and its height is not
                // consulted.
                int size = src.getWidth();
                result = ImageUtils.ImageProcessor.roundCorners((Bitmap) src, size, size, (float) size / 2);
            }
            catch(Exception e) {
                // a failed crop leaves the result null
            }
        }
        return result;
    }
}

/*
 * Decodes a finished download's bytes into a bitmap for the image processor, optionally
 * downsampling and scaling it to the request's width.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class BitmapDecodeSource implements ImageUtils.ImageProcessor.BitmapSource {

    final BitmapLoadTask task;

    BitmapDecodeSource(BitmapLoadTask task) {
        this.task = task;
    }

    @Override
    public Bitmap create() {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // First decode with inJustDecodeBounds=true to get
        // dimensions
        if (task.request.fadeIn && task.request.width > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(task.data,
                    0, task.data.length, opts);

            // Calculate inSampleSize
            opts.inDensity = opts.outWidth;
            opts.inSampleSize = ImageLoader.calculateInSampleSize(opts,
                    task.request.width, task.request.width);

            opts.inScaled = true;
            opts.inTargetDensity = task.request.width
                    * opts.inSampleSize;
        }

        // Must be cleared after the bounds pass, or the decode returns no bitmap.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(task.data,
                0, task.data.length, opts);
    }
}

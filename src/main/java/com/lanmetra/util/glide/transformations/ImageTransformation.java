/*
 * Glide bitmap transformation that redraws the image through a SRC_IN color filter onto a pooled
 * bitmap of the input size. Each pixel keeps its alpha and takes the given color. The color is
 * part of equals, hashCode and the disk cache key, so each tint is cached separately.
 */
package com.lanmetra.util.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Tints the image's opaque pixels with a color, as LogoLoader and the menu row indicators expect.
 * A color of 0 leaves the image unchanged.
 */
public class ImageTransformation extends BitmapTransformation {
    private static final String ID = "com.lanmetra.util.glide.transformations.ImageTransformation";

    private final int color;

    public ImageTransformation(Context context, int color) {
        this.color = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (color == 0) {
            // The input bitmap is returned as is, with no pooled copy taken.
            return toTransform;
        }

        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        // Marks the result as having alpha, so the areas SRC_IN leaves transparent stay
        // transparent.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation && ((ImageTransformation) o).color == color;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + color;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The color follows the ID as 4 big-endian bytes, matching what equals compares.
        messageDigest.update(ByteBuffer.allocate(4).putInt(color).array());
    }
}

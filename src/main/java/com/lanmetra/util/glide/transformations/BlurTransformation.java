/*
 * Glide bitmap transformation that shrinks the image by the sampling factor and runs the
 * ImageUtils box blur twice over its pixels, once with the flag true and once with it false. It
 * returns the smaller blurred bitmap from the pool. equals, hashCode and updateDiskCacheKey all
 * depend on radius and sampling, so Glide caches the result for each pair of values.
 */
package com.lanmetra.util.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lanmetra.util.ImageUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Blurs the image with a box blur of the given radius in pixels, after shrinking it by the
 * sampling factor (values below 2 keep the full size).
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.lanmetra.util.glide.transformations.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Sampling of 0 or below counts as 1, and outWidth/outHeight are not used: a 400x300 image
        // with sampling 4 comes out 100x75.
        int scale = Math.max(sampling, 1);
        int width = Math.max(toTransform.getWidth() / scale, 1);
        int height = Math.max(toTransform.getHeight() / scale, 1);
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);

        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius shrinks with the image and is kept at least 1, so radius 10 with sampling 4
        // gives 2.
        int r = Math.max(radius / scale, 1);
        ImageUtils.ImageProcessor.boxBlur(pixels, width, height, r, true);
        ImageUtils.ImageProcessor.boxBlur(pixels, width, height, r, false);

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 31 + sampling;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Both ints go into the key as 8 big-endian bytes, so a different radius or sampling gives
        // a different disk cache key.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(sampling).array());
    }
}

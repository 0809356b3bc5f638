/*
 * Glide bitmap transformation that paints the whole image, through a clamped BitmapShader, into a
 * rounded rectangle of the same size on a pooled ARGB_8888 bitmap. The alpha is applied to the
 * paint. The radius is converted to pixels once, in the constructor, and the pixel radius and the
 * alpha key equals, hashCode and the disk cache.
 */
package com.lanmetra.util.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Draws the image with rounded corners (radius in dp) at the given alpha (0 to 255).
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.lanmetra.util.glide.transformations.RoundedCornersTransform";

    private final float radius;
    private final int alpha;

    public RoundedCornersTransform(Context context, int radiusDp, int alpha) {
        // Converted with the display density: 8 dp at density 2.0 gives 16 px, so the same dp
        // value keys differently on screens of different density.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
        this.alpha = alpha;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Paint alpha scales the whole drawing: 128 draws the image at about half opacity.
        paint.setAlpha(alpha);
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform
                && ((RoundedCornersTransform) o).radius == radius
                && ((RoundedCornersTransform) o).alpha == alpha;
    }

    @Override
    public int hashCode() {
        // The float radius enters the hash as thousandths: 16.0 px contributes 16000 * 31.
        return ID.hashCode() + (int) (radius * 1000) * 31 + alpha;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(alpha).array());
    }
}

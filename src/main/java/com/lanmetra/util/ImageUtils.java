package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap helpers. ImageProcessor builds and transforms bitmaps; running out of memory switches the
 * app's BitmapSizeLimiter to safe mode and yields null.
 */
public class ImageUtils {

    /** Returns a copy of base with overlay drawn into dst, painted in the tint colour. */
    public static Bitmap overlayTintedBitmap(Bitmap base, Bitmap overlay, Rect dst, int tintColor) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(overlay, null, dst, paint);
        return result;
    }

    public static class ImageProcessor {

        /** Largest side of artwork handed to the media session and lock screen. */
        private static final int MAX_ARTWORK_SIZE = 512;
        /** Blur works on a copy this many times smaller, which also widens the blur. */
        private static final int BLUR_DOWNSCALE = 4;
        private static final int BLUR_RADIUS = 6;

        public interface BitmapSource {
            Bitmap create();
        }

        /** The source's bitmap, or null when it could not be made for lack of memory. */
        public static Bitmap load(BitmapSource source) {
            try {
                return source.create();
            } catch (OutOfMemoryError e) {
                BitmapSizeLimiter.getInstance().onOutOfMemory(e);
                return null;
            }
        }

        /** Scales to the width, keeping the aspect ratio. */
        public static Bitmap resize(int width, Bitmap bitmap) {
            if (bitmap == null || width <= 0 || bitmap.getWidth() == width) return bitmap;
            int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        /** A private copy no larger than MAX_ARTWORK_SIZE, safe to hand to the system. */
        public static Bitmap prepareArtwork(Bitmap bitmap) {
            if (bitmap == null) return null;
            Bitmap copy = load(new BitmapCopySource(bitmap));
            if (copy != null && Math.max(copy.getWidth(), copy.getHeight()) > MAX_ARTWORK_SIZE) {
                float scale = (float) MAX_ARTWORK_SIZE / Math.max(copy.getWidth(), copy.getHeight());
                copy = resize(Math.max(1, Math.round(copy.getWidth() * scale)), copy);
            }
            return copy;
        }

        /** A blurred copy of the bitmap at its original size (two box-blur passes on a small copy). */
        public static Bitmap blur(Bitmap bitmap) {
            int width = Math.max(1, bitmap.getWidth() / BLUR_DOWNSCALE);
            int height = Math.max(1, bitmap.getHeight() / BLUR_DOWNSCALE);
            Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, width, height, BLUR_RADIUS, true);
                boxBlur(pixels, width, height, BLUR_RADIUS, false);
            }
            small.setPixels(pixels, 0, width, 0, 0, width, height);
            return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        }

        /** One pass of a box blur of the given radius along rows (horizontal) or columns. */
        public static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
            int lines = horizontal ? height : width;
            int length = horizontal ? width : height;
            int[] line = new int[length];
            for (int l = 0; l < lines; l++) {
                for (int i = 0; i < length; i++) {
                    line[i] = pixels[horizontal ? l * width + i : i * width + l];
                }
                for (int i = 0; i < length; i++) {
                    int a = 0, r = 0, g = 0, b = 0, count = 0;
                    for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                        int c = line[k];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        count++;
                    }
                    pixels[horizontal ? l * width + i : i * width + l] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                }
            }
        }

        /**
         * The bitmap scaled to cover width x height (centre crop) with its corners rounded by the
         * radius; a radius of half the side gives a circle. A size of 0 or less keeps the bitmap's own.
         */
        public static Bitmap roundCorners(Bitmap bitmap, int width, int height, double radius) {
            int w = width > 0 ? width : bitmap.getWidth();
            int h = height > 0 ? height : bitmap.getHeight();
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            new Canvas(result).drawRoundRect(new RectF(0, 0, w, h), (float) radius, (float) radius, paint);
            return result;
        }
    }
}

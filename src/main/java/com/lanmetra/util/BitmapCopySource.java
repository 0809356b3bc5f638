/*
 * Supplies the image processor with a fresh copy of a held bitmap, keeping its pixel config and
 * mutability.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;

final class BitmapCopySource implements ImageUtils.ImageProcessor.BitmapSource {

    final Bitmap bitmap;

    BitmapCopySource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap create() {
        return bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
    }
}

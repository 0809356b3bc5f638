/*
 * Handles out-of-memory failures by switching image sizing into a safe mode, shared through a
 * lazily created singleton. The first onOutOfMemory call clears the image cache, enters SAFE_MODE
 * and lowers Glide's memory category. After that, clampToSafeSize shrinks oversized dimensions.
 * resetMode returns to DEFAULT, zeroes the counter and restores the NORMAL category. The mode
 * field starts null, so clamping does nothing until an out-of-memory error is reported.
 */
package com.lanmetra.util;

import android.graphics.Point;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.glide.GlideKt;

public class BitmapSizeLimiter {
	private static BitmapSizeLimiter instance;
	public enum LimitMode {
		DEFAULT,
		SAFE_MODE
	}
	private int outOfMemoryCount;
	private final int maxSize = 200;
	private final int minSize = 0;
	private LimitMode mode;
	public BitmapSizeLimiter() {
		outOfMemoryCount = 0;
	}

	public static BitmapSizeLimiter getInstance() {
		if (instance == null) {
			instance = new BitmapSizeLimiter();
		}
		return instance;
	}

	// In safe mode, large sizes are scaled so the longer side is maxSize, keeping the aspect ratio.
	public Point clampToSafeSize(final Point size) {
		// Mutates and returns the caller's Point. Example: 400x100 gives ratio 4.0, so x becomes
		// 200 and y becomes 200/4 = 50. A zero height skips scaling, which avoids dividing by
		// zero.
		if (mode == LimitMode.SAFE_MODE && (size.x > maxSize || size.y > maxSize) && size.y > 0) {
			final float aspectRatio = (float) size.x / (float) size.y;
			if (size.x >= size.y) {
				size.x = maxSize;
				size.y = (int) ((float) size.x / aspectRatio);
			} else {
				size.y = maxSize;
				size.x = (int) ((float) size.y * aspectRatio);
			}
		}
		return size;
	}

	public void onOutOfMemory(final OutOfMemoryError e) {
		ImageLoader.clearCache();
		outOfMemoryCount++;
		if (outOfMemoryCount > 0) {
			mode = LimitMode.SAFE_MODE;
			com.bumptech.glide.MemoryCategory config = com.bumptech.glide.MemoryCategory.LOW;
			GlideKt.getGlide(TheChurchApp.getAppContext()).setMemoryCategory(config);
		}
	}

	public void resetMode() {
		this.mode = LimitMode.DEFAULT;
		this.outOfMemoryCount = 0;
		GlideKt.getGlide(TheChurchApp.getAppContext()).setMemoryCategory(com.bumptech.glide.MemoryCategory.NORMAL);
	}
}

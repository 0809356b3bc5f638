package com.lanmetra.util;

import android.graphics.Color;

/**
 * Colour helpers for palette hex strings and colour ints.
 */
public class ColorUtils {

    /** Fallback tint when none is set (the dark grey the screens use for unreadable colours). */
    private static final int DEFAULT_TINT = 0xFF323233;
    /** Minimum contrast ratio (WCAG, for large text and controls). */
    private static final double MIN_CONTRAST = 3.0;
    /** Largest RGB distance at which two colours count as similar. */
    private static final double SIMILAR_DISTANCE = 64.0;

    /** The colour of "#RRGGBB" / "#AARRGGBB" (or a colour name); 0 for null or invalid text. */
    public static int parseColor(String colorHex) {
        if (!StringUtils2.hasText(colorHex)) return 0;
        try {
            return Color.parseColor(colorHex.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** "#AARRGGBB". */
    public static String toColorString(int color) {
        return String.format("#%08X", color);
    }

    public static boolean isSimilar(int first, int second) {
        int dr = Color.red(first) - Color.red(second);
        int dg = Color.green(first) - Color.green(second);
        int db = Color.blue(first) - Color.blue(second);
        return Math.sqrt(dr * dr + dg * dg + db * db) <= SIMILAR_DISTANCE;
    }

    /** True when the two colours (alpha ignored) are far enough apart to read one on the other. */
    public static boolean hasEnoughContrast(int foreground, int background) {
        double first = androidx.core.graphics.ColorUtils.calculateLuminance(foreground | 0xFF000000);
        double second = androidx.core.graphics.ColorUtils.calculateLuminance(background | 0xFF000000);
        double ratio = (Math.max(first, second) + 0.05) / (Math.min(first, second) + 0.05);
        return ratio >= MIN_CONTRAST;
    }

    /** The colour with its alpha set to the fraction (0..1). */
    public static int withAlpha(int color, float alpha) {
        return (color & 0x00FFFFFF) | (Math.round(alpha * 255) << 24);
    }

    /** The tint to draw with: the given one, or the default tint when none (0) is set. */
    public static int resolveTintColor(int tintColor) {
        return tintColor != 0 ? tintColor : DEFAULT_TINT;
    }
}

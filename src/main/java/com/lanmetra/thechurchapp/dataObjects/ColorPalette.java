package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.StringUtils2;

/**
 * The colours of one part of the screen as hex strings ("#RRGGBB"): primary (background),
 * primaryAccent (text and icons on it), secondaryAccent, block (blocks such as buttons) and
 * blockAccent. The int getters give 0 for a missing colour.
 */
public class ColorPalette {
    @Expose public String primary;
    @Expose public String primaryAccent;
    @Expose public String secondaryAccent;
    @Expose public String block;
    @Expose public String blockAccent;

    public int getPrimaryColor() {
        return ColorUtils.parseColor(primary);
    }

    public int getPrimaryAccentColor() {
        return ColorUtils.parseColor(primaryAccent);
    }

    public int getSecondaryAccentColor() {
        return ColorUtils.parseColor(secondaryAccent);
    }

    public int getBlockColor() {
        return ColorUtils.parseColor(block);
    }

    public int getBlockAccentColor() {
        return ColorUtils.parseColor(blockAccent);
    }

    /** Colours that are missing or not valid take those of the other palette. */
    void fillFrom(ColorPalette other) {
        if (!StringUtils2.isValidColor(primary)) primary = other.primary;
        if (!StringUtils2.isValidColor(primaryAccent)) primaryAccent = other.primaryAccent;
        if (!StringUtils2.isValidColor(secondaryAccent)) secondaryAccent = other.secondaryAccent;
        if (!StringUtils2.isValidColor(block)) block = other.block;
        if (!StringUtils2.isValidColor(blockAccent)) blockAccent = other.blockAccent;
    }
}

package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * How an app (or a screen) is shown: top and bottom bar and the colour palettes by name. The
 * setup feed's "displayOptions": {"showBottomBar", "showTopBar", "palettes": {name: palette}}.
 */
public class DisplayOptions {
    /** Table styles; a list feed's "style" names one. */
    public enum Style {
        Rows, Grid
    }

    /** Palette every other palette falls back to. */
    public static final String PALETTE_THEME = "theme";
    /** Palettes the app's screens ask for by name. */
    private static final String[] PALETTE_NAMES = {PALETTE_THEME, "topBar", "bottomBar", "sideMenu", "brand"};

    @Expose public boolean showBottomBar = true;
    @Expose public boolean showTopBar = true;
    @Expose public ColorPaletteMap palettes;

    /** The palette of that name, or null when there is none. */
    public ColorPalette getPalette(String name) {
        return palettes != null && name != null ? palettes.get(name) : null;
    }

    /**
     * Makes sure each palette the screens ask for exists: without a "theme" palette the default
     * one (white bars, dark text) is used, and a missing named palette shares the theme's.
     */
    public void ensureColorPalettes() {
        if (palettes == null) {
            palettes = new ColorPaletteMap();
        }
        ColorPalette theme = palettes.get(PALETTE_THEME);
        if (theme == null) {
            theme = new ColorPalette();
            theme.primary = "#FFFFFF";
            theme.primaryAccent = "#212121";
            theme.secondaryAccent = "#757575";
            theme.block = "#E0E0E0";
            theme.blockAccent = "#212121";
            palettes.put(PALETTE_THEME, theme);
        }
        for (String name : PALETTE_NAMES) {
            if (palettes.get(name) == null) {
                palettes.put(name, theme);
            }
        }
    }

    /** Colours a palette lacks (or gives as no valid colour) are taken from the theme palette. */
    public void validate() {
        ColorPalette theme = getPalette(PALETTE_THEME);
        if (theme == null) {
            return;
        }
        for (Map.Entry<String, ColorPalette> entry : palettes.entrySet()) {
            if (entry.getValue() != null && entry.getValue() != theme) {
                entry.getValue().fillFrom(theme);
            }
        }
    }
}

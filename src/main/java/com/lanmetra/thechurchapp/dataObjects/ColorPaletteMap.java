package com.lanmetra.thechurchapp.dataObjects;

import java.util.HashMap;
import java.util.Map;

/**
 * Palettes by name ("theme", "topBar", "bottomBar", ...). An entry written as
 * {"colors": "<other name>"} shares the other entry's palette. The template mapping (name ->
 * other name) lists the entries the adapter writes as "{{colors:<other name>}}".
 */
public class ColorPaletteMap extends HashMap<String, ColorPalette> {
    private final HashMap<String, String> templateMapping = new HashMap<>();

    public Map<String, String> getTemplateMapping() {
        return templateMapping;
    }
}

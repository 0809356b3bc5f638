/*
 * Converts a ColorPaletteMap to and from a JSON object keyed by palette name. Writing emits each
 * entry either as a "{{colors:name}}" reference string, when the map's template mapping has a
 * non-empty template for that key, or as the palette's @Expose fields. Reading works in two passes
 * over the parsed object. The first pass builds a ColorPalette for every object-valued member. The
 * second pass then points any key whose "colors" value names an already built palette at that
 * palette.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.ColorPaletteMap;
import com.lanmetra.util.StringUtils2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Map;

/*
    This class takes ColorPaletteMap and makes sure that each mapping references a CP object
 */
public class ColorPaletteMapAdapter extends TypeAdapter<ColorPaletteMap> {
    /**
     * Gson registration hook; the adapter instances it hands out are created by
     * ColorPaletteMapTypeAdapterFactory.
     */
    public static final TypeAdapterFactory factory = new ColorPaletteMapTypeAdapterFactory();

    private final Gson gson;
    private final TypeAdapter delegateAdapter;
    /**
     * read only builds palettes when this token's raw type is exactly ColorPaletteMap, so a
     * subclass token yields an empty map.
     */
    private final TypeToken<?> typeToken;

    public ColorPaletteMapAdapter(Gson gson, TypeToken<?> type, TypeAdapter delegateAdapter) {
        this.gson = gson;
        this.typeToken = type;
        this.delegateAdapter = delegateAdapter;
    }

    @Override
    public void write(JsonWriter out, ColorPaletteMap value) throws IOException {
        if (value != null) {
            Map<String, String> templateMapping = value.getTemplateMapping();
            out.beginObject();

            // A fresh builder carries none of the outer Gson's registered adapters, so palettes
            // are written with plain reflection limited to @Expose fields.
            Gson subGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            for (Map.Entry<String, ColorPalette> entry : value.entrySet()) {
                String entryKey = entry.getKey();
                try {
                    out.name(entryKey);
                    String template = templateMapping.get(entryKey);
                    if (StringUtils2.isNotEmpty(template)) {
                        // For example, key "header" with template "dark" is written as "header":
                        // "{{colors:dark}}" instead of the palette body.
                        out.value(String.format("{{colors:%s}}", template));
                    } else {
                        subGson.toJson(entry.getValue(), ColorPalette.class, out);
                    }
                } catch (Exception ex) {
                    // empty on purpose
                }
            }

            out.endObject();
        } else {
            out.nullValue();
        }
    }

    @Override
    public ColorPaletteMap read(JsonReader in) throws MalformedJsonException, MalformedURLException, UnknownHostException, IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        // The whole value is read as one tree so it can be walked twice; a JSON null was already
        // handled above.
        JsonElement cpElement = gson.getAdapter(JsonObject.class).read(in);
        ColorPaletteMap map = new ColorPaletteMap();
        JsonObject jsonObject = cpElement.isJsonObject() ? cpElement.getAsJsonObject() : null;

        // Parse out all the ColorPalette objects before we try to link anything
        // together
        Gson subGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        if (jsonObject != null && typeToken.getRawType() == ColorPaletteMap.class) {
            for (Map.Entry<?, ?> cpEntry : jsonObject.entrySet()) {
                // Only members whose value is a JSON object become palettes here; string or array
                // values are skipped in this pass.
                if (cpEntry.getKey() instanceof String && cpEntry.getValue() instanceof JsonObject) {
                    String keyName = cpEntry.getKey().toString();
                    ColorPalette palette = subGson.fromJson(((JsonObject) cpEntry.getValue()), ColorPalette.class);
                    map.put(keyName, palette);
                }
            }

            // Review all the entries again and link any that should be
            // mapped as well
            for (Map.Entry<?, ?> cpEntry : jsonObject.entrySet()) {
                // Linking waits until every palette exists, so a key may name a palette that
                // appears later in the object.
                String keyName = cpEntry.getKey() instanceof String ? cpEntry.getKey().toString() : null;
                String colorStr = StringUtils2.getString(StringUtils2.getObject(jsonObject, keyName), "colors");
                // Example: if "header" has colors "main" and "main" was parsed above, "header" now
                // maps to the palette stored under "main"; unknown names leave the entry as it
                // was.
                if (StringUtils2.isNotEmpty(colorStr) && map.get(colorStr) != null) {
                    map.put(keyName, map.get(colorStr));
                }
            }
        }

        // Non-object input or a non-matching token gives an empty map, never null.
        return map;
    }
}

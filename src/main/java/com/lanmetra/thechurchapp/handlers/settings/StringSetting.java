package com.lanmetra.thechurchapp.handlers.settings;

import com.google.gson.JsonPrimitive;

/**
 * A text input setting. A missing or non-primitive value reads as null.
 */
public class StringSetting extends Setting {

    public String getStringValue() {
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    public void setStringValue(String text) {
        value = text != null ? new JsonPrimitive(text) : null;
    }
}

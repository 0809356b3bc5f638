package com.lanmetra.thechurchapp.handlers.settings;

import com.google.gson.JsonPrimitive;

/**
 * A switch setting. A missing or non-boolean value reads as false.
 */
public class BooleanSetting extends Setting {

    public boolean getBooleanValue() {
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean() && value.getAsBoolean();
    }

    public void setBooleanValue(boolean checked) {
        value = new JsonPrimitive(checked);
    }
}
